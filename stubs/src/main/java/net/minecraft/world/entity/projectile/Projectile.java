// Stand-in for Minecraft's Projectile: owner and launch motion; it does not fly, whoever plays posts its impact.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<?> type, Level level, Entity owner) {
        super(type, level);
        this.owner = owner;
        if (owner != null) setPos(owner.getX(), owner.getEyeY() - .1, owner.getZ());
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /**
     * This stub ignores inaccuracy, so the shot has none of the random spread Minecraft adds.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        Vec3 shooterMotion = shooter.getDeltaMovement();
        setDeltaMovement(new Vec3(x, y, z).normalize().scale(velocity)
                .add(shooterMotion.x, shooter.onGround() ? 0 : shooterMotion.y, shooterMotion.z));
    }
}

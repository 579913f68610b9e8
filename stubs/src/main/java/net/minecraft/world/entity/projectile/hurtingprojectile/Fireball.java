// Stand-in for Minecraft's Fireball.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends Projectile {
    protected Fireball(EntityType<?> type, Level level, LivingEntity owner, Vec3 movement) {
        super(type, level, owner);
        setDeltaMovement(movement.normalize().scale(.1));
    }
}

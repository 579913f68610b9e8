// Stand-in for Minecraft's Entity: position, motion, rotation, fire and persistent data are kept; there is no physics.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private final UUID uuid = UUID.randomUUID();
    private final Random random = new Random();
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = Vec3.ZERO;
    private Vec3 motion = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean onGround;
    private boolean removed;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int fireTicks;
    public double fallDistance;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }
    public EntityType<?> getType() { return type; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public float getEyeHeight() { return type.height() * .85F; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 position() { return position; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
    public void setPos(Vec3 pos) { position = pos; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getDeltaMovement() { return motion; }
    public void setDeltaMovement(Vec3 motion) { this.motion = motion; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        double half = type.width() / 2;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.height(), getZ() + half);
    }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /**
     * Fixed at false in this stub, as are isInvisible and isSpectator; the game reads the vehicle,
     * the invisible flag and the game mode.
     */
    public boolean isPassenger() { return false; }
    public CompoundTag getPersistentData() { return persistentData; }
    public UUID getUUID() { return uuid; }
    public Random getRandom() { return random; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the removed flag; the game also takes the entity out of its level.
     */
    public void discard() { removed = true; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && fireTicks > 0; }
    public void igniteForSeconds(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }
    public void clearFire() { fireTicks = 0; }
    public int getRemainingFireTicks() { return fireTicks; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isInvisible() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isUnderWater() { return !level.getFluidState(BlockPos.containing(getEyePosition())).isEmpty(); }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerableTo(DamageSource source) {
        return removed || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public DamageSources damageSources() { return new DamageSources(); }
    public void tick() { baseTick(); }

    /**
     * Only counts ticks and burns fire down; the game's baseTick also deals fire damage, checks
     * water and lava, and applies out-of-world damage.
     */
    public void baseTick() {
        tickCount++;
        if (fireTicks > 0) fireTicks--;
    }
}

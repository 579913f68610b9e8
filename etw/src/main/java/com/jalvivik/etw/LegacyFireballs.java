/*
 * Builds a small fireball in a level, owned by the given living entity and moving with the given
 * velocity.
 */
package com.jalvivik.etw;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class LegacyFireballs {
    static SmallFireball create(Level level, LivingEntity owner, Vec3 velocity) {
        return new SmallFireball(level, owner, velocity);
    }
}

/*
 * Creates a snowball owned by a living entity and carrying the given item stack; it does not
 * launch the snowball or add it to the level.
 */
package com.jalvivik.etw;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

final class LegacyProjectiles {
    static Snowball snowball(Level level, LivingEntity owner, ItemStack item) {
        Snowball shot = new Snowball(level, owner, item);
        shot.setItem(item);
        return shot;
    }
}

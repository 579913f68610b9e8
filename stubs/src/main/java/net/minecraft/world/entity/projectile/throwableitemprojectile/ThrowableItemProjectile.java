// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile showing an item.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<?> type, Level level, LivingEntity owner, ItemStack item) {
        super(type, level, owner);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    /**
     * Keeps the stack as given, where Minecraft's setItem stores a one-count copy.
     */
    public void setItem(ItemStack item) { this.item = item; }
}

// Stand-in for Minecraft's EntityType: how to create an entity, its size, health and fire immunity.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(BiFunction<EntityType<T>, Level, T> factory, float width, float height,
        float maxHealth, boolean fireImmune) {
    public static final EntityType<Cow> COW = new EntityType<>(Cow::new, .9F, 1.4F, 10, false);
    /**
     * No factory is given, so create throws NullPointerException for this and every type below;
     * the game builds items, projectiles and fireballs from their types.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>(null, .6F, 1.8F, 20, false);
    public static final EntityType<Entity> ITEM = new EntityType<>(null, .25F, .25F, 5, false);
    public static final EntityType<Entity> SNOWBALL = new EntityType<>(null, .25F, .25F, 1, false);
    public static final EntityType<Entity> ENDER_PEARL = new EntityType<>(null, .25F, .25F, 1, false);
    public static final EntityType<Entity> SMALL_FIREBALL = new EntityType<>(null, .3125F, .3125F, 1, true);
    public static final EntityType<Entity> WIND_CHARGE = new EntityType<>(null, .3125F, .3125F, 1, false);
    public T create(Level level) { return factory.apply(this, level); }
}

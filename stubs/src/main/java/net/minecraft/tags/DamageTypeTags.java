// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * Members are fixed in this stub; the game loads its tags, with more types, from data.
     */
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create(Registries.DAMAGE_TYPE,
            Identifier.withDefaultNamespace("bypasses_invulnerability")).add("fell_out_of_world", "generic_kill");
    public static final TagKey<DamageType> IS_FIRE = TagKey.create(Registries.DAMAGE_TYPE,
            Identifier.withDefaultNamespace("is_fire")).add("in_fire", "on_fire", "lava", "fireball");
    private DamageTypeTags() {}
}

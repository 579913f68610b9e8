/*
 * A data-load condition that passes only while BalanceConfig enables the named material. Its codec
 * reads and writes a single string field, "material".
 */
package com.jalvivik.etw;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.conditions.ICondition;

public record MaterialEnabledCondition(String material) implements ICondition {
    public static final MapCodec<MaterialEnabledCondition> CODEC =
        Codec.STRING.fieldOf("material").xmap(MaterialEnabledCondition::new, MaterialEnabledCondition::material);

    @Override public boolean test(IContext context) { return BalanceConfig.enabled(material); }
    @Override public MapCodec<? extends ICondition> codec() { return CODEC; }
}

/*
 * Stats.of picks base values from eight-entry tables indexed by the material's stage (0–7). It
 * scales durability by the hardness of a reference block, applies overrides for gold, glass,
 * obsidian and trident ids, then multiplies by global and per-material config factors and clamps
 * the result. toolMaterial, damage and attackSpeed turn a Stats into the vanilla tool material and
 * the per-type values Equipment uses.
 */
package com.jalvivik.etw;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.EmptyBlockGetter;

/** Tool stats derived from a material's stage, block hardness and the balance config. */
public record Stats(int durability, float mining, float damageBonus, float speedFactor,
                    int enchantability, float hardness, float axeBase, float hoeSpeed, float axeSpeed) {
    public static Stats of(Catalogue.Material m) {
        // Hardness is the block's default destroy speed. An unknown id gives 0, and negative
        // values such as -1 for unbreakable blocks are raised to 0.
        float hardness = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(m.hardness_block()))
            .map(b -> Math.max(0F, b.defaultBlockState().getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)))
            .orElse(0F);
        int stage = m.stage();
        var c = BalanceConfig.MATERIALS.get(m.id());
        // Each table has eight entries, so a stage outside 0–7 throws
        // ArrayIndexOutOfBoundsException.
        double dur = new int[] {36, 59, 131, 190, 250, 1640, 2200, 3600}[stage];
        double mine = new double[] {1.5, 2.0, 4.0, 5.0, 6.0, 8.25, 9.5, 12.0}[stage];
        double dmg = new double[] {-1.0, 0, 1.0, 1.0, 2.0, 3.25, 4.5, 8.0}[stage];
        double axe = new double[] {4.0, 7.0, 9.0, 9.0, 9.0, 9.25, 10.5, 16.0}[stage];
        double speed = 1.0;
        int enchantability = new int[] {3, 15, 5, 13, 14, 12, 16, 22}[stage];
        float axeSpeed = new float[] {0.8F, 0.8F, 0.8F, 0.8F, 0.9F, 1.0F, 1.0F, 1.0F}[stage];
        // log1p(min(50, h)) / log(51) runs from 0 to 1, so hardness adds at most 4%. Hardness 50
        // gives ×1.04; hardness 1.5 gives ln 2.5 / ln 51 ≈ 0.233, about ×1.009.
        dur *= 1 + 0.04 * Math.log1p(Math.min(50, hardness)) / Math.log(51);
        // Overrides run in order and later ones win: an id containing both "gold" and "glass"
        // takes glass values, but keeps gold's enchantability and axe speed.
        if (m.id().contains("gold") && !m.id().contains("apple") && !m.id().contains("carrot")) {
            dur = 48; mine = 12; dmg = 0; axe = 7; enchantability = 25; axeSpeed = 1;
        }
        if (m.id().contains("glass")) { dur = 42; mine = 3; dmg = -0.5; axe = 5; speed = 1.05; }
        if (m.id().contains("obsidian")) { dur = 850; mine = 5; dmg = 2; axe = 9; speed = 0.9; }
        if (m.id().equals("trident")) { dur = 2400; dmg = 5.5; axe = 11.5; }
        // Durability is clamped to [16, MAX_DURABILITY] and mining to [1, MAX_MINING]. The damage
        // bonus and speed factor are stored unclamped; damage and attackSpeed clamp them later.
        return new Stats(
            (int) clamp(dur * BalanceConfig.DURABILITY.get() * c.durability().get(), 16, BalanceConfig.MAX_DURABILITY.get()),
            (float) clamp(mine * BalanceConfig.MINING.get() * c.mining().get(), 1, BalanceConfig.MAX_MINING.get()),
            (float) dmg,
            (float) (speed * BalanceConfig.ATTACK_SPEED.get() * c.attackSpeed().get()),
            enchantability, hardness, (float) axe, new float[] {1, 1, 2, 2, 3, 4, 4, 4}[stage], axeSpeed);
    }

    public ToolMaterial toolMaterial(Catalogue.Material m) {
        // Harvest 0, or any value outside 1–4, falls back to wooden-tool limits.
        var incorrect = switch (m.harvest()) {
            case 1 -> BlockTags.INCORRECT_FOR_STONE_TOOL;
            case 2 -> BlockTags.INCORRECT_FOR_IRON_TOOL;
            case 3 -> BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
            case 4 -> BlockTags.INCORRECT_FOR_NETHERITE_TOOL;
            default -> BlockTags.INCORRECT_FOR_WOODEN_TOOL;
        };
        // The attack damage bonus is 0, so the damage Equipment passes per item is the whole
        // bonus. Repair items come from the tag extra_tools_weapons:repair/<id>.
        return new ToolMaterial(incorrect, durability, mining, 0F, enchantability,
            TagKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath(ExtraToolsWeapons.ID, "repair/" + m.id())));
    }

    /**
     * With both multipliers at 1, a sword with damageBonus 2 deals 4 + 2 = 6. A hoe starts at 1.0
     * whatever the material. The result is clamped to [1, MAX_DAMAGE].
     */
    public float damage(Catalogue.Material m, String type) {
        return (float) clamp(switch (type) {
            case "sword" -> 4.0F + damageBonus;
            case "axe" -> axeBase;
            case "shovel" -> 2.5 + damageBonus;
            case "hoe" -> 1.0;
            default -> 2.0F + damageBonus;
        } * BalanceConfig.DAMAGE.get() * BalanceConfig.MATERIALS.get(m.id()).damage().get(), 1, BalanceConfig.MAX_DAMAGE.get());
    }

    /**
     * A sword on glass (speedFactor 1.05 with config factors 1) gets 1.6 × 1.05 = 1.68. The result
     * is clamped to 0.5–4.0.
     */
    public float attackSpeed(String type) {
        return (float) clamp(switch (type) {
            case "sword" -> 1.6;
            case "axe" -> axeSpeed;
            case "shovel" -> 1.0;
            case "hoe" -> hoeSpeed;
            default -> 1.2;
        } * speedFactor, 0.5, 4.0);
    }

    private static double clamp(double v, double low, double high) { return Math.max(low, Math.min(high, v)); }
}

/*
 * Builds two ModConfigSpecs in its static initialiser. STARTUP holds global multipliers and caps,
 * per-material options, per-rarity tier labels and colours, and the particle toggle. SERVER holds
 * the ability switch, the PvP switch and per-ability tuning. The per-material and per-ability
 * sections are generated from Catalogue entries, so Catalogue loads first and its ids become the
 * section names and map keys. The helper methods resolve a material to its enabled flag, rarity
 * and colour through these maps.
 */
package com.jalvivik.etw;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class BalanceConfig {
    /**
     * The value handles of one material's section in the startup config.
     */
    public record MaterialOptions(ModConfigSpec.BooleanValue enabled,
            ModConfigSpec.DoubleValue durability, ModConfigSpec.DoubleValue mining,
            ModConfigSpec.DoubleValue damage, ModConfigSpec.DoubleValue attackSpeed,
            ModConfigSpec.ConfigValue<String> rarity) {
    }

    public record TierOptions(ModConfigSpec.ConfigValue<String> label,
            ModConfigSpec.ConfigValue<String> color) {
    }

    /**
     * The value handles of one ability's section in the server config.
     */
    public record AbilityOptions(ModConfigSpec.BooleanValue enabled,
            ModConfigSpec.DoubleValue chance, ModConfigSpec.DoubleValue cooldown,
            ModConfigSpec.DoubleValue duration, ModConfigSpec.DoubleValue strength) {
    }

    /**
     * Filled once in the static block. LinkedHashMap keeps catalogue order.
     */
    public static final Map<String, MaterialOptions> MATERIALS = new LinkedHashMap<>();
    public static final Map<String, TierOptions> TIERS = new LinkedHashMap<>();
    public static final Map<String, AbilityOptions> ABILITIES = new LinkedHashMap<>();
    public static final ModConfigSpec STARTUP;
    public static final ModConfigSpec SERVER;
    public static final ModConfigSpec.DoubleValue DURABILITY;
    public static final ModConfigSpec.DoubleValue MINING;
    public static final ModConfigSpec.DoubleValue DAMAGE;
    public static final ModConfigSpec.DoubleValue ATTACK_SPEED;
    public static final ModConfigSpec.IntValue MAX_DURABILITY;
    public static final ModConfigSpec.DoubleValue MAX_MINING;
    public static final ModConfigSpec.DoubleValue MAX_DAMAGE;
    public static final ModConfigSpec.BooleanValue ENABLE_ABILITIES;
    public static final ModConfigSpec.BooleanValue ALLOW_PVP;
    public static final ModConfigSpec.BooleanValue PARTICLES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Restart required. Share this file between clients and server. Disabled sets remain registered to preserve saves; recipes and creative entries are hidden.")
                .push("balance");
        DURABILITY = b.defineInRange("durabilityMultiplier", 1, .1, 5);
        MINING = b.defineInRange("miningMultiplier", 1, .1, 3);
        DAMAGE = b.defineInRange("damageMultiplier", 1, .1, 3);
        ATTACK_SPEED = b.defineInRange("attackSpeedMultiplier", 1, .25, 2);
        MAX_DURABILITY = b.defineInRange("maxDurability", 5000, 16, 10000);
        MAX_MINING = b.defineInRange("maxMiningSpeed", 14.0, 1.0, 30.0);
        MAX_DAMAGE = b.defineInRange("maxAttackDamage", 20.0, 1.0, 30.0);
        b.pop().push("materials");
        for (Catalogue.Material m : Catalogue.MATERIALS) {
            b.push(m.id());
            MATERIALS.put(m.id(), new MaterialOptions(
                    b.define("enabled", true), b.defineInRange("durabilityMultiplier", 1, .1, 5),
                    b.defineInRange("miningMultiplier", 1, .1, 3), b.defineInRange("damageMultiplier", 1, .1, 3),
                    b.defineInRange("attackSpeedMultiplier", 1, .25, 2), b.define("rarity", m.rarity(),
                            v -> v instanceof String s && Catalogue.RARITIES.contains(s))));
            b.pop();
        }
        b.pop().push("rarities");
        // Indexed in parallel with RARITIES (common → white ... mythic → red), so both must keep
        // the same length.
        String[] colors = {"white", "green", "blue", "light_purple", "gold", "red"};
        for (int i = 0; i < Catalogue.RARITIES.size(); i++) {
            String r = Catalogue.RARITIES.get(i);
            b.push(r);
            // The default label capitalises the first letter, e.g. "legendary" becomes
            // "Legendary".
            TIERS.put(r, new TierOptions(b.define("label", r.substring(0, 1).toUpperCase(Locale.ROOT) + r.substring(1)),
                    b.define("color", colors[i], v -> v instanceof String s && ChatFormatting.getByName(s) != null
                            && ChatFormatting.getByName(s).isColor())));
            b.pop();
        }
        b.pop();
        // Defined after popping back to the root, so this key sits at the top level, outside any
        // section.
        PARTICLES = b.define("heldItemParticles", true);
        STARTUP = b.build();
        // A fresh builder, so the server settings form their own spec apart from STARTUP.
        b = new ModConfigSpec.Builder();
        b.comment("Server-authoritative and synchronized. Each ability shares a player cooldown across copies of the same ability.");
        ENABLE_ABILITIES = b.define("enableAbilities", true);
        ALLOW_PVP = b.define("allowPvpAbilities", false);
        b.push("abilities");
        for (var entry : Catalogue.ABILITIES.entrySet()) {
            Catalogue.Ability a = entry.getValue();
            b.push(entry.getKey());
            // Defaults come from the catalogue entry. Ranges are chance 0–1, cooldown 1–300 s,
            // duration 0–30 s and strength 0.1–2.
            ABILITIES.put(entry.getKey(), new AbilityOptions(
                    b.define("enabled", true), b.defineInRange("chance", a.chance(), 0, 1),
                    b.defineInRange("cooldownSeconds", a.cooldown(), 1, 300),
                    b.defineInRange("durationSeconds", a.duration(), 0, 30),
                    b.defineInRange("strength", a.strength(), .1, 2)));
            b.pop();
        }
        b.pop();
        SERVER = b.build();
    }

    /**
     * Returns false for unknown ids instead of failing.
     */
    public static boolean enabled(String id) {
        return MATERIALS.containsKey(id) && MATERIALS.get(id).enabled().get();
    }

    public static String rarity(Catalogue.Material m) {
        return MATERIALS.get(m.id()).rarity().get();
    }

    /**
     * Resolves material → rarity → tier colour name → ChatFormatting, e.g. a "rare" material with
     * default settings gets BLUE.
     */
    public static ChatFormatting color(Catalogue.Material m) {
        return ChatFormatting.getByName(TIERS.get(rarity(m)).color().get());
    }

    private BalanceConfig() {
    }
}

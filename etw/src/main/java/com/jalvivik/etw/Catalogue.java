/*
 * Loads the built-in catalogue from three JSON resources under /catalogue/ with Gson when the
 * class initialises. The resources are materials, abilities and aliases. Any read or parse failure
 * is rethrown as IllegalStateException, which stops class initialisation.
 */
package com.jalvivik.etw;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Catalogue {
    /**
     * Gson fills these components by name, so snake_case names such as hardness_block must match
     * the JSON keys.
     */
    public record Material(String id, String name, String source, String category, int stage,
            double suitability, double acquisition, int harvest, String rarity,
            String hardness_block, Map<String, List<String>> abilities, String recipe_gate,
            boolean creative_only, String motif) {
    }

    public record Ability(String name, String description, String trigger, double cooldown,
            double duration, double strength, double chance, double range, int cost) {
    }

    public static final List<String> TYPES = List.of("sword", "pickaxe", "axe", "shovel", "hoe");
    public static final List<String> RARITIES = List.of("common", "uncommon", "rare",
            "epic", "legendary", "mythic");
    public static final List<Material> MATERIALS = read("materials",
            new TypeToken<List<Material>>() {
            });
    /**
     * LinkedHashMap keeps the JSON key order, which BalanceConfig follows when building ability
     * sections.
     */
    public static final Map<String, Ability> ABILITIES = read("abilities",
            new TypeToken<LinkedHashMap<String, Ability>>() {
            });
    public static final Map<String, String> ALIASES = read("aliases",
            new TypeToken<LinkedHashMap<String, String>>() {
            });

    private static <T> T read(String name, TypeToken<T> token) {
        // A missing resource fails requireNonNull here and is rewrapped by the catch below with
        // the resource name.
        try (var in = Objects.requireNonNull(Catalogue.class
                .getResourceAsStream("/catalogue/" + name + ".json"));
             var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, token.getType());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read built-in catalogue " + name, e);
        }
    }

    private Catalogue() {
    }
}

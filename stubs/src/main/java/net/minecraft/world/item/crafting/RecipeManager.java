// Stand-in for Minecraft's RecipeManager: loads data/<namespace>/recipe/*.json from the classpath, dropping those whose NeoForge conditions fail.
package net.minecraft.world.item.crafting;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        // This stub reads the classpath once; Minecraft loads and reloads recipes from data packs.
        for (String path : Launcher.resources("data/")) {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipe") || !path.endsWith(".json")) continue;
            try (var reader = new InputStreamReader(Launcher.open(path), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (!conditionsHold(json.getAsJsonArray("neoforge:conditions"))) continue;
                ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath(parts[1],
                        parts[3].substring(0, parts[3].length() - 5)));
                recipes.put(key, new RecipeHolder<>(key, DataRecipe.of(json)));
            } catch (Exception e) {
                // In this stub one bad file stops all loading; Minecraft logs the error and skips
                // only that recipe.
                throw new IllegalStateException("Cannot load recipe " + path, e);
            }
        }
        System.out.println("Loaded " + recipes.size() + " recipes");
    }

    private static boolean conditionsHold(JsonArray conditions) {
        if (conditions == null) return true;
        for (JsonElement element : conditions) {
            var codec = NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(Identifier.parse(element.getAsJsonObject().get("type").getAsString()));
            if (codec == null || !codec.decode(element.getAsJsonObject()).test(ICondition.IContext.EMPTY)) return false;
        }
        return true;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipes.get(key)); }
}

// Stand-in for Minecraft's shaped, shapeless and smithing-transform recipes: ingredients are item ids, compared slot by slot.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

record DataRecipe(String type, int width, List<String> ingredients, ItemStack result) implements Recipe<RecipeInput> {
    static DataRecipe of(JsonObject json) {
        String type = json.get("type").getAsString();
        List<String> ingredients = new ArrayList<>();
        int width = 0;
        switch (type) {
            case "minecraft:crafting_shaped" -> {
                for (JsonElement row : json.getAsJsonArray("pattern")) {
                    width = row.getAsString().length();
                    for (char c : row.getAsString().toCharArray())
                        ingredients.add(c == ' ' ? "" : id(json.getAsJsonObject("key").get(String.valueOf(c))));
                }
            }
            case "minecraft:crafting_shapeless" -> json.getAsJsonArray("ingredients").forEach(e -> ingredients.add(id(e)));
            case "minecraft:smithing_transform" -> {
                for (String slot : List.of("template", "base", "addition")) ingredients.add(id(json.get(slot)));
            }
            default -> throw new IllegalArgumentException("Unsupported recipe type " + type);
        }
        JsonObject result = json.getAsJsonObject("result");
        return new DataRecipe(type, width, ingredients, new ItemStack(BuiltInRegistries.ITEM.getValue(
                Identifier.parse(result.get("id").getAsString())), result.has("count") ? result.get("count").getAsInt() : 1));
    }

    /**
     * This stub accepts only a single item-id string; Minecraft ingredients may also be tags or
     * lists.
     */
    private static String id(JsonElement ingredient) { return Identifier.parse(ingredient.getAsString()).toString(); }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        List<String> given = new ArrayList<>();
        for (int i = 0; i < input.size(); i++)
            given.add(input.getItem(i).isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(input.getItem(i).getItem()).toString());
        return switch (type) {
            // This stub has no mirrored match; Minecraft's shaped recipes also match when flipped
            // left to right.
            case "minecraft:crafting_shaped" -> input instanceof CraftingInput grid && grid.width() == width && given.equals(ingredients);
            case "minecraft:crafting_shapeless" -> input instanceof CraftingInput && sorted(given).equals(sorted(ingredients));
            default -> input instanceof SmithingRecipeInput && given.equals(ingredients);
        };
    }

    private static List<String> sorted(List<String> ids) { return ids.stream().filter(id -> !id.isEmpty()).sorted().toList(); }
    @Override public ItemStack assemble(RecipeInput input, RegistryAccess registries) { return result.copy(); }
}

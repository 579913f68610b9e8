// Stand-in for Minecraft's CraftingInput: a crafting grid's items, row by row.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width;
    private final List<ItemStack> items;

    private CraftingInput(int width, List<ItemStack> items) {
        this.width = width;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // This stub keeps the whole grid; Minecraft trims empty edge rows and columns.
        return new CraftingInput(width, List.copyOf(items.subList(0, width * height)));
    }

    public int width() { return width; }
    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
}

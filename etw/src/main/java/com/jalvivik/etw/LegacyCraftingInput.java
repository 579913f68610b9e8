/*
 * Wraps a list of item stacks as a crafting grid: the list fills a simple container, and the fixed
 * width and height come back through the crafting container getters. Instances are built only
 * through the static factory.
 */
package com.jalvivik.etw;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

// Crafting grid of fixed width and height backed by a simple container of the given items.
final class LegacyCraftingInput extends SimpleContainer implements CraftingContainer {
    private final int width;
    private final int height;

    private LegacyCraftingInput(int width, int height, List<ItemStack> items) {
        // The slot count follows the list length alone, not width times height.
        super(items.toArray(ItemStack[]::new));
        this.width = width;
        this.height = height;
    }

    static LegacyCraftingInput of(int width, int height, List<ItemStack> items) {
        return new LegacyCraftingInput(width, height, items);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}

// Stand-in for Minecraft's SimpleContainer: a fixed list of item stacks.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
    private final List<ItemStack> items;
    public SimpleContainer(ItemStack... items) { this.items = List.of(items); }
    public ItemStack getItem(int slot) { return items.get(slot); }
}

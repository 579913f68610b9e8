// Stand-in for Minecraft's CraftingContainer: a crafting grid.
package net.minecraft.world.inventory;

public interface CraftingContainer {
    int getWidth();
    int getHeight();
}

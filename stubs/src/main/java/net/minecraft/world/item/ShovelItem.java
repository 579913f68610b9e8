// Stand-in for Minecraft's ShovelItem: flattens grass and dirt into paths.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.shovel(material));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // This stub leaves podzol, mycelium, coarse dirt, rooted dirt and campfires untouched;
        // Minecraft's shovel acts on them.
        return convert(context, Map.of(Blocks.GRASS_BLOCK, Blocks.DIRT_PATH, Blocks.DIRT, Blocks.DIRT_PATH), true);
    }
}

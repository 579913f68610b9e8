// Stand-in for Minecraft's HoeItem: tills grass, dirt and paths into farmland.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class HoeItem extends Item {
    public HoeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.hoe(material));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // This stub does not till coarse or rooted dirt; Minecraft's hoe does.
        return convert(context, Map.of(Blocks.GRASS_BLOCK, Blocks.FARMLAND, Blocks.DIRT, Blocks.FARMLAND,
                Blocks.DIRT_PATH, Blocks.FARMLAND), true);
    }
}

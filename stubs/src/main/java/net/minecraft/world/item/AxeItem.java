// Stand-in for Minecraft's AxeItem: strips logs.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.axe(material));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // This stub strips only oak logs; Minecraft's axe also strips other logs and scrapes or
        // unwaxes copper.
        return convert(context, Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG), false);
    }
}

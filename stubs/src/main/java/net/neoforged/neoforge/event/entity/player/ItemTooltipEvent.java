// Stand-in for NeoForge's ItemTooltipEvent, posted at the end of ItemStack.getTooltipLines.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> lines;

    /**
     * The flags, player and context are dropped, whereas NeoForge's event exposes them through
     * getters.
     */
    public ItemTooltipEvent(ItemStack stack, TooltipFlag flags, Player player, List<Component> lines, Item.TooltipContext context) {
        this.stack = stack;
        this.lines = lines;
    }

    public ItemStack getItemStack() { return stack; }
    public List<Component> getToolTip() { return lines; }
}

// Stand-in for Minecraft's ItemCooldowns: cooldown end ticks by cooldown group.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Nothing here adds a cooldown, so the map stays empty.
 */
public class ItemCooldowns {
    private final Map<Identifier, Integer> ends = new HashMap<>();
    private int tick;

    public void tick() {
        tick++;
        ends.values().removeIf(end -> end <= tick);
    }

    public Identifier getCooldownGroup(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()); }
    public void removeCooldown(Identifier group) { ends.remove(group); }
}

// Stand-in for Minecraft's Items: a block item for each stand-in block, the items the mod's catalogue and recipes name, and the vanilla tools as plain items.
package net.minecraft.world.item;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    static {
        Objects.requireNonNull(Blocks.AIR);
        for (Block block : BuiltInRegistries.BLOCK)
            if (!block.fluid()) register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p));
        for (String id : List.of("bone", "copper_ingot", "iron_ingot", "gold_ingot", "diamond", "netherite_ingot",
                "amethyst_shard", "echo_shard", "lapis_lazuli", "stick", "breeze_rod", "ender_pearl", "spider_eye",
                "totem_of_undying", "trident", "nether_star", "warden_spawn_egg", "netherite_upgrade_smithing_template",
                "apple", "snowball"))
            register(id, Item::new);
        // This stub gives these tools blank Properties, so they have no durability, mining speed
        // or harvest rules and their useOn passes; Minecraft's tools have all of these.
        for (String tier : List.of("wooden", "stone", "copper", "iron", "golden", "diamond", "netherite"))
            for (String type : List.of("sword", "pickaxe", "axe", "shovel", "hoe")) register(tier + "_" + type, Item::new);
    }

    public static final Item AIR = get("air");
    public static final Item STONE = get("stone");
    public static final Item ICE = get("ice");
    public static final Item STICK = get("stick");
    public static final Item DIAMOND = get("diamond");
    public static final Item NETHERITE_INGOT = get("netherite_ingot");
    public static final Item AMETHYST_SHARD = get("amethyst_shard");
    public static final Item ECHO_SHARD = get("echo_shard");
    public static final Item LAPIS_LAZULI = get("lapis_lazuli");
    public static final Item ENDER_PEARL = get("ender_pearl");
    public static final Item SPIDER_EYE = get("spider_eye");
    public static final Item APPLE = get("apple");
    public static final Item SNOWBALL = get("snowball");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = get("netherite_upgrade_smithing_template");

    private static void register(String id, java.util.function.Function<Item.Properties, Item> factory) {
        Identifier key = Identifier.withDefaultNamespace(id);
        BuiltInRegistries.ITEM.register(key, factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key))));
    }

    private static Item get(String id) { return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id)); }
    private Items() {}
}

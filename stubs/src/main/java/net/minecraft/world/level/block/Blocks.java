// Stand-in for Minecraft's Blocks: the blocks the mod, its catalogue and its recipes name, with hardness and harvest tags.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/**
 * Registers only the blocks listed here, each with one state and with tags set in code;
 * Minecraft's Blocks has many more.
 */
public final class Blocks {
    public static final Block AIR = block("air", 0, false, null, 0);
    public static final Block WATER = BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace("water"), new Block(100, false, true));
    public static final Block STONE = block("stone", 1.5F, true, "pickaxe", 0);
    public static final Block DIRT = block("dirt", .5F, true, "shovel", 0);
    public static final Block GRASS_BLOCK = block("grass_block", .6F, true, "shovel", 0);
    public static final Block DIRT_PATH = block("dirt_path", .65F, false, "shovel", 0);
    public static final Block FARMLAND = block("farmland", .6F, false, "shovel", 0);
    public static final Block OAK_LOG = block("oak_log", 2, true, "axe", 0);
    public static final Block STRIPPED_OAK_LOG = block("stripped_oak_log", 2, true, "axe", 0);
    public static final Block IRON_ORE = block("iron_ore", 3, true, "pickaxe", 1);
    public static final Block DIAMOND_ORE = block("diamond_ore", 3, true, "pickaxe", 2);
    public static final Block OBSIDIAN = block("obsidian", 50, true, "pickaxe", 3);
    public static final Block MAGMA_BLOCK = block("magma_block", .5F, true, "pickaxe", 0);
    public static final Block CACTUS = block("cactus", .4F, false, null, 0);
    public static final Block CAMPFIRE = block("campfire", 2, false, "axe", 0);
    public static final Block SOUL_CAMPFIRE = block("soul_campfire", 2, false, "axe", 0);
    public static final Block BEDROCK = block("bedrock", -1, true, null, 0);

    static {
        block("sand", .5F, true, "shovel", 0);
        block("glass", .3F, true, null, 0);
        block("red_stained_glass", .3F, true, null, 0);
        block("oak_planks", 2, true, "axe", 0);
        block("black_concrete", 1.8F, true, "pickaxe", 0);
        block("ice", .5F, true, "pickaxe", 0);
        block("bone_block", 2, true, "pickaxe", 0);
        block("amethyst_block", 1.5F, true, "pickaxe", 0);
        block("copper_block", 3, true, "pickaxe", 1);
        block("iron_block", 5, true, "pickaxe", 1);
        block("gold_block", 3, true, "pickaxe", 2);
        block("gold_ore", 3, true, "pickaxe", 2);
        block("diamond_block", 5, true, "pickaxe", 2);
        block("netherite_block", 50, true, "pickaxe", 3);
        block("ancient_debris", 30, true, "pickaxe", 3);
        block("dragon_egg", 3, false, null, 0);
        block("barrier", -1, true, null, 0);
    }

    // needs: 0 any tool, 1 stone, 2 iron, 3 diamond; each level is incorrect for the tiers below it.
    private static Block block(String id, float hardness, boolean solid, String tool, int needs) {
        Block block = BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), new Block(hardness, solid, false));
        // Tag membership is filled in here as each block registers, where Minecraft loads block
        // tags from data packs.
        if (tool != null) TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/" + tool)).add(id);
        List<TagKey<Block>> tiers = List.of(BlockTags.INCORRECT_FOR_WOODEN_TOOL, BlockTags.INCORRECT_FOR_STONE_TOOL, BlockTags.INCORRECT_FOR_IRON_TOOL);
        for (int i = 0; i < needs; i++) tiers.get(i).add(id);
        return block;
    }

    private Blocks() {}
}

// Stand-in for Minecraft's Item: its id, durability, components and tool rules (what it mines, at what speed, what it may harvest).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final Properties properties;
    public Item(Properties properties) { this.properties = properties; }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        return "item." + properties.id.identifier().getNamespace() + "." + properties.id.identifier().getPath();
    }

    int maxDamage() { return properties.durability; }
    Object component(DataComponentType<?> type) { return properties.components.get(type); }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return properties.mineable != null && state.is(properties.mineable)
                && !state.is(properties.material.incorrectBlocksForDrops());
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return properties.mineable != null && state.is(properties.mineable) ? properties.material.speed() : 1;
    }

    // The vanilla block conversion of axes, shovels and hoes: the clicked block becomes its table entry.
    static InteractionResult convert(UseOnContext context, Map<Block, Block> table, boolean needsAirAbove) {
        // This stub ignores the clicked face and NeoForge's tool-modification hook; Minecraft's
        // shovel and hoe refuse a click on the bottom face.
        Level level = context.getLevel();
        Block result = table.get(level.getBlockState(context.getClickedPos()).getBlock());
        if (result == null || needsAirAbove && !level.getBlockState(context.getClickedPos().above()).isAir()) return InteractionResult.PASS;
        level.setBlockAndUpdate(context.getClickedPos(), result.defaultBlockState());
        context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.getHand());
        return InteractionResult.SUCCESS;
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
        /**
         * This stub ignores the level; Minecraft's context carries the level's registries and map
         * data.
         */
        static TooltipContext of(Level level) { return EMPTY; }
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private int durability;
        private ToolMaterial material;
        private TagKey<Block> mineable;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties fireResistant() {
            return component(DataComponents.DAMAGE_RESISTANT, new DamageResistant(DamageTypeTags.IS_FIRE));
        }

        private Properties tool(ToolMaterial material, TagKey<Block> mineable) {
            this.material = material;
            this.mineable = mineable;
            durability = material.durability();
            return component(DataComponents.REPAIRABLE, material.repairItems());
        }

        /**
         * This stub ignores damage and speed, so no attack modifiers are set, and its swords mine
         * nothing; Minecraft's swords cut cobwebs.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, null); }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_PICKAXE);
        }

        Properties axe(ToolMaterial material) { return tool(material, BlockTags.MINEABLE_WITH_AXE); }
        Properties shovel(ToolMaterial material) { return tool(material, BlockTags.MINEABLE_WITH_SHOVEL); }
        Properties hoe(ToolMaterial material) { return tool(material, BlockTags.MINEABLE_WITH_HOE); }
    }
}

// Stand-in for Minecraft's BuiltInRegistries; test instances and world presets, data-driven in the game, are kept here too.
package net.minecraft.core.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<WorldPreset> WORLD_PRESET = create(Registries.WORLD_PRESET);
    public static final Registry<Consumer<GameTestHelper>> TEST_FUNCTION = create(Registries.TEST_FUNCTION);
    public static final Registry<GameTestInstance> TEST_INSTANCE = create(Registries.TEST_INSTANCE);
    public static final Registry<TestEnvironmentDefinition> TEST_ENVIRONMENT = create(Registries.TEST_ENVIRONMENT);

    static {
        // Only the normal and flat presets exist, each just a flag; the game loads more presets,
        // with their generator settings, from data.
        WORLD_PRESET.register(Identifier.withDefaultNamespace("normal"), new WorldPreset(false));
        WORLD_PRESET.register(Identifier.withDefaultNamespace("flat"), new WorldPreset(true));
    }

    public static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        return REGISTRY.register(key.identifier(), new Registry<>(key));
    }

    private BuiltInRegistries() {}
}

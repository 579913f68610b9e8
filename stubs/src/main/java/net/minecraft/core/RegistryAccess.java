// Stand-in for Minecraft's RegistryAccess: looks registries up by key.
package net.minecraft.core;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        // A missing registry throws NullPointerException here, not IllegalStateException as in the
        // game.
        return (Registry<T>) Objects.requireNonNull(BuiltInRegistries.REGISTRY.getValue(key.identifier()), key::toString);
    }
}

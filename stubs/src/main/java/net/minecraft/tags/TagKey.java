// Stand-in for Minecraft's TagKey; the stand-in binds each tag's members here.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public TagKey<T> add(String... ids) {
        for (String id : ids) MEMBERS.computeIfAbsent(this, k -> new HashSet<>()).add(Identifier.parse(id));
        return this;
    }

    /**
     * The game's TagKey holds no members; membership is asked of a holder instead.
     */
    public boolean contains(Identifier id) { return MEMBERS.getOrDefault(this, Set.of()).contains(id); }
}

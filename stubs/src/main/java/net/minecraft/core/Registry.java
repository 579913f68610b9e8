// Stand-in for Minecraft's Registry: values by id, in registration order, with aliases.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();
    private final Map<Identifier, Identifier> aliases = new HashMap<>();
    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(Identifier id, V value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        ids.put(value, id);
        return value;
    }

    public void addAlias(Identifier from, Identifier to) { aliases.put(from, to); }
    public Identifier getKey(T value) { return ids.get(value); }
    public T getValue(Identifier id) { return values.get(aliases.getOrDefault(id, id)); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    public boolean containsKey(Identifier id) { return getValue(id) != null; }

    /**
     * Gives a direct holder and throws NullPointerException on a missing key; the game returns a
     * reference holder and throws IllegalStateException.
     */
    public Holder<T> getOrThrow(ResourceKey<T> key) {
        return Holder.direct(Objects.requireNonNull(getValue(key.identifier()), key::toString));
    }

    public int size() { return values.size(); }
    @Override public Iterator<T> iterator() { return values.values().iterator(); }
}

// Stand-in for NeoForge's DeferredHolder: a value that is registered later.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private T value;
    protected DeferredHolder(Identifier id) { this.id = id; }
    public Identifier getId() { return id; }
    /**
     * NeoForge looks the value up in its registry; here only bind sets it.
     */
    void bind(T value) { this.value = value; }
    @Override public T get() { return Objects.requireNonNull(value, () -> "Registry object not present: " + id); }
}

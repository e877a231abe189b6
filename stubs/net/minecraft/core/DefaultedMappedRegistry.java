// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

// Kept in insertion order; the stand-in's only registry class.
public class DefaultedMappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public DefaultedMappedRegistry(String defaultKey) {
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    /**
     * Registration never closes in this stub, unlike Minecraft's built-in registries, which are
     * frozen after bootstrap and then refuse new entries.
     */
    public void register(ResourceLocation id, T value) {
        if (byKey.containsKey(id) || byValue.containsKey(value)) throw new IllegalStateException("Duplicate registration of " + id);
        byKey.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    @Override
    public T get(ResourceLocation id) {
        T value = byKey.get(id);
        return value == null ? byKey.get(defaultKey) : value;
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byKey.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }
}

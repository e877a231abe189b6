package io.github.talsavik.maidfm.spi;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Implemented by other mods to declare that a maid may carry their baubles; registered with
 * {@link MaidBaubleCarrierRegistry#register}. The id's namespace is the only namespace it may declare.
 */
public interface MaidBaubleCarrier {

    ResourceLocation getId();

    /** False while the carrier's own dependencies are not loaded. */
    boolean isAvailable();

    Set<String> carriedNamespaces();

    /** Curios slot ids the declared namespaces are limited to; empty means every slot. */
    Set<String> carriedCuriosSlots();
}

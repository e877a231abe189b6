/*
 * Exercises the static checks on MaidBaubleCarrierRegistry through anonymous carriers. Each test
 * registers carriers with chosen ids, availability, namespaces and Curios slots, then asserts
 * which namespace and slot pairs count as carriable and which slot names count as forbidden.
 */
package io.github.talsavik.maidfm.spi;

import static io.github.talsavik.maidfm.spi.MaidBaubleCarrierRegistry.isCuriosItemCarriable;
import static io.github.talsavik.maidfm.spi.MaidBaubleCarrierRegistry.isCuriosSlotForbidden;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class MaidBaubleCarrierRegistryTest {

    /**
     * Registers an anonymous carrier whose id is owner:carrier; the slots varargs become its
     * Curios slot set, so passing none gives an empty set, and a repeated slot string makes Set.of
     * throw IllegalArgumentException when carriedCuriosSlots is called.
     */
    static void register(String owner, boolean available, Set<String> namespaces, String... slots) {
        MaidBaubleCarrierRegistry.register(new MaidBaubleCarrier() {
            public ResourceLocation getId() {
                return new ResourceLocation(owner, "carrier");
            }

            public boolean isAvailable() {
                return available;
            }

            public Set<String> carriedNamespaces() {
                return namespaces;
            }

            public Set<String> carriedCuriosSlots() {
                return Set.of(slots);
            }
        });
    }

    @Test
    void carrierDeclaresOnlyItsOwnNamespaceWhileAvailable() {
        register("alpha", true, Set.of("alpha", "beta"));
        register("gamma", false, Set.of("gamma"));
        register("delta", true, Set.of("delta"));
        // alpha also lists beta, yet neither namespace may be carriable; gamma is unavailable, so
        // of the three carriers only delta's namespace passes.
        assertFalse(isCuriosItemCarriable("alpha", "ring") || isCuriosItemCarriable("beta", "ring"));
        assertFalse(isCuriosItemCarriable("gamma", "ring"));
        assertTrue(isCuriosItemCarriable("delta", "ring"));
    }

    @Test
    void slotWhitelistLimitsCarriableSlots() {
        register("omega", true, Set.of("omega"), "curios:Ring");
        // The slot is declared as curios:Ring but queried as RING, so the expected result requires
        // the prefix and letter case to be ignored; necklace is outside the list and must fail.
        assertTrue(isCuriosItemCarriable("omega", "RING"));
        assertFalse(isCuriosItemCarriable("omega", "necklace"));
    }

    @Test
    void containerSlotsAreForbiddenByWholeWord() {
        for (String slot : new String[] {"side_back", "curios:Fairy.Bags", "soul_stone", ""}) {
            // Passing the slot as the assertion message makes a failure name the slot that was not
            // forbidden.
            assertTrue(isCuriosSlotForbidden(slot), slot);
        }
        // Both must stay allowed, which the test name ties to whole-word rather than substring
        // matching.
        assertFalse(isCuriosSlotForbidden("mh_shoulder_pad") || isCuriosSlotForbidden("chestplate"));
    }
}

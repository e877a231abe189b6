/*
 * Builds maid NBT in the Curios capability layout and checks CuriosBaubleFilter.strip, which edits
 * the tag in place and returns counts. A forbidden slot is removed whole. Items whose id is not
 * registered, or that the policy refuses, are removed, and kept items can lose their tag. Without
 * carry every item is dropped. The item, slot and maid builders are shared with the import and
 * profile tests.
 */
package io.github.talsavik.maidfm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CuriosBaubleFilterTest {

    static final String RIBBON = "touhou_little_maid:ribbon";

    @BeforeAll
    static void registerItems() {
        // Registered so these ids count as present; any other id, such as gone:thing, counts as
        // missing.
        for (String id : List.of(RIBBON, "othermod:ring_item")) {
            Registry.register(BuiltInRegistries.ITEM, new ResourceLocation(id), new Item(new Item.Properties()));
        }
    }

    static CompoundTag tag(String key, Tag value) {
        CompoundTag tag = new CompoundTag();
        tag.put(key, value);
        return tag;
    }

    public static CompoundTag item(String id) {
        CompoundTag item = tag("tag", new CompoundTag());
        item.putString("id", id);
        return item;
    }

    public static CompoundTag slot(String identifier, CompoundTag... items) {
        ListTag list = new ListTag();
        list.addAll(List.of(items));
        // The slot's items sit under StacksHandler, Stacks, Items, with the slot id under
        // Identifier.
        CompoundTag slot = tag("StacksHandler", tag("Stacks", tag("Items", list)));
        slot.putString("Identifier", identifier);
        return slot;
    }

    public static CompoundTag maid(CompoundTag... slots) {
        ListTag curios = new ListTag();
        curios.addAll(List.of(slots));
        // The slot list sits under ForgeCaps, curios:inventory, Curios.
        return tag("ForgeCaps", tag("curios:inventory", tag("Curios", curios)));
    }

    @Test
    void forbiddenSlotIsRemovedWholeAndCounted() {
        CompoundTag maid = maid(slot("back", item(RIBBON), item("othermod:ring_item")), slot("necklace", item(RIBBON)));
        // Every item passes the policy, yet the back slot is forbidden: it counts as one slot and
        // two items removed, and the necklace ribbon is kept.
        CuriosBaubleFilter.Result result = CuriosBaubleFilter.strip(maid, true, (id, ns, slot) -> true, false);
        assertEquals(List.of(1, 2, 1), List.of(result.forbiddenSlots(), result.forbiddenItems(), result.keptItems()));
        assertEquals(maid(slot("necklace", item(RIBBON))), maid);
    }

    @Test
    void missingAndRefusedItemsAreRemovedAndKeptItemsLoseTheirTag() {
        CompoundTag maid = maid(slot("ring", item("gone:thing"), item("othermod:ring_item"), item(RIBBON)));
        CuriosItemPolicy policy = (id, ns, slot) -> !ns.equals("othermod");
        // gone:thing is missing, othermod's ring is refused and tallied under its namespace, and
        // the final true strips the kept ribbon's tag, as the expected tag without "tag" shows.
        CuriosBaubleFilter.Result result = CuriosBaubleFilter.strip(maid, true, policy, true);
        assertEquals(List.of(1, 1, 1), List.of(result.missingItems(), result.droppedItems(), result.keptItems()));
        assertEquals(Map.of("othermod", 1), result.droppedByNamespace());
        CompoundTag ribbon = item(RIBBON);
        ribbon.remove("tag");
        assertEquals(maid(slot("ring", ribbon)), maid);
    }

    @Test
    void withoutCarryEveryItemIsDropped() {
        CompoundTag maid = maid(slot("ring", item(RIBBON), item("othermod:ring_item")));
        // With carry off both items are dropped and the ring slot stays, empty.
        assertEquals(2, CuriosBaubleFilter.strip(maid, false, (id, ns, slot) -> true, false).droppedItems());
        assertEquals(maid(slot("ring")), maid);
    }
}

/*
 * Cleans the Curios data inside a maid entity NBT in place. strip visits the Curios list under
 * each container key. A slot whose identifier the carrier registry forbids is removed whole. In
 * every other slot, filterItemsList rebuilds the Stacks and Cosmetics item lists: unregistered ids
 * are counted as missing, and entries the policy rejects or that have no id are counted as dropped
 * per namespace. strip returns a Result, which callers can fold into the per-thread Stats read
 * through batch() and takeBatch().
 */
package io.github.talsavik.maidfm.data;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.spi.MaidBaubleCarrierRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Curios 饰品栏过滤工具。
 *
 * 在女仆 entity NBT 中定位 Curios 数据并就地清洗:
 * 被 {@link MaidBaubleCarrierRegistry} 判为禁止的槽位整槽清走;
 * 其余槽位的普通栏(Stacks)与时装栏(Cosmetics)逐物品按 {@link CuriosItemPolicy} 过滤,
 * 未注册的物品一律清走。
 *
 * NBT 结构:entityNBT.{ForgeCaps|neoforge:attachments}.curios:inventory.Curios 是 ListTag,
 * 元素为 {Identifier, StacksHandler{Stacks, Cosmetics, ...}}。
 */
public final class CuriosBaubleFilter {

    /** 在女仆 entity NBT 里定位父标签的两条路径(Forge 与 NeoForge)。 */
    private static final String[] CONTAINER_KEYS = new String[]{"ForgeCaps", "neoforge:attachments"};
    /** Curios 数据所在的 capability key */
    private static final String CURIOS_INVENTORY_KEY = "curios:inventory";
    /** Curios 数据的实际饰品槽列表 */
    private static final String CURIOS_LIST_KEY = "Curios";
    /** Curios 单个饰品槽项对应的 NBT 中"槽位名"字段 */
    private static final String IDENTIFIER_KEY = "Identifier";
    /**
     * Curios 单个饰品槽项的物品子树,其内分普通栏 "Stacks" 与时装栏 "Cosmetics",
     * 两者结构一致,都要过滤并写回。
     */
    private static final String STACKS_HANDLER_KEY = "StacksHandler";
    private static final String STACKS_KEY = "Stacks";
    private static final String COSMETICS_KEY = "Cosmetics";
    /** 单个物品栏 NBT 中物品列表的 key */
    private static final String ITEMS_KEY = "Items";
    /** 物品条目内直接存放的物品 id 字段名 */
    private static final String ITEM_ID_KEY = "id";
    /** 物品信息放在子 tag 内时的子 tag 名 */
    private static final String ITEM_STACK_KEY = "Stack";

    /** 多次过滤结果的累计统计。 */
    public static final class Stats {
        /**
         * Running totals summed from each Result passed to add; kept counts item entries left in
         * place.
         */
        private int dropped, forbiddenSlots, forbiddenItems, kept, missingItems;
        private final Map<String, Integer> byNamespace = new LinkedHashMap<>();

        /**
         * A null Result is ignored, and namespace counts are summed key by key with merge, so
         * repeated namespaces accumulate rather than overwrite.
         */
        public void add(Result r) {
            if (r == null) return;
            dropped += r.droppedItems();
            forbiddenSlots += r.forbiddenSlots();
            forbiddenItems += r.forbiddenItems();
            kept += r.keptItems();
            missingItems += r.missingItems();
            r.droppedByNamespace().forEach((k, v) -> byNamespace.merge(k, v, Integer::sum));
        }

        /** 是否清走了内容(禁用槽承载的物品、被策略拒绝的物品或未注册物品)。 */
        public boolean hasDrops() {
            // A forbidden slot alone does not count: only its items do, so an empty forbidden slot
            // leaves this false.
            return dropped > 0 || forbiddenItems > 0 || missingItems > 0;
        }

        public int missingItems() {
            return missingItems;
        }

        public int dropped() {
            return dropped;
        }

        public int forbiddenSlots() {
            return forbiddenSlots;
        }

        public int forbiddenItems() {
            return forbiddenItems;
        }

        public int kept() {
            return kept;
        }

        /**
         * Sorted by count, highest first; for example {a:1, b:3} gives "b:3, a:1", and equal
         * counts keep insertion order because the sort is stable.
         */
        public String namespacesText() {
            return byNamespace.entrySet().stream()
                    .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                    .map(e -> e.getKey() + ":" + e.getValue())
                    .collect(Collectors.joining(", "));
        }

        public Map<String, Integer> sortedNamespaces() {
            // A fresh map on every call, so changing it does not touch the accumulated counts.
            Map<String, Integer> out = new LinkedHashMap<>();
            byNamespace.entrySet().stream()
                    .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                    .forEach(e -> out.put(e.getKey(), e.getValue()));
            return out;
        }
    }

    /** 当前线程的批次统计,由 {@link #takeBatch()} 取出并清空。 */
    private static final ThreadLocal<Stats> BATCH_STATS = ThreadLocal.withInitial(Stats::new);

    /** 返回当前线程批次统计的累积视图。 */
    public static Stats batch() {
        // Returns the live per-thread object, so later add calls on this thread show through it.
        return BATCH_STATS.get();
    }

    /** 取出当前线程的批次统计并清空;无积累时返回空统计。 */
    public static Stats takeBatch() {
        // get runs before remove so the current totals are returned; withInitial creates a new
        // Stats if none exists, so this is never null, and the next batch() starts from zero.
        Stats s = BATCH_STATS.get();
        BATCH_STATS.remove();
        return s;
    }

    private CuriosBaubleFilter() {
    }

    /**
     * touched is false only in the empty result; droppedByNamespace maps namespace to the count of
     * policy-dropped items.
     */
    public record Result(int droppedItems, Map<String, Integer> droppedByNamespace,
                         int forbiddenSlots, int forbiddenItems, int missingItems, int keptItems, boolean touched) {
        public static Result empty() {
            return new Result(0, Map.of(), 0, 0, 0, 0, false);
        }

        public boolean hasDrops() {
            return droppedItems > 0 || forbiddenItems > 0 || missingItems > 0;
        }

        public Map<String, Integer> sortedNamespaces() {
            Map<String, Integer> out = new LinkedHashMap<>();
            droppedByNamespace.entrySet().stream()
                    .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                    .forEach(e -> out.put(e.getKey(), e.getValue()));
            return out;
        }
    }

    /**
     * 就地清洗女仆 entity NBT 中的 Curios 饰品栏。
     * 入参为 null 或空时返回 {@link Result#empty()};未发生改动时同样返回空结果。
     *
     * @param entityNbt       Curios 嵌套所在的女仆 entity NBT
     * @param allowCarry      是否允许携带;为 false 时所有物品都会被清走
     * @param policy          物品携带策略;为 null 时所有物品都会被清走
     * @param stripAttributes 是否剥掉保留物品的 tag/components 数据
     */
    public static Result strip(CompoundTag entityNbt, boolean allowCarry, CuriosItemPolicy policy, boolean stripAttributes) {
        if (entityNbt == null || entityNbt.isEmpty()) return Result.empty();
        // Without carry permission or a policy, every item is rejected, yet unregistered ids are
        // still counted as missing because that check runs first.
        CuriosItemPolicy itemPolicy = (allowCarry && policy != null) ? policy : (id, ns, slot) -> false;

        int droppedItems = 0, forbiddenSlots = 0, forbiddenItems = 0, missingItems = 0, keptItems = 0;
        // 未注册物品数由 filterItemsList 经此数组回传
        int[] missingCounter = new int[1];
        boolean touched = false;
        Map<String, Integer> droppedByNamespace = new LinkedHashMap<>();

        // Both keys are processed if both are present, and their counts are summed into one
        // result.
        for (String containerKey : CONTAINER_KEYS) {
            if (!entityNbt.contains(containerKey, Tag.TAG_COMPOUND)) continue;
            CompoundTag container = entityNbt.getCompound(containerKey);
            if (!container.contains(CURIOS_INVENTORY_KEY, Tag.TAG_COMPOUND)) continue;
            CompoundTag curiosInv = container.getCompound(CURIOS_INVENTORY_KEY);
            if (!curiosInv.contains(CURIOS_LIST_KEY, Tag.TAG_LIST)) continue;
            Tag rawCurios = curiosInv.get(CURIOS_LIST_KEY);
            // getList below yields an empty list when the elements are not compounds, and writing
            // that back would erase every slot, so the container is skipped instead.
            if (rawCurios instanceof ListTag rawCuriosList
                    && !rawCuriosList.isEmpty()
                    && !(rawCuriosList.get(0) instanceof CompoundTag)) {
                Constants.LOG.warn("[maid_file_manager] Curios 列表元素类型异常，跳过该容器以免清空: container={}", containerKey);
                continue;
            }
            ListTag curiosList = curiosInv.getList(CURIOS_LIST_KEY, Tag.TAG_COMPOUND);

            // The list is rebuilt from the entries that survive; non-compound elements are carried
            // over unchanged.
            ListTag keptList = new ListTag();
            for (Tag e : curiosList) {
                if (!(e instanceof CompoundTag entry)) {
                    keptList.add(e);
                    continue;
                }
                // 禁用槽:整槽连同其中物品一并清走
                String identifier = entry.contains(IDENTIFIER_KEY, Tag.TAG_STRING)
                        ? entry.getString(IDENTIFIER_KEY) : "";
                // The entry is left out of keptList, so the slot and everything in it vanish; its
                // items count as forbiddenItems, not as dropped, and get no namespace count.
                if (MaidBaubleCarrierRegistry.isCuriosSlotForbidden(identifier)) {
                    forbiddenSlots++;
                    forbiddenItems += countItems(entry);
                    touched = true;
                    continue;
                }
                // 其他槽位:逐个过滤普通栏与时装栏内的物品,清走的按命名空间计数
                if (!entry.contains(STACKS_HANDLER_KEY, Tag.TAG_COMPOUND)) {
                    keptList.add(entry);
                    continue;
                }
                CompoundTag stacksHandler = entry.getCompound(STACKS_HANDLER_KEY);
                // Before/after entry counts detect change: with 5 entries, one missing and one
                // rejected leave 3, so keptItems grows by 3 and touched is set. Stripping
                // attributes alone does not change the count.
                int before = countItems(entry);
                droppedItems += filterItemsList(stacksHandler, STACKS_KEY, identifier, itemPolicy, stripAttributes, droppedByNamespace, missingCounter);
                droppedItems += filterItemsList(stacksHandler, COSMETICS_KEY, identifier, itemPolicy, stripAttributes, droppedByNamespace, missingCounter);
                int after = countItems(entry);
                keptItems += after;
                if (after != before) touched = true;
                keptList.add(entry);
            }
            // Written back even when unchanged; surviving entries were already edited in place.
            curiosInv.put(CURIOS_LIST_KEY, keptList);
        }
        // Missing counts from both filterItemsList calls reach the result only here, through the
        // shared array.
        missingItems += missingCounter[0];
        // An untouched pass returns the empty result, and the namespace map is copied so the
        // Result cannot change afterwards.
        return touched ? new Result(droppedItems, Map.copyOf(droppedByNamespace),
                forbiddenSlots, forbiddenItems, missingItems, keptItems, true) : Result.empty();
    }

    /**
     * 过滤 {@link #STACKS_HANDLER_KEY} 单个子 NBT({@link #STACKS_KEY} 或 {@link #COSMETICS_KEY})里的物品列表。
     * 未注册物品清走并计入 missingOut[0];其余物品经 {@link CuriosItemPolicy#allow} 判定,
     * 不允许的丢弃并按命名空间计入 droppedByNamespace。
     * 无 id 的物品条目同样被丢弃。
     *
     * @return 被策略丢弃的物品数
     */
    private static int filterItemsList(CompoundTag stacksHandler, String subKey,
                                       String slotIdentifier, CuriosItemPolicy itemPolicy,
                                       boolean stripAttributes,
                                       Map<String, Integer> droppedByNamespace,
                                       int[] missingOut) {
        // A missing sub-inventory or Items list leaves the NBT untouched and drops nothing.
        if (!stacksHandler.contains(subKey, Tag.TAG_COMPOUND)) return 0;
        CompoundTag sub = stacksHandler.getCompound(subKey);
        if (!sub.contains(ITEMS_KEY, Tag.TAG_LIST)) return 0;
        ListTag items = sub.getList(ITEMS_KEY, Tag.TAG_COMPOUND);
        ListTag kept = new ListTag();
        int droppedHere = 0;
        int missingHere = 0;
        for (Tag child : items) {
            if (!(child instanceof CompoundTag itemEntry)) {
                kept.add(child);
                continue;
            }
            String id = itemIdOfEntry(itemEntry);
            // 物品 ID 在当前 registry 中未注册(如模组已移除):清走并计入缺失
            if (id != null && !itemExists(id)) {
                missingOut[0]++;
                missingHere++;
                continue;
            }
            String ns = namespaceOfItemId(id);
            // A null namespace covers both a missing id and an empty one; such entries are dropped
            // under "unknown" without asking the policy.
            if (ns == null || !itemPolicy.allow(id, ns, slotIdentifier)) {
                droppedHere++;
                droppedByNamespace.merge(ns == null ? "unknown" : ns, 1, Integer::sum);
                continue;
            }
            // 保留的物品按需剥掉 tag/components 数据
            if (stripAttributes) stripEntryAttributes(itemEntry);
            kept.add(itemEntry);
        }
        // The list is replaced only when something was removed; attribute stripping edits the same
        // entry objects, so it needs no write-back.
        if (droppedHere > 0 || missingHere > 0) sub.put(ITEMS_KEY, kept);
        // Missing items are reported through missingOut, not this return value.
        return droppedHere;
    }

    /**
     * 剥掉物品条目的 tag/components 数据,同时涵盖行内 id 与 Stack 子 tag 两种布局;
     * 数量/槽位不动。
     */
    private static void stripEntryAttributes(CompoundTag itemEntry) {
        // 行内 id:同层即物品数据
        if (itemEntry.contains(ITEM_ID_KEY, Tag.TAG_STRING)) {
            // The two layouts are checked independently, so an entry with both an inline id and a
            // Stack is stripped in both places.
            itemEntry.remove("tag");
            itemEntry.remove("components");
        }
        // Stack 子布局:物品本体在子 tag 内
        if (itemEntry.contains(ITEM_STACK_KEY, Tag.TAG_COMPOUND)) {
            CompoundTag stack = itemEntry.getCompound(ITEM_STACK_KEY);
            stack.remove("components");
            stack.remove("tag");
        }
    }

    /**
     * 从 NBT 列表元素里取出物品 ID(namespace:path 形式),兼容行内 id 与 Stack 子 tag 两种布局,
     * 无法定位时返回 null。
     */
    private static String itemIdOfEntry(CompoundTag itemEntry) {
        // An inline id takes precedence over one nested in Stack.
        if (itemEntry.contains(ITEM_ID_KEY, Tag.TAG_STRING)) {
            return itemEntry.getString(ITEM_ID_KEY);
        }
        if (itemEntry.contains(ITEM_STACK_KEY, Tag.TAG_COMPOUND)) {
            CompoundTag stack = itemEntry.getCompound(ITEM_STACK_KEY);
            if (stack.contains(ITEM_ID_KEY, Tag.TAG_STRING)) {
                return stack.getString(ITEM_ID_KEY);
            }
        }
        return null;
    }

    /** 取命名空间：{@code "minecraft:dirt"} → {@code "minecraft"}，无冒号时按 {@code "minecraft"} 处理。 */
    private static String namespaceOfItemId(String id) {
        if (id == null || id.isEmpty()) return null;
        int idx = id.indexOf(':');
        // idx <= 0 covers both a missing colon (-1) and a leading colon (0): "foo:bar" gives
        // "foo", while "bar" and ":bar" give "minecraft".
        return idx <= 0 ? "minecraft" : id.substring(0, idx);
    }

    /**
     * 物品 ID 在当前 Registry 中是否注册。无法解析的 ID 或查询异常一律按"存在"处理。
     */
    private static boolean itemExists(String id) {
        try {
            // tryParse returns null for a malformed id; that case, and any exception or error,
            // count as registered, so such an item is never counted as missing.
            ResourceLocation rl = ResourceLocation.tryParse(id);
            return rl == null || BuiltInRegistries.ITEM.containsKey(rl);
        } catch (Throwable t) {
            return true;
        }
    }

    /** 统计单个饰品槽项中普通栏与时装栏的物品条目数,只读。 */
    private static int countItems(CompoundTag curiosEntry) {
        // Counts list entries, not stack quantities.
        if (!curiosEntry.contains(STACKS_HANDLER_KEY, Tag.TAG_COMPOUND)) return 0;
        CompoundTag stacksHandler = curiosEntry.getCompound(STACKS_HANDLER_KEY);
        return countItemsIn(stacksHandler, STACKS_KEY) + countItemsIn(stacksHandler, COSMETICS_KEY);
    }

    private static int countItemsIn(CompoundTag stacksHandler, String subKey) {
        if (!stacksHandler.contains(subKey, Tag.TAG_COMPOUND)) return 0;
        CompoundTag sub = stacksHandler.getCompound(subKey);
        if (!sub.contains(ITEMS_KEY, Tag.TAG_LIST)) return 0;
        // getList with the compound type yields an empty list for a list of another element type,
        // which counts as 0.
        return sub.getList(ITEMS_KEY, Tag.TAG_COMPOUND).size();
    }
}

package io.github.talsavik.maidfm.spi;

import io.github.talsavik.maidfm.Constants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Registry of {@link MaidBaubleCarrier} providers and of the namespaces whose baubles a maid may
 * carry.
 *
 * <p>{@link #getAvailable()} returns only providers whose {@link MaidBaubleCarrier#isAvailable()}
 * is {@code true}.
 */
public final class MaidBaubleCarrierRegistry {

    /**
     * Static-only holder; it is never instantiated.
     */
    private MaidBaubleCarrierRegistry() {}

    /**
     * Curios slot names that must never be treated as carriable, even if a carrier claims them.
     *
     * <p>Stored as the bare slot path (no namespace). Matched after trimming a
     * {@code namespace:} prefix and lower-casing.
     */
    private static final Set<String> FORBIDDEN_CURIOS_SLOT_NAMES = Set.of(
            "back",
            "curio_back",
            "backpack",
            "backpacks",
            "ionocraft_backpack",
            "arrow_bag",
            "klein_star",
            "deep_learner",
            "soul",
            "soul_stone",
            "soultotem"
    );

    /**
     * Lowercase words that, when they appear as a whole part of a Curios slot name (split on
     * {@code _ - .}), mark the slot as a backpack/bag/container slot.
     *
     * <p>Matching is by whole part, not substring:
     * <ul>
     *   <li>{@code side_back} — part {@code back} ⟹ excluded;</li>
     *   <li>{@code backpack_shoulder} — part {@code backpack} ⟹ excluded;</li>
     *   <li>{@code mh_shoulder_pad} — parts {@code mh}, {@code shoulder}, {@code pad}; none
     *       matches ⟹ kept;</li>
     *   <li>{@code soul_totem} — parts {@code soul}, {@code totem}; none matches ⟹ kept.</li>
     * </ul>
     * Plurals ({@code backpacks}, {@code containers}…) are also caught.
     */
    private static final Set<String> FORBIDDEN_CURIOS_SLOT_WORDS = Set.of(
            "back",        // back, side_back, double_back, fairy_back …
            "backpack",
            "pack",
            "bag",
            "pouch",
            "satchel",
            "chest",
            "container",
            "storage",
            "inventory",
            "quiver",
            "pocket"
    );

    /** Registered carrier providers. Append-only. */
    private static final List<MaidBaubleCarrier> PROVIDERS = new CopyOnWriteArrayList<>();

    /**
     * The set of namespaces that are permitted to be carried. Populated from the built-in
     * namespaces and from {@link MaidBaubleCarrier#carriedNamespaces()} of registered providers;
     * every non-built-in namespace must be declared by a carrier of that same namespace.
     */
    private static final Set<String> DECLARED_NAMESPACES = ConcurrentHashMap.newKeySet();

    /**
     * Optional per-namespace restrictions on which Curios slot paths are allowed. A namespace
     * absent from this map carries all its Curios slots.
     */
    private static final Map<String, Set<String>> SLOT_RESTRICTIONS = new ConcurrentHashMap<>();

    static {
        // Built-in namespaces, registered explicitly (not self-claimed).
        declareBuiltin("touhou_little_maid");
        declareBuiltin("touhou_little_maid_spell");
    }

    private static void declareBuiltin(String namespace) {
        if (DECLARED_NAMESPACES.add(namespace)) {
            Constants.LOG.info("[maid_file_manager] 内置可携带饰品命名空间: {}", namespace);
        }
    }

    /**
     * Register a provider explicitly.
     *
     * <p>If anything here throws, the error is logged and swallowed so that one bad declaration
     * cannot affect loading or other carriers. A carrier that is not available is skipped by
     * {@link #registerInternal} with an info log.
     */
    public static void register(MaidBaubleCarrier carrier) {
        try {
            registerInternal(carrier);
        } catch (Throwable t) {
            // Throwable includes Errors, and only toString() is logged, not the stack trace.
            Constants.LOG.warn("[maid_file_manager] 饰品携带声明注册抛异常，已跳过该声明: {}", t.toString());
        }
    }

    private static void registerInternal(MaidBaubleCarrier carrier) {
        if (carrier == null || carrier.getId() == null) return;

        // Self-authority: a carrier may only declare its own namespace, so one mod cannot
        // claim carriability for another mod's namespace.
        String owner = carrier.getId().getNamespace();

        if (!carrier.isAvailable()) {
            Constants.LOG.info("[maid_file_manager] 饰品携带声明暂不可用（依赖未加载），跳过: {}", carrier.getId());
            return;
        }

        Set<String> declared = carrier.carriedNamespaces();
        if (declared == null || declared.isEmpty()) return;

        // Idempotency: skip a carrier whose id is already registered.
        for (MaidBaubleCarrier existing : PROVIDERS) {
            // Duplicate ids are detected only here, after the availability and non-empty checks.
            // Re-registering the same id is a silent no-op. Every stored provider passed the
            // null-id check above, so getId() is non-null for entries.
            if (existing.getId().equals(carrier.getId())) return;
        }

        // Partition the declared namespaces: the carrier's own is accepted; any other is rejected.
        Set<String> accepted = new LinkedHashSet<>();
        List<String> rejected = new ArrayList<>();
        for (String ns : declared) {
            // Null or blank entries are skipped silently. A set holding only blanks leaves
            // accepted empty and returns at the check below.
            if (ns == null || ns.isBlank()) continue;
            if (owner.equals(ns)) accepted.add(ns);
            else rejected.add(ns);
        }

        // Any foreign namespace rejects the whole declaration.
        if (!rejected.isEmpty()) {
            Constants.LOG.warn(
                    "[maid_file_manager] 拒绝饰品携带声明: 声明者 {} 试图声明不属于自己的命名空间 {}（只允许声明自己的命名空间；"
                            + "若确需放行他人命名空间，请让该命名空间所属模组自行声明）",
                    owner, rejected);
            // A single foreign namespace drops the whole carrier. Nothing is added to PROVIDERS
            // and none of its own namespaces get declared.
            return;
        }
        if (accepted.isEmpty()) return;

        PROVIDERS.add(carrier);

        // Whitelist entries are normalized the same way as lookups, so "curios:Ring" is stored as
        // "ring".
        Set<String> slotWhitelist = carrier.carriedCuriosSlots() == null
                ? Set.of()
                : carrier.carriedCuriosSlots().stream()
                        .filter(s -> s != null && !s.isBlank())
                        .map(MaidBaubleCarrierRegistry::normalizeIdentifier)
                        .collect(Collectors.toUnmodifiableSet());

        for (String ns : accepted) {
            // Apply the carrier-declared Curios slot whitelist.
            if (!slotWhitelist.isEmpty()) {
                // This replaces any restriction already stored for the namespace. An empty
                // whitelist leaves an earlier restriction in place rather than clearing it.
                SLOT_RESTRICTIONS.put(ns, slotWhitelist);
                Constants.LOG.info("[maid_file_manager] 声明者 {} 限定了可携带的 Curios 槽位: {}", owner, slotWhitelist);
            }
            // The built-in namespaces are already present from the static block, so a carrier
            // declaring one of them only gets the duplicate warning.
            if (DECLARED_NAMESPACES.add(ns)) {
                Constants.LOG.info("[maid_file_manager] 已登记可携带饰品的命名空间: {}（声明者 {}）", ns, owner);
            } else {
                Constants.LOG.warn("[maid_file_manager] 命名空间 {} 已被其它声明登记，重复声明来自 {}（忽略重复项）", ns, owner);
            }
        }
    }

    /** Whether {@code namespace} is permitted to be carried at all. */
    public static boolean isNamespaceCarriable(String namespace) {
        return namespace != null && DECLARED_NAMESPACES.contains(namespace);
    }

    /** An unmodifiable copy of every declared carriable namespace. */
    public static Set<String> declaredNamespaces() {
        // This is a snapshot; later registrations do not show up in it.
        return Set.copyOf(DECLARED_NAMESPACES);
    }

    /**
     * Whether a Curios slot is a backpack/bag/container slot that must never be used,
     * independent of which carrier claims it. A null or empty identifier counts as forbidden.
     *
     * <p>Two layered checks, both on the normalized slot path:
     * <ol>
     *   <li>explicit denylist ({@link #FORBIDDEN_CURIOS_SLOT_NAMES});</li>
     *   <li>word-based scan ({@link #FORBIDDEN_CURIOS_SLOT_WORDS}).</li>
     * </ol>
     */
    public static boolean isCuriosSlotForbidden(String slotIdentifier) {
        // Only null and "" are forbidden here. A whitespace-only identifier goes on to the scans.
        if (slotIdentifier == null || slotIdentifier.isEmpty()) return true;
        String name = normalizeIdentifier(slotIdentifier);
        // The name list catches slots whose parts match no word, such as "soul_stone" or
        // "klein_star".
        if (FORBIDDEN_CURIOS_SLOT_NAMES.contains(name)) return true;

        // Word-based: split on -_. and test each part against each root and its plural.
        for (String word : name.split("[_\\-.]")) {
            // Adjacent or edge separators, as in "a__b", yield empty parts.
            if (word.isEmpty()) continue;
            for (String root : FORBIDDEN_CURIOS_SLOT_WORDS) {
                // Each part is tested against the bare root and the root plus "s" or "es". For
                // example "fairy.bags" splits into "fairy" and "bags", and "bags" matches "bag".
                if (word.equals(root) || word.equals(root + "s") || word.equals(root + "es")) return true;
            }
        }
        return false;
    }

    /**
     * Whether an item from {@code namespace} may be carried in the given Curios slot (path or full
     * {@code namespace:path} id).
     *
     * <p>Requires the namespace to be declared, then enforces any registered per-namespace slot
     * restriction. Namespaces with no registered restriction carry all their slots.
     */
    public static boolean isCuriosItemCarriable(String namespace, String slotIdentifier) {
        if (!isNamespaceCarriable(namespace)) return false;
        Set<String> allowedSlots = SLOT_RESTRICTIONS.get(namespace);
        // An empty or absent restriction means every slot is allowed. This method does not itself
        // consult isCuriosSlotForbidden.
        if (allowedSlots == null || allowedSlots.isEmpty()) return true;
        // Once a restriction exists, a null slot is never carriable.
        return slotIdentifier != null && allowedSlots.contains(normalizeIdentifier(slotIdentifier));
    }

    /** Normalized slot path: strip an optional {@code namespace:} prefix and lower-case. */
    private static String normalizeIdentifier(String slotIdentifier) {
        if (slotIdentifier == null) return "";
        // Only the first colon splits, so "a:b:c" normalizes to "b:c".
        int colon = slotIdentifier.indexOf(':');
        String name = colon >= 0 ? slotIdentifier.substring(colon + 1) : slotIdentifier;
        // Locale.ROOT keeps lower-casing independent of the default locale, for example Turkish
        // dotted/dotless i.
        return name.toLowerCase(Locale.ROOT);
    }

    /** Returns the currently available providers. */
    public static List<MaidBaubleCarrier> getAvailable() {
        // Availability is re-evaluated on every call, not just at registration.
        return PROVIDERS.stream()
                .filter(MaidBaubleCarrier::isAvailable)
                .toList();
    }
}

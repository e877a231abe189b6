/*
 * Decides whether an item may stay in the given Curios slot.
 */
package io.github.talsavik.maidfm.data;

/**
 * 饰品栏内物品的携带决策:返回 true 表示该物品可留在给定槽位中。
 */
@FunctionalInterface
public interface CuriosItemPolicy {
    boolean allow(String itemId, String namespace, String slotIdentifier);
}

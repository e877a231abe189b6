package io.github.talsavik.maidfm.client;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.config.MaidConfigManager;
import io.github.talsavik.maidfm.network.IMaidFileNetwork;
import io.github.talsavik.maidfm.platform.Services;
import io.github.talsavik.maidfm.spi.MaidBaubleCarrierRegistry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Screen for the extra bauble blocklists, with three tabs:
 * items (read-only view of blocked items), mods (checked means blocked) and curios slots.
 *
 * Use the filter box to narrow the list on any tab; on the slot tab it can also add a slot ID.
 *
 * The list shows 9 rows per page.
 */
public class MaidBaubleExtraBlockScreen extends Screen {

    // Colors, fully opaque.
    private static final int SCREEN_BG = 0xFF101010;
    private static final int PANEL_BG = 0xFF282018;
    private static final int PANEL_BORDER = 0xFF8B5A2B;
    private static final int HEADER_COLOR = 0xFFFFE082;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int SUBTEXT_COLOR = 0xFFB0B0B0;
    private static final int HINT_COLOR = 0xFFC8B890;
    private static final int LIST_BG = 0xFF181008;
    private static final int ROW_HOVER = 0xFF33281C;
    private static final int ROW_CHECKED = 0xFF2E3820;
    private static final int ROW_READONLY = 0xFF3A2424;
    private static final int CHECK_ON = 0xFF5A8A3A;
    private static final int CHECK_OFF = 0xFF4A4038;
    private static final int OK_COLOR = 0xFF9FD07A;
    private static final int WARN_COLOR = 0xFFD8A070;

    private static final int PANEL_W = 400;
    /** Rows are 14px tall, 9 rows per page. */
    private static final int ROW_H = 14;
    private static final int ROWS_PER_PAGE = 9;
    private static final int LIST_H = ROW_H * ROWS_PER_PAGE; // 126

    private static final int TITLE_Y = 8;
    private static final int HINT_Y = 22;
    /** Tab button row. */
    private static final int TAB_Y = 46;
    /** Filter box and add button row. */
    private static final int SEARCH_Y = 64;
    /** List starts here. */
    private static final int LIST_Y = 82;
    /** Page switcher row. */
    private static final int PAGER_Y = LIST_Y + LIST_H + 8; // 216
    /** Panel height follows the list plus bottom buttons when screen space allows. */
    private static final int PANEL_H = PAGER_Y + 46; // 262
    /**
     * Starts at 262 and is lowered in init on short windows.
     */
    private int panelH = PANEL_H;

    /** Curios slot IDs that are always blocked and cannot be toggled off. */
    private static final List<String> HARD_BLOCKED_SLOTS = List.of(
            "back", "curio_back", "backpack", "backpacks",
            "ionocraft_backpack", "arrow_bag", "klein_star", "deep_learner",
            "soul", "soul_stone", "soultotem"
    );

    private final Screen parent;
    private boolean canEdit;

    /** Current tab, 0 item, 1 mod, 2 curios slot. */
    private int tab;

    // State
    private final List<String> itemEntries = new ArrayList<>();
    /**
     * Reloaded from config each init and only displayed; this screen never changes it.
     */
    private final Set<String> blockedItems = new LinkedHashSet<>();
    // Full mod list, declared status comes from declared.
    private final List<String> modIds = new ArrayList<>();
    private final Map<String, String> modNames = new HashMap<>();
    private final Set<String> declared = new LinkedHashSet<>();
    private final List<String> slotEntries = new ArrayList<>();
    /**
     * Set on the first init so later inits, such as after a window resize, keep unsaved toggles
     * instead of reloading the cached config.
     */
    private boolean loadedFromCache;
    /** Namespaces blocked on this screen. */
    private final Set<String> blockedNamespaces = new LinkedHashSet<>();
    // These come from the import blocklists and are display-only.
    private final Set<String> managedNamespaces = new LinkedHashSet<>();
    private final Set<String> managedSlots = new LinkedHashSet<>();
    private final Set<String> blockedSlots = new LinkedHashSet<>();
    /**
     * Filtered rows for the current tab; the page and click index both point into this list.
     */
    private final List<String> shown = new ArrayList<>();

    // Widgets
    private EditBox filterField;
    private Button addButton;
    /** Current page, from 0. */
    private int page;

    // Cache panel position for rendering and hit testing.
    private int panelX;
    private int panelY;
    private int listX;
    private int listW;

    /** All bauble item IDs in registry order, collected once. */
    private static List<String> allBaubleIdsCache = null;
    /** Lazily looks up BaubleManager.getBauble to avoid compile-time dependency on Touhou Little Maid. */
    private static Method baubleLookup = null;
    /**
     * The reflective lookup is tried once; after a failure every later call skips it and treats
     * items as baubles.
     */
    private static boolean baubleLookupFailed = false;

    public MaidBaubleExtraBlockScreen(Screen parent) {
        super(Component.translatable("gui.maid_file_manager.config.bauble_extra_block"));
        this.parent = parent;
    }

    @Override
    public void removed() {
        // Paired with UiMusicManager.enter in init.
        UiMusicManager.leave(this);
        super.removed();
    }

    @Override
    public void tick() {
        super.tick();
        UiMusicManager.tick();
    }

    @Override
    protected void init() {
        UiMusicManager.enter(this);
        // Permission level 2 is needed to edit; it is checked again on every init.
        canEdit = minecraft != null && minecraft.player != null && minecraft.player.hasPermissions(2);

        // Load from cache on first open, then keep this screen state only.
        if (!loadedFromCache) {
            loadedFromCache = true;
            blockedNamespaces.clear();
            blockedNamespaces.addAll(MaidConfigManager.cachedBaubleBlockedNamespaces());
            blockedSlots.clear();
            blockedSlots.addAll(MaidConfigManager.cachedBaubleBlockedCuriosSlots());
            // Display-only namespaces and carrier slots.
            managedNamespaces.clear();
            managedNamespaces.addAll(MaidConfigManager.cachedBaubleImportBlockedNamespaces());
            managedSlots.clear();
            managedSlots.addAll(MaidConfigManager.cachedBaubleImportBlockedCuriosSlots());
        }

        // Recalculate details on every init: mod, item, and carrier status can change.
        declared.clear();
        declared.addAll(MaidBaubleCarrierRegistry.declaredNamespaces());

        // Build the item tab from registry bauble IDs plus the configured lists.
        blockedItems.clear();
        blockedItems.addAll(MaidConfigManager.cachedBaubleBlockedList());
        itemEntries.clear();
        // The LinkedHashSet removes duplicates across the registry scan and the three config
        // lists, so configured IDs appear even when no registered item matches them.
        Set<String> itemIds = new LinkedHashSet<>(cachedAllBaubleIds());
        itemIds.addAll(blockedItems);
        itemIds.addAll(MaidConfigManager.cachedBaubleWhitelist());
        itemIds.addAll(MaidConfigManager.cachedBaubleBlacklist());
        itemEntries.addAll(itemIds);
        itemEntries.sort(String::compareTo);

        // Build the mod tab list and sort declared mods first, then by name.
        modIds.clear();
        modNames.clear();
        // Any failure leaves the mod tab empty or partial rather than breaking the screen; blank
        // IDs are skipped and blank names fall back to the ID.
        try {
            Map<String, String> all = Services.PLATFORM.get().getAllMods();
            if (all != null) {
                for (Map.Entry<String, String> e : all.entrySet()) {
                    if (e.getKey() == null || e.getKey().isEmpty()) continue;
                    modIds.add(e.getKey());
                    modNames.put(e.getKey(),
                            (e.getValue() != null && !e.getValue().isEmpty()) ? e.getValue() : e.getKey());
                }
            }
        } catch (Throwable ignored) {
        }
        // Declared mods come first, then case-insensitive order by display name.
        modIds.sort((a, b) -> {
            boolean da = declared.contains(a);
            boolean db = declared.contains(b);
            if (da != db) return da ? -1 : 1; // declared mods first
            return modNames.getOrDefault(a, a).compareToIgnoreCase(modNames.getOrDefault(b, b));
        });

        // Build the slot tab list from hard-blocked and current blocked slots.
        slotEntries.clear();
        // Rebuilt from blockedSlots each init, so a slot that was added and then unchecked drops
        // out of the list the next time init runs.
        slotEntries.addAll(blockedSlots);
        for (String hard : HARD_BLOCKED_SLOTS) {
            if (!slotEntries.contains(hard)) slotEntries.add(hard);
        }
        // Put hard-blocked slots first, then sort by slot ID.
        slotEntries.sort((a, b) -> {
            boolean ha = HARD_BLOCKED_SLOTS.contains(a);
            boolean hb = HARD_BLOCKED_SLOTS.contains(b);
            if (ha != hb) return ha ? -1 : 1;
            return a.compareTo(b);
        });

        panelX = (width - PANEL_W) / 2;
        // Keep the fixed page size and shrink panel height only for small windows.
        panelH = Math.min(PANEL_H, height - 12);
        panelY = Math.max(4, (height - panelH) / 2);
        listX = panelX + 20;
        listW = PANEL_W - 40;

        // ----- Tabs -----
        int tabW = (listW - 12) / 3;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_by_item"),
                b -> switchTab(0)).bounds(listX, panelY + TAB_Y, tabW, 16).build());
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_by_mod"),
                b -> switchTab(1)).bounds(listX + tabW + 6, panelY + TAB_Y, tabW, 16).build());
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_by_slot"),
                b -> switchTab(2)).bounds(listX + (tabW + 6) * 2, panelY + TAB_Y, tabW, 16).build());

        // ----- Filter and add row -----
        int fieldW = listW - 60;
        filterField = new EditBox(this.font, listX, panelY + SEARCH_Y, fieldW, 14,
                Component.translatable("gui.maid_file_manager.config.bauble_extra_search"));
        filterField.setMaxLength(64);
        filterField.setTextColor(TEXT_COLOR);
        // Any edit of the filter returns to the first page before the list is rebuilt.
        filterField.setResponder(s -> {
            page = 0;
            rebuildShown();
        });
        addRenderableWidget(filterField);
        addButton = Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_add"),
                b -> addSlotFromFilter()).bounds(listX + listW - 56, panelY + SEARCH_Y, 56, 14).build();
        // Init recreates the button, so it must be re-enabled for the slot tab here as well as in
        // switchTab.
        addButton.active = canEdit && tab == 2;
        addRenderableWidget(addButton);

        // ----- Page switcher -----
        int btnW = 56;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_prev"),
                b -> {
                    if (page > 0) {
                        page--;
                        rebuildShown();
                    }
                }).bounds(listX, panelY + PAGER_Y, btnW, 16).build());
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_next"),
                b -> {
                    // Ceiling division: 10 entries over 9 rows give 2 pages; an empty list still
                    // counts as 1 page.
                    int pages = Math.max(1, (shown.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
                    if (page < pages - 1) {
                        page++;
                        rebuildShown();
                    }
                }).bounds(listX + listW - btnW, panelY + PAGER_Y, btnW, 16).build());

        // Done sends the mod and slot blocklists to the server.
        // Back or Esc returns to parent without persistence.
        int doneW = 120;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.done"),
                b -> onSaveAndClose()).bounds(panelX + PANEL_W / 2 - doneW - 4,
                panelY + panelH - 22, doneW, 16).build());
        addRenderableWidget(Button.builder(
                Component.translatable("gui.maid_file_manager.config.bauble_extra_back"),
                b -> onClose()).bounds(panelX + PANEL_W / 2 + 4,
                panelY + panelH - 22, doneW, 16).build());

        rebuildShown();
    }

    /** Add a curios slot ID from the filter box. */
    private void addSlotFromFilter() {
        if (filterField == null) return;
        // Slot IDs are trimmed and lowercased with Locale.ROOT, so the result does not depend on
        // the player's locale.
        String text = filterField.getValue() == null ? "" : filterField.getValue().trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) return;
        // The contains check and the set keep a repeated add from creating duplicate rows.
        if (!slotEntries.contains(text)) slotEntries.add(text);
        blockedSlots.add(text);
        filterField.setValue("");
        page = 0;
        rebuildShown();
    }

    /** Switch tab and rebuild view state. */
    private void switchTab(int newTab) {
        // Clicking the current tab does nothing, which keeps the filter text and page.
        if (newTab == this.tab) return;
        this.tab = newTab;
        page = 0;
        // Each tab starts unfiltered on its first page.
        if (filterField != null) filterField.setValue("");
        if (addButton != null) addButton.active = canEdit && tab == 2;
        rebuildShown();
    }

    /** Apply filter, clamp the page, and reorder the mod tab. */
    private void rebuildShown() {
        rebuildShown(true);
    }

    /** Rebuild visible rows. The mod tab can skip sorting so clicked rows do not move. */
    private void rebuildShown(boolean reorderMods) {
        List<String> before = new ArrayList<>(shown);
        shown.clear();
        // Matching is a case-insensitive substring test; an empty query shows everything.
        String q = filterField == null ? "" : filterField.getValue().trim().toLowerCase(Locale.ROOT);
        if (tab == 0) {
            for (String id : itemEntries) {
                if (!q.isEmpty() && !id.toLowerCase(Locale.ROOT).contains(q)) continue;
                shown.add(id);
            }
        } else if (tab == 1) {
            for (String modId : modIds) {
                String name = modNames.getOrDefault(modId, modId);
                // A mod matches on either its ID or its display name.
                if (!q.isEmpty() && !modId.toLowerCase(Locale.ROOT).contains(q)
                        && !name.toLowerCase(Locale.ROOT).contains(q)) {
                    continue;
                }
                shown.add(modId);
            }
            // Pin checked mods to the top on each rebuild.
            // Checking a mod makes it jump there, unchecking lets it drop back.
            if (reorderMods) shown.sort((a, b) -> Boolean.compare(blockedNamespaces.contains(b), blockedNamespaces.contains(a)));
            // Without a reorder the rows keep their current places, pinned ones included.
            else shown.sort((a, b) -> Integer.compare(before.indexOf(a), before.indexOf(b)));
        } else {
            for (String slot : slotEntries) {
                if (!q.isEmpty() && !slot.toLowerCase(Locale.ROOT).contains(q)) continue;
                shown.add(slot);
            }
        }
        // Clamps the page after the list shrinks; for example page 3 with 12 matches gives 2
        // pages, so page becomes 1.
        int pages = Math.max(1, (shown.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        if (page > pages - 1) page = pages - 1;
    }

    /**
     * Draw text on one line, or wrap it across at most two lines,
     * ending the second line with an ellipsis when it still does not fit.
     */
    private void drawWrapped(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        // Text that fits is drawn once without wrapping.
        if (this.font.width(text) <= maxWidth) {
            graphics.drawString(this.font, text, x, y, color, false);
            return;
        }
        int line = 0;
        String rest = text;
        while (line < 2 && !rest.isEmpty()) {
            int cut = rest.length();
            while (cut > 0 && this.font.width(rest.substring(0, cut)) > maxWidth) cut--;
            // Forcing at least one character lets a single glyph wider than maxWidth still
            // advance, so the loop always ends.
            if (cut <= 0) cut = 1;
            boolean truncated = cut < rest.length();
            String piece = rest.substring(0, cut);
            // On the second line, characters are trimmed until the piece plus "..." fits, keeping
            // at least one.
            if (line == 1 && truncated) {
                int keep = piece.length();
                while (keep > 0 && this.font.width(piece.substring(0, keep) + "...") > maxWidth) keep--;
                piece = piece.substring(0, Math.max(1, keep)) + "...";
                truncated = false;
            }
            graphics.drawString(this.font, piece, x, y + line * 10, color, false);
            rest = rest.substring(cut);
            line++;
            // Stops after the first line when it held the whole remainder.
            if (!truncated) break;
        }
    }

    /** Registry item IDs that Touhou Little Maid treats as bauble items. */
    private static List<String> cachedAllBaubleIds() {
        if (allBaubleIdsCache == null) {
            List<String> out = new ArrayList<>();
            try {
                // A Throwable partway through keeps the IDs gathered so far, and that partial list
                // is what gets cached.
                for (Item item : BuiltInRegistries.ITEM) {
                    ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
                    if (key == null) continue;
                    if (isBaubleItem(item.getDefaultInstance())) out.add(key.toString());
                }
            } catch (Throwable ignored) {
                // Registry could not be read; keep whatever was collected.
            }
            allBaubleIdsCache = out;
        }
        return allBaubleIdsCache;
    }

    /** Use Touhou Little Maid's BaubleManager when present. Treat every item as a bauble when the lookup is unavailable. */
    private static boolean isBaubleItem(ItemStack stack) {
        if (baubleLookup == null && !baubleLookupFailed) {
            try {
                Class<?> c = Class.forName("com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager");
                baubleLookup = c.getMethod("getBauble", ItemStack.class);
            } catch (Throwable t) {
                baubleLookupFailed = true;
            }
        }
        // Without the lookup, every registered item counts as a bauble, so the item tab lists the
        // whole item registry.
        if (baubleLookup == null) return true;
        try {
            // A non-null result from getBauble marks the stack as a bauble; an invocation error
            // counts as a bauble too.
            return baubleLookup.invoke(null, stack) != null;
        } catch (Throwable t) {
            return true;
        }
    }

    /** Show the localized item name, or the raw ID when lookup fails. */
    private String itemLabel(String id) {
        try {
            ResourceLocation key = ResourceLocation.tryParse(id);
            // Invalid or unregistered IDs show as raw text instead of a default registry entry.
            if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return id;
            return new ItemStack(BuiltInRegistries.ITEM.get(key)).getHoverName().getString();
        } catch (Throwable t) {
            return id;
        }
    }

    private void toggleMod(String modId) {
        // remove returns false when absent, so one call flips the state either way.
        if (!blockedNamespaces.remove(modId)) blockedNamespaces.add(modId);
        // Do not reorder after a click, so the row stays under the mouse.
        rebuildShown(false);
    }

    /** Toggle a curios slot. Hard-blocked slots are never removable. */
    private void toggleSlot(String slot) {
        // Hard-blocked slots stay blocked even when the click handler lets them through, since
        // they are not always in managedSlots.
        if (HARD_BLOCKED_SLOTS.contains(slot)) return;
        if (!blockedSlots.remove(slot)) blockedSlots.add(slot);
        // Same as toggleMod, without a reorder so the clicked row stays in place.
        rebuildShown(false);
    }

    /**
     * Done sends the mod and curios slot blocklists to the server, then returns.
     */
    private void onSaveAndClose() {
        // Players without edit rights only close the screen. The item list is never sent from
        // here.
        if (canEdit) {
            IMaidFileNetwork network = IMaidFileNetwork.Holder.get();
            // Without a network, the player is told the save failed and the screen stays open, so
            // the edits are kept.
            if (network == null) {
                Constants.LOG.warn("[maid_file_manager] 网络实现缺失，饰品禁用设置未提交服务端");
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                            Component.translatable(
                                    "gui.maid_file_manager.profile.save_failed"), false);
                }
                return;
            }
            // Copies are sent as lists in insertion order of the sets.
            network.sendSetServerListConfig("bauble_blocked_namespaces", new ArrayList<>(blockedNamespaces));
            // The curios slot blocklist is sent with Done as well.
            network.sendSetServerListConfig("bauble_blocked_curios_slots", new ArrayList<>(blockedSlots));
        }
        onClose();
    }

    @Override
    public void onClose() {
        // Back and Esc reach here without sending anything.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Click a mod or slot row to toggle its block state; managed rows are read-only.
        if (button == 0 && canEdit && mouseX >= listX && mouseX <= listX + listW) {
            int top = panelY + LIST_Y;
            int bottom = top + LIST_H;
            if (mouseY >= top && mouseY < bottom) {
                // Example: mouseY at top + 30 gives row 2, and on page 1 that is index 11.
                int row = (int) ((mouseY - top) / ROW_H);
                int index = page * ROWS_PER_PAGE + row;
                if (index >= 0 && index < shown.size()) {
                    if (tab == 1) {
                        if (!managedNamespaces.contains(shown.get(index)))
                            toggleMod(shown.get(index));
                    } else if (tab == 2) {
                        if (!managedSlots.contains(shown.get(index)))
                            toggleSlot(shown.get(index));
                    }
                    // The click is consumed for any existing row, including read-only item rows
                    // and managed rows.
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // renderBackground is left empty, so this opaque fill is the only background.
        graphics.fill(0, 0, this.width, this.height, SCREEN_BG);
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, PANEL_BG);
        graphics.renderOutline(panelX, panelY, PANEL_W, panelH, PANEL_BORDER);

        // Title and hint are local to this screen, not the parent screen description.
        graphics.drawString(this.font, this.title, listX, panelY + TITLE_Y, HEADER_COLOR, false);
        String hint = Component.translatable(tab == 0
                ? "gui.maid_file_manager.config.bauble_extra_hint_item"
                : tab == 1
                ? "gui.maid_file_manager.config.bauble_extra_hint_mod"
                : "gui.maid_file_manager.config.bauble_extra_hint_slot").getString();
        // Keep the panel fixed and let the second line carry rare long content.
        drawWrapped(graphics, hint, listX, panelY + HINT_Y, listW, HINT_COLOR);

        // List frame
        int top = panelY + LIST_Y;
        graphics.fill(listX - 1, top - 1, listX + listW + 1, top + LIST_H + 1, LIST_BG);

        int start = page * ROWS_PER_PAGE;
        for (int i = 0; i < ROWS_PER_PAGE; i++) {
            int index = start + i;
            if (index >= shown.size()) break;
            String value = shown.get(index);
            int rowY = top + i * ROW_H;

            // Slot rows can be hard-blocked or managed; mod rows can be managed; item rows never are.
            boolean hardBlocked = tab == 2 && HARD_BLOCKED_SLOTS.contains(value);
            boolean managed = hardBlocked
                    || (tab == 1 ? managedNamespaces.contains(value)
                    : (tab == 2 && managedSlots.contains(value)));
            boolean checked = managed
                    || (tab == 0 ? blockedItems.contains(value)
                    : (tab == 1 ? blockedNamespaces.contains(value) : blockedSlots.contains(value)));
            // Managed rows never show the hover highlight, since clicks on them change nothing.
            boolean hovered = !managed && mouseX >= listX && mouseX <= listX + listW
                    && mouseY >= rowY && mouseY < rowY + ROW_H;
            if (checked || hovered) {
                // Precedence is managed, then checked, then hover.
                int bg = managed ? ROW_READONLY : (checked ? ROW_CHECKED : ROW_HOVER);
                // ROW_H - 1 leaves a 1px gap between filled rows.
                graphics.fill(listX, rowY, listX + listW, rowY + ROW_H - 1, bg);
            }

            int boxY = rowY + 3;
            graphics.fill(listX + 3, boxY, listX + 11, boxY + 8, CHECK_OFF);
            if (checked) graphics.fill(listX + 4, boxY + 1, listX + 10, boxY + 7, CHECK_ON);

            if (tab == 0) {
                // Item tab row shows the item name, and the item ID when there is room.
                String label = itemLabel(value);
                graphics.drawString(this.font, label, listX + 16, rowY + 3, TEXT_COLOR, false);
                int idW = this.font.width(value);
                // The item ID is drawn right-aligned only when it clears the label by at least
                // 8px.
                if (listX + listW - 12 - idW > listX + 16 + this.font.width(label) + 8) {
                    graphics.drawString(this.font, value, listX + listW - idW - 4, rowY + 3, SUBTEXT_COLOR, false);
                }
            } else if (tab == 1) {
                // Mod tab row. The mod ID is grey and the declared status is colored.
                String name = modNames.getOrDefault(value, value);
                graphics.drawString(this.font, name, listX + 16, rowY + 3, TEXT_COLOR, false);
                String status = declared.contains(value)
                        ? Component.translatable("gui.maid_file_manager.config.bauble_extra_declared").getString()
                        : Component.translatable("gui.maid_file_manager.config.bauble_extra_undeclared").getString();
                int color = declared.contains(value) ? OK_COLOR : WARN_COLOR;
                // Put the color status at the far right and keep the grey mod ID just left of it.
                int statusW = this.font.width(status);
                graphics.drawString(this.font, status, listX + listW - statusW - 4, rowY + 3, color, false);
                int idW = this.font.width(value);
                // The mod ID sits 8px left of the status and is skipped when it would start at or
                // before the name column.
                if (listX + listW - statusW - 12 - idW > listX + 16) {
                    graphics.drawString(this.font, value, listX + listW - statusW - 12 - idW, rowY + 3, SUBTEXT_COLOR, false);
                }
            } else {
                // Slot tab row; hard-blocked slots are grey, and hard-blocked or managed rows get a mark.
                graphics.drawString(this.font, value, listX + 16, rowY + 3,
                        hardBlocked ? SUBTEXT_COLOR : TEXT_COLOR, false);
                if (hardBlocked || managed) {
                    String mark = Component.translatable(hardBlocked
                            ? "gui.maid_file_manager.config.bauble_extra_hard"
                            : "gui.maid_file_manager.config.bauble_extra_managed").getString();
                    graphics.drawString(this.font, mark, listX + listW - this.font.width(mark) - 4, rowY + 3, SUBTEXT_COLOR, false);
                }
            }
        }

        // Page number of current total.
        int pages = Math.max(1, (shown.size() + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        // An empty list shows "0 / 1" with a count of 0.
        String pageText = (shown.isEmpty() ? 0 : page + 1) + " / " + pages + "   （" + shown.size() + "）";
        graphics.drawString(this.font, pageText, listX + listW / 2 - this.font.width(pageText) / 2,
                panelY + PAGER_Y + 4, SUBTEXT_COLOR, false);

        // Widgets are drawn last, over the panel and rows.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn in render.
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}

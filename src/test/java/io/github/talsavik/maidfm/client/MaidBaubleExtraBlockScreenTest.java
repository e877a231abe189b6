/*
 * Tests the bauble extra-block screen, which edits two server lists, blocked mod namespaces and
 * blocked Curios slot ids, and sends them on Done. An operator's Done stores both lists on the
 * server and in the settings file and updates the client cache. A non-operator's Done only closes
 * the screen. The mods page lists loaded mods in pages with a filter, rows for namespaces on the
 * import block list cannot be toggled, and blank slot names are not added. After each test the
 * player leaves and every list is cleared.
 */
package io.github.talsavik.maidfm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.talsavik.maidfm.TestGame;
import io.github.talsavik.maidfm.config.MaidConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidBaubleExtraBlockScreenTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() {
        Main.boot(gameDir);
        // Twelve extra mods, each with "mod" in its id or name, so the mod list runs to two pages
        // both unfiltered and filtered.
        ModList.get().add("othermod", "Other Mod");
        ModList.get().add("lockedmod", "Locked Mod");
        for (int i = 0; i < 10; i++) ModList.get().add("zed" + i, "Zed Mod " + i);
    }

    @AfterEach
    void leaveAndClearTheLists() throws Exception {
        Main.execute("leave");
        // Resets every list directly through MaidConfigManager, not through the screen, so each
        // test starts from empty lists.
        for (String key : MaidConfigManager.LIST_KEYS) MaidConfigManager.setServerList(key, List.of());
        // The server throttles list edits per player and list.
        Thread.sleep(300);
    }

    private static void open(boolean op) {
        Main.execute(op ? "join op" : "join");
        Main.execute("tick");
        // Opened with a null parent, so Done leaves no screen open, which the tests assert.
        Minecraft.getInstance().setScreen(new MaidBaubleExtraBlockScreen(null));
    }

    private static String settings() throws Exception {
        return Files.readString(gameDir.resolve("config/maid_file_manager.json"));
    }

    private static String pageText() {
        // The page line is the first drawn text containing " / ", as in "2 / 2   （16）": the page,
        // the page count and the number of matching entries in full-width brackets.
        return TestGame.texts().stream().filter(t -> t.contains(" / ")).findFirst().orElseThrow();
    }

    @Test
    void doneSendsTheModAndSlotListsToTheServer() throws Exception {
        open(true);
        TestGame.click("Mods");
        TestGame.clickText("Other Mod");
        TestGame.click("Curios Slots");
        TestGame.click("Filter");
        // Typed into the filter field; Add then puts it in the slot list lowercased, as "ring"
        // below.
        Main.execute("type Ring");
        TestGame.click("Add");
        TestGame.click("Done");
        assertNull(Minecraft.getInstance().screen);
        // Two ticks give the sent lists time to be handled before the server and cache are
        // checked.
        Main.execute("tick 2");

        assertEquals(List.of("othermod"), MaidConfigManager.getServerList("bauble_blocked_namespaces"));
        assertEquals(List.of("ring"), MaidConfigManager.getServerList("bauble_blocked_curios_slots"));
        assertTrue(settings().contains("\"ring\""));
        assertEquals(List.of("othermod"), MaidConfigManager.cachedBaubleBlockedNamespaces());

        // Reopening shows the stored list, with "ring" on the second page of slots.
        Minecraft.getInstance().setScreen(new MaidBaubleExtraBlockScreen(null));
        TestGame.click("Curios Slots");
        TestGame.click("Next >");
        assertTrue(TestGame.shows("ring"));
    }

    @Test
    void pagingFilterAndReadOnlyRows() throws Exception {
        // lockedmod on the import block list makes its row read-only, so clicking it below changes
        // nothing and the saved namespace list stays empty.
        MaidConfigManager.setServerList("bauble_import_blocked_namespaces", List.of("lockedmod"));
        open(true);
        TestGame.click("Mods");
        // Pressing Next twice still ends on page 2 of 2, so paging stops at the last page.
        TestGame.click("Next >");
        TestGame.click("Next >");
        assertTrue(pageText().endsWith(" 2 / 2   （16）"));
        TestGame.click("Filter");
        Main.execute("type mod");
        // Filtering by "mod" leaves the twelve added mods and goes back to page 1.
        assertTrue(pageText().endsWith(" 1 / 2   （12）"));
        TestGame.clickText("Locked Mod");

        TestGame.click("Curios Slots");
        TestGame.click("Filter");
        // A filter of only spaces still lists all 11 slots, and Add with it adds nothing.
        Main.execute("type    ");
        TestGame.click("Add");
        assertTrue(pageText().endsWith(" 1 / 2   （11）"));
        TestGame.clickText("back");
        TestGame.click("Done");
        Main.execute("tick 2");
        assertEquals(List.of(), MaidConfigManager.getServerList("bauble_blocked_namespaces"));
        assertEquals(List.of(), MaidConfigManager.getServerList("bauble_blocked_curios_slots"));
    }

    @Test
    void withoutPermissionLevelTwoDoneOnlyCloses() throws Exception {
        // Settings file contents before, compared afterwards to show the non-operator's Done wrote
        // nothing.
        String before = settings();
        open(false);
        TestGame.click("Mods");
        TestGame.clickText("Other Mod");
        TestGame.click("Done");
        Main.execute("tick 2");
        assertNull(Minecraft.getInstance().screen);
        assertEquals(before, settings());
        assertFalse(MaidConfigManager.cachedBaubleBlockedNamespaces().contains("othermod"));
    }
}

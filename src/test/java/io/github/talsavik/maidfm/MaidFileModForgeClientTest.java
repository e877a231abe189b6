/*
 * Boots a client in a temporary game directory once for the class, then drives it through launcher
 * commands to check the two ways into the mod. The first test checks the Maids button's place,
 * size and tooltip on the title screen. It then opens the backup browser, returns with Back and
 * with Escape, and checks that backup files are listed by name in sorted order. The second test
 * checks that the U key does nothing on the title screen and opens the file manager only after
 * joining a world with no screen open.
 */
package io.github.talsavik.maidfm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.talsavik.maidfm.client.MaidBackupBrowserScreen;
import io.github.talsavik.maidfm.client.MaidFileManagerScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidFileModForgeClientTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() {
        // Booted once for the whole class, so both tests share one client and its open screen.
        Main.boot(gameDir);
    }

    @Test
    void titleButtonOpensTheBackupBrowserAndBackReturns() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        Screen title = mc.screen;
        assertInstanceOf(TitleScreen.class, title);
        AbstractWidget button = TestGame.widget("Maids");
        assertEquals(6, button.getX());
        assertEquals(6, button.getY());
        assertEquals(56, button.getWidth());
        assertEquals(20, button.getHeight());
        assertEquals("Browse the maid backups", button.getTooltip().message().getString());

        TestGame.click("Maids");
        assertInstanceOf(MaidBackupBrowserScreen.class, mc.screen);
        assertTrue(TestGame.shows("No backups yet"));
        TestGame.click("Back");
        assertSame(title, mc.screen);

        // The browser reads gameDir/maid_backups; the files are written b before a so the
        // listing's sort is checked.
        Path backups = Files.createDirectories(gameDir.resolve("maid_backups"));
        Files.writeString(backups.resolve("b_maid.nbt"), "x");
        Files.writeString(backups.resolve("a_maid.nbt"), "x");
        TestGame.click("Maids");
        // Each drawn text is "x,y text", so the part after the first space drops the coordinates,
        // leaving for example "a_maid.nbt".
        assertEquals(List.of("a_maid.nbt", "b_maid.nbt"), TestGame.texts().stream()
                .filter(t -> t.endsWith(".nbt")).map(t -> t.substring(t.indexOf(' ') + 1)).toList());
        Main.execute("esc");
        assertSame(title, mc.screen);
    }

    @Test
    void keyUOpensTheManagerOnlyInTheWorldWithNoScreen() {
        Minecraft mc = Minecraft.getInstance();
        // On the title screen U must leave the title screen in place; the tick gives the key press
        // a chance to be handled.
        Main.execute("key U");
        Main.execute("tick");
        assertInstanceOf(TitleScreen.class, mc.screen);

        // After joining, no screen is open, which is the state the U key needs.
        Main.execute("join");
        assertNull(mc.screen);
        Main.execute("key U");
        Main.execute("tick");
        assertInstanceOf(MaidFileManagerScreen.class, mc.screen);
        TestGame.click("Close");
        assertNull(mc.screen);
        Main.execute("leave");
    }
}

/*
 * Checks the looping UI music that plays while the mod's screens are open. With a nonzero volume,
 * opening a mod screen starts one looping sound at that volume and vanilla music is told to stop.
 * Swapping one mod screen for another keeps the loop, and closing the last one stops it only after
 * a delay. At zero volume nothing plays and vanilla music gets no stop calls.
 */
package io.github.talsavik.maidfm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import io.github.talsavik.maidfm.config.MaidConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.sounds.SoundManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiMusicManagerTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() {
        Main.boot(gameDir);
        Main.execute("join");
    }

    /** Writes the client volume into the settings file and makes the manager read it again. */
    private static void setVolume(float volume) throws Exception {
        Path file = gameDir.resolve("config/maid_file_manager.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"client_ui_music_volume\": " + volume + "}");
        // Clearing the cached settings field makes MaidConfigManager read the file again on next
        // use, so the new volume applies.
        Field settings = MaidConfigManager.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    @Test
    void loopPlaysWhileModScreensAreOpenAndStopsAfterTheLastCloses() throws Exception {
        setVolume(0.5f);
        Minecraft mc = Minecraft.getInstance();
        SoundManager sounds = mc.getSoundManager();
        Main.execute("key U");
        Main.execute("tick");
        assertInstanceOf(MaidFileManagerScreen.class, mc.screen);
        assertEquals(1, sounds.playing().size());
        assertTrue(sounds.playing().get(0).isLooping());
        assertEquals(0.5f, sounds.playing().get(0).getVolume());

        int stops = mc.getMusicManager().stops();
        Main.execute("tick 20");
        // Over twenty ticks the vanilla music manager gets two stop calls, the count this test
        // expects.
        assertEquals(stops + 2, mc.getMusicManager().stops());

        // One mod screen replacing another keeps the same loop, even past the stop delay.
        mc.setScreen(new MaidBackupBrowserScreen(null));
        // Waiting longer than the stop delay shows that a replacement mod screen keeps the loop
        // rather than letting it end.
        Thread.sleep(800);
        Main.execute("tick");
        assertEquals(1, sounds.playing().size());

        Main.execute("esc");
        assertNull(mc.screen);
        Main.execute("tick");
        // Right after Escape the loop still plays; it ends only once the 800 ms wait has passed
        // and a tick runs.
        assertEquals(1, sounds.playing().size());
        Thread.sleep(800);
        Main.execute("tick");
        assertTrue(sounds.playing().isEmpty());
    }

    @Test
    void zeroVolumePlaysNothingAndLeavesVanillaMusicAlone() throws Exception {
        setVolume(0.0f);
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new MaidFileManagerScreen());
        int stops = mc.getMusicManager().stops();
        Main.execute("tick 20");
        assertTrue(mc.getSoundManager().playing().isEmpty());
        // At zero volume vanilla music gets no stop calls.
        assertEquals(stops, mc.getMusicManager().stops());
        Main.execute("esc");
    }
}

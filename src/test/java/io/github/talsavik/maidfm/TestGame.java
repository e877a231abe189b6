/*
 * Helpers that act on the currently open screen. They find a widget by its label, click at its
 * centre or at a point, and read back the texts the screen draws so tests can check or click them.
 * Every click goes through the launcher's click command rather than calling widgets directly.
 */
package io.github.talsavik.maidfm;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;

/** Drives the stand-in game the way a player does, through the launcher's commands. */
public final class TestGame {

    private TestGame() {}

    /**
     * Returns the first child widget whose message equals label exactly; when none matches it
     * throws AssertionError, so a missing button fails the test.
     */
    public static AbstractWidget widget(String label) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(label))
                .map(w -> (AbstractWidget) w)
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    public static void click(String label) {
        AbstractWidget w = widget(label);
        // Clicks the centre; for a 56x20 button at 6,6 that is 34,16.
        click(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
    }

    public static void click(int x, int y) {
        Main.execute("click " + x + " " + y);
    }

    /** The texts the open screen draws, "x,y text" each. */
    public static List<String> texts() {
        GuiGraphics graphics = new GuiGraphics();
        // Renders with the mouse at -1,-1, outside the screen, and collects each text draw from
        // the recording graphics.
        Minecraft.getInstance().screen.render(graphics, -1, -1, 0);
        return graphics.texts();
    }

    /** Clicks just inside the first text drawn as exactly {@code text}. */
    public static void clickText(String text) {
        String line = texts().stream().filter(t -> t.endsWith(" " + text)).findFirst()
                .orElseThrow(() -> new AssertionError("no text " + text));
        // For a drawn line "12,40 Other Mod" the prefix "12,40" gives a click at 13,41.
        String[] xy = line.substring(0, line.indexOf(' ')).split(",");
        click(Integer.parseInt(xy[0]) + 1, Integer.parseInt(xy[1]) + 1);
    }

    public static boolean shows(String text) {
        return texts().stream().anyMatch(t -> t.endsWith(" " + text));
    }
}

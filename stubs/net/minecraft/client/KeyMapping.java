// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    // stub-only: one press of a key on every mapping bound to it
    public static void click(int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.keyCode == keyCode) m.clickCount++;
        }
    }
}

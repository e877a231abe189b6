// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_U = 85;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}

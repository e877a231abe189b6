package io.github.talsavik.maidfm.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * Key mapping that opens the maid file manager (default U).
 */
public final class MaidFileKeyMappings {

    /** Category of the keybinding (i18n key). */
    public static final String CATEGORY = "key.categories.maid_file_manager";

    /** Shortcut that opens the file management screen, default U. */
    public static final KeyMapping OPEN_MANAGER = new KeyMapping(
            "key.maid_file_manager.open_manager",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_U,
            CATEGORY);

    /**
     * Holds only static key mapping constants and is never instantiated.
     */
    private MaidFileKeyMappings() {
    }
}

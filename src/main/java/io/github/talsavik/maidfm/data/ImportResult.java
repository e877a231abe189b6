package io.github.talsavik.maidfm.data;

import net.minecraft.network.chat.Component;

/**
 * Outcome of importing one maid file; a failure carries the message shown to the player.
 */
public record ImportResult(boolean success, Component message) {

    public static ImportResult ok(Component message) {
        return new ImportResult(true, message);
    }

    public static ImportResult failed(Component message) {
        return new ImportResult(false, message);
    }
}

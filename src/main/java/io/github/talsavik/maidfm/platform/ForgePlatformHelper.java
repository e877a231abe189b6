/*
 * Forge-backed platform queries, reached through a single shared instance from Services.PLATFORM.
 * It lists loaded mods with their display names and gives the game directory that the config and
 * backup-browser paths are built from.
 */
package io.github.talsavik.maidfm.platform;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

public final class ForgePlatformHelper {

    private static final ForgePlatformHelper INSTANCE = new ForgePlatformHelper();

    /**
     * Package-private, so other code reaches the instance through Services.
     */
    static ForgePlatformHelper instance() {
        return INSTANCE;
    }

    private ForgePlatformHelper() {}

    /** Mod id -> display name, in Forge's mod list order. */
    public Map<String, String> getAllMods() {
        Map<String, String> out = new LinkedHashMap<>();
        for (IModInfo info : ModList.get().getMods()) {
            out.put(info.getModId(), info.getDisplayName());
        }
        return out;
    }

    public Path getGameDir() {
        return FMLPaths.GAMEDIR.get();
    }
}

// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    /**
     * Starts empty here, unlike Forge, whose loader fills it with every loaded mod; isLoaded stays
     * false until add.
     */
    private final List<IModInfo> mods = new CopyOnWriteArrayList<>();

    private record Info(String getModId, String getDisplayName) implements IModInfo {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public List<IModInfo> getMods() {
        return List.copyOf(mods);
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(m -> m.getModId().equals(modId));
    }

    // stub-only
    public void add(String modId, String displayName) {
        if (!isLoaded(modId)) mods.add(new Info(modId, displayName));
    }
}

// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package net.minecraftforge.fml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

// Stub: what FML does for this project on a client, in one plain pass.
public class ModLoader {
    private static final List<String> SKIPPED = List.of(
            "net.minecraft.", "net.minecraftforge.", "com.mojang.", "com.github.tartaricacid.");
    // one mod bus shared by every mod of this host
    private static final IEventBus MOD_BUS = new EventBus();

    public static void loadMods() {
        ModList.get().add("minecraft", "Minecraft");
        ModList.get().add("forge", "Forge");
        ModList.get().add("touhou_little_maid", "Touhou Little Maid");
        try {
            readModsToml();
            // The project compiles into the stand-ins' classes directory; its classes are loaded, not initialised.
            Path base = Paths.get(ModLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> walk = Files.walk(base)) {
                for (Path file : (Iterable<Path>) walk.sorted()::iterator) {
                    String name = base.relativize(file).toString().replace(File.separatorChar, '.');
                    if (name.endsWith(".class") && SKIPPED.stream().noneMatch(name::startsWith)) {
                        load(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the mods", e);
        }
        MOD_BUS.post(new RegisterKeyMappingsEvent());
        MOD_BUS.post(new FMLClientSetupEvent());
    }

    private static void load(Class<?> cls) throws ReflectiveOperationException {
        // FML builds only @Mod classes whose id a mods.toml declares; here every @Mod class found
        // is built.
        if (cls.isAnnotationPresent(Mod.class)) cls.getConstructor().newInstance();
        Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
        // The modid attribute is ignored here, while FML registers a subscriber only with the mod
        // it names.
        if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(cls);
        }
    }

    // Tiny reader: modId and displayName of every [[mods]] table.
    private static void readModsToml() throws Exception {
        for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            try (InputStream in = url.openStream()) {
                for (String table : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[")) {
                    String modId = value(table, "modId");
                    String name = value(table, "displayName");
                    if (table.startsWith("mods]]") && modId != null) ModList.get().add(modId, name != null ? name : modId);
                }
            }
        }
    }

    private static String value(String table, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*[\"']([^\"']*)").matcher(table);
        return m.find() ? m.group(1) : null;
    }
}

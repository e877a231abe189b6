// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Language {
    private static volatile Language instance;

    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        // Here the first call loads lazily from the client's resources, whereas Minecraft always
        // has an instance, starting with its built-in en_us before any resource reload.
        if (instance == null) reload();
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    // stub-only: en_us of every namespace, then the selected language over it
    public static void reload() {
        Minecraft mc = Minecraft.getInstance();
        Language language = new Language();
        language.read(mc.getResourceManager(), "en_us");
        language.read(mc.getResourceManager(), mc.getLanguageManager().getSelected());
        instance = language;
    }

    private void read(ResourceManager resources, String code) {
        String file = "lang/" + code + ".json";
        Map<ResourceLocation, Resource> found = resources.listResources("lang", loc -> loc.getPath().equals(file));
        for (Map.Entry<ResourceLocation, Resource> e : found.entrySet()) {
            try (InputStream in = e.getValue().open()) {
                JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                    entries.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (Exception ex) {
                System.out.println("[lang] skipped " + e.getKey() + ": " + ex);
            }
        }
    }
}

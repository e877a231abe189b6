/*
 * Turns raw model identifiers into names for display. When the selected language is lzh or zh_*,
 * it first consults two Chinese lookup tables, keyed by translation key and by English name. These
 * tables are built on the first such call from zh_cn.json and en_us.json files, read from the
 * resource manager and then from tlm_custom_pack folders on disk, and nothing here clears them
 * afterwards. Next it tries the game's translation system, then a client model registry reached by
 * reflection, whose answers are cached. Last, it falls back to the text after the colon.
 */
package io.github.talsavik.maidfm.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.platform.Services;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ModelNames {
    /**
     * Translation key such as model.ns.path.name mapped to its zh_cn value; null until
     * ensureModelNameTables first runs.
     */
    private static Map<String, String> zhByKey;
    /**
     * English name mapped to Chinese name, derived from zhByKey and the en_us entries that share a
     * key.
     */
    private static Map<String, String> zhByEn;
    /**
     * Set before scanning, so the tables are built at most once, even if the scan finds nothing.
     */
    private static boolean modelNamesLoaded;

    /**
     * Makes the reflective class lookup happen only once; if it fails, packModels and packGetInfo
     * stay null and every registry lookup returns null at once.
     */
    private static boolean packLookupTried;
    private static Object packModels;
    private static java.lang.reflect.Method packGetInfo;
    /**
     * Cached per candidate id; an empty string records a miss so repeat lookups skip reflection,
     * because ConcurrentHashMap cannot hold null values.
     */
    private static final Map<String, String> PACK_NAME_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private ModelNames() {
    }

    /**
     * Null or empty input gives "". In English, "amiya:amiya_02" skips the translation step
     * because of its colon and yields "amiya_02". An untranslated "a.b.c" comes back unchanged
     * from translatable, has no colon, and is returned as is.
     */
    public static String display(String raw) {
        if (raw == null || raw.isEmpty()) return "";

        // 0) 当前语言为“文言”/简体/繁体中文时，按内置映射把 key 或英文原名换成中文名。
        if (isZhLikeLanguage()) {
            ensureModelNameTables();
            String zh = zhByKey == null ? null : zhByKey.get(raw);
            // The key table is tried before the English-name table, so a raw value that is both a
            // key and an English name resolves by key.
            if (zh == null) zh = zhByEn == null ? null : zhByEn.get(raw);
            if (zh != null && !zh.isEmpty()) return zh;
        }

        // 1) 看起来是翻译 key（namespace.xxx.yyy，含点号且无冒号）就走原版翻译系统，
        // 它会按当前语言自动选翻译或原文。
        if (raw.indexOf('.') >= 0 && raw.indexOf(':') < 0) {
            try {
                String translated = Component.translatable(raw).getString();
                // Translation returns the key itself when it has no entry, so equality means there
                // is no translation.
                if (translated != null && !translated.isEmpty() && !translated.equals(raw)) {
                    return translated;
                }
            } catch (Throwable ignored) {
            }
        }
        // 2) 否则用冒号截断“前缀”命名空间段，只显示命名空间后面的名字。
        //    例：amiya:amiya_02 -> amiya_02；minecraft:steve -> steve；没有冒号则原样。
        int colon = raw.indexOf(':');
        // A trailing colon such as "ns:" fails the colon + 1 < length test, and the raw string is
        // returned whole.
        return (colon >= 0 && colon + 1 < raw.length()) ? raw.substring(colon + 1) : raw;
    }

    /**
     * 模型 ID（"namespace:path"）的人类可读名，按以下顺序解析：
     *  1) 中文系语言时先查内置中文名表（model.{ns}.{path}.name、model.{path}.name）；
     *  2) 翻译系统里的 model.{ns}.{path}.name；
     *  3) 翻译系统里的 model.{path}.name；
     *  4) TLM 客户端注册表里的自定义名；
     *  5) 截断为路径末段。
     */
    public static String displayModelId(String modelId) {
        if (modelId == null || modelId.isEmpty()) return "";
        int colon = modelId.indexOf(':');
        // colon > 0 excludes a leading colon, so ":foo" takes the bare-id path below and display
        // later strips it to "foo".
        if (colon > 0 && colon + 1 < modelId.length()) {
            String ns = modelId.substring(0, colon);
            String path = modelId.substring(colon + 1);

            // 当前语言为文言（lzh）或 zh_* 时，优先用内置中文名表。
            if (isZhLikeLanguage()) {
                ensureModelNameTables();
                String zh = lookupZh(
                        "model." + ns + "." + path + ".name",
                        "model." + path + ".name");
                if (zh != null && !zh.isEmpty()) {
                    return zh;
                }
            }

            // Same two keys as the Chinese table, namespaced first; a key that comes back
            // unchanged is untranslated and is skipped.
            for (String key : new String[]{
                    "model." + ns + "." + path + ".name",
                    "model." + path + ".name"}) {
                try {
                    String translated = Component.translatable(key).getString();
                    if (translated != null && !translated.isEmpty() && !translated.equals(key)) {
                        return translated;
                    }
                } catch (Throwable ignored) {
                }
            }

            // Tries the full id, then the path; for "amiya:amiya_02" the registry is asked for
            // "amiya:amiya_02" and then for "amiya_02".
            String packName = clientPackModelName(modelId, path);
            if (packName != null && !packName.isEmpty()) return packName;

            return path;
        }

        // 没有命名空间的裸 id：中文系语言优先用中文表，再试客户端注册表，最后走原 display。
        if (isZhLikeLanguage()) {
            ensureModelNameTables();
            String zh = lookupZh("model." + modelId + ".name");
            if (zh != null && !zh.isEmpty()) return zh;
        }
        // Both candidates are the same id; the second pass reads the cached result and adds no
        // reflective call.
        String packName = clientPackModelName(modelId, modelId);
        if (packName != null && !packName.isEmpty()) return packName;
        // display may try the Chinese tables and translation again, then strips any namespace.
        return display(modelId);
    }

    /**
     * 按给定的翻译 key 依次在中文名表里查找，返回第一个非空的中文名；找不到返回 null。
     */
    private static String lookupZh(String... keys) {
        // An empty or unloaded table returns null without checking keys.
        if (zhByKey == null || zhByKey.isEmpty()) return null;
        for (String key : keys) {
            String value = zhByKey.get(key);
            if (value != null && !value.isEmpty()) return value;
        }
        return null;
    }

    /**
     * 当前选用文言（lzh）或任一 zh_* 语言时才启用「走中文名表」。
     * 其余语言仍走游戏自带 translatable（按语言自动翻译）。
     */
    private static boolean isZhLikeLanguage() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.getLanguageManager() == null) return false;
            String code = mc.getLanguageManager().getSelected();
            // "lzh" must match exactly; any code with the zh_ prefix, such as zh_cn or zh_tw, also
            // counts.
            return "lzh".equals(code)
                    || (code != null && code.startsWith("zh_"));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 扫描 当前资源包栈 + 磁盘模型资源包（tlm_custom_pack），只构建一次中文名表。
     *
     * 收集两组语言文件里的 model.*.name 条目：
     *  1) zh_cn.json（中文名）；
     *  2) en_us.json（英文名），用于按英文原名反查中文名。
     * 先从资源管理器读，再合并磁盘包；同一 key 以先扫到的为准。
     *
     * 中文表 zhByKey：key -> 中文名；英文表 zhByEn：英文名 -> 中文名
     * （英文名与中文名不同才收录）。
     */
    private static void ensureModelNameTables() {
        if (modelNamesLoaded) return;
        modelNamesLoaded = true;
        Map<String, String> zh = new HashMap<>();
        Map<String, String> en = new HashMap<>();
        // The resource manager is scanned first, and merges never overwrite, so its entries win
        // over disk files for the same key.
        int fromResourcePack = collectFromResourceManager(zh, en);
        int fromDisk = collectFromModelPackDir(zh, en);
        zhByKey = zh;
        // 跨语言反查：把 英文名 -> 中文名 提前固化成表，查找时直接按英文原名取中文名。
        Map<String, String> byEn = new HashMap<>();
        // Example: zh holds model.a.name -> "Z" and en holds model.a.name -> "Alpha", giving
        // "Alpha" -> "Z". An English name equal to its Chinese value is skipped. When two keys
        // share an English name, the first one in HashMap iteration order wins.
        for (Map.Entry<String, String> e : zh.entrySet()) {
            String enName = en.get(e.getKey());
            String zhName = e.getValue();
            if (enName != null && !enName.isEmpty() && !enName.equals(zhName)) {
                byEn.putIfAbsent(enName, zhName);
            }
        }
        zhByEn = byEn;
        Constants.LOG.info("[maid_file_manager] 模型中文名表已加载: lang={}, zhKey={}, enKey={}, en→zh={}, 资源包文件={}, 磁盘文件={}",
                currentLanguageCode(), zh.size(), en.size(), byEn.size(), fromResourcePack, fromDisk);
    }

    private static String currentLanguageCode() {
        try {
            Minecraft mc = Minecraft.getInstance();
            return mc == null || mc.getLanguageManager() == null ? "?" : mc.getLanguageManager().getSelected();
        } catch (Throwable ignored) {
            return "?";
        }
    }

    private static int collectFromResourceManager(Map<String, String> zh, Map<String, String> en) {
        int count = 0;
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) return 0;
            ResourceManager rm = mc.getResourceManager();
            if (rm == null) return 0;
            // 中文系语言都用 zh_cn 当“中文源”。
            count += collectLangFiles(rm, "zh_cn.json", zh);
            count += collectLangFiles(rm, "en_us.json", en);
        } catch (Throwable t) {
            Constants.LOG.warn("[maid_file_manager] 从资源管理器收集模型名失败: {}", t.toString());
        }
        return count;
    }

    /** 扫描资源管理器里所有 assets/<ns>/lang/<fileName>，把 model.*.name 合并进 out。返回文件数。 */
    private static int collectLangFiles(ResourceManager rm, String fileName, Map<String, String> out) {
        int count = 0;
        try {
            String suffix = "lang/" + fileName;
            Map<ResourceLocation, Resource> map = rm.listResources("lang",
                    loc -> loc.getPath().endsWith(suffix) || loc.getPath().equals(suffix));
            for (Resource resource : map.values()) {
                try (InputStream in = resource.open()) {
                    // The count goes up for every file that opens and reads, even if its JSON
                    // yields nothing, because mergeModelNames swallows parse errors; an I/O
                    // failure skips the file without counting it.
                    mergeModelNames(new String(in.readAllBytes(), StandardCharsets.UTF_8), out);
                    count++;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable t) {
            Constants.LOG.warn("[maid_file_manager] 收集 {} 失败: {}", fileName, t.toString());
        }
        return count;
    }

    /** 扫描磁盘上 tlm_custom_pack 里的 zh_cn.json / en_us.json，分别合并进 zh / en。返回文件数。 */
    private static int collectFromModelPackDir(Map<String, String> zh, Map<String, String> en) {
        int count = 0;
        try {
            Path gameDir = Services.PLATFORM.get().getGameDir();
            if (gameDir == null) return 0;
            // Both the game directory and its parent are checked; a null parent leaves a null
            // entry that the loop skips.
            Path[] candidates = {
                    gameDir.resolve("tlm_custom_pack"),
                    gameDir.getParent() == null ? null : gameDir.getParent().resolve("tlm_custom_pack")
            };
            for (Path packs : candidates) {
                if (packs == null || !Files.isDirectory(packs)) continue;
                // Walk depth 8 and the 4000-file cap bound the scan; try-with-resources closes the
                // directory stream.
                try (Stream<Path> walk = Files.walk(packs, 8)) {
                    List<Path> langFiles = walk
                            .filter(Files::isRegularFile)
                            .filter(path -> {
                                Path name = path.getFileName();
                                if (name == null) return false;
                                String fileName = name.toString();
                                return "zh_cn.json".equals(fileName) || "en_us.json".equals(fileName);
                            })
                            .limit(4000)
                            .toList();
                    for (Path langFile : langFiles) {
                        try {
                            String text = new String(Files.readAllBytes(langFile), StandardCharsets.UTF_8);
                            String fileName = langFile.getFileName().toString();
                            // The filter admits only the two names, so any file that is not
                            // zh_cn.json is en_us.json.
                            mergeModelNames(text, "zh_cn.json".equals(fileName) ? zh : en);
                            count++;
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
            Constants.LOG.warn("[maid_file_manager] 扫描 tlm_custom_pack 失败: {}", t.toString());
        }
        return count;
    }

    /** 把一份语言文件里的所有 "model.*.name" 条目合并进 out（不覆盖已有）。 */
    private static void mergeModelNames(String json, Map<String, String> out) {
        if (json == null || json.isEmpty() || out == null) return;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                String key = e.getKey();
                // Only keys shaped model.*.name with primitive values are taken; number or boolean
                // values are stored as their string form, and objects or arrays are skipped.
                if (key.startsWith("model.") && key.endsWith(".name") && e.getValue().isJsonPrimitive()) {
                    // putIfAbsent keeps the first value seen for a key, so scan order decides
                    // duplicates.
                    out.putIfAbsent(key, e.getValue().getAsString());
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /** 在客户端注册表里按候选 key 查自定义名；结果缓存，空串表示未命中。 */
    private static String clientPackModelName(String... candidates) {
        // Candidates are tried in order, and the first non-empty name wins; null means every
        // candidate missed.
        for (String candidate : candidates) {
            if (candidate == null || candidate.isEmpty()) continue;
            String cached = PACK_NAME_CACHE.get(candidate);
            if (cached != null) {
                if (!cached.isEmpty()) return cached;
                continue;
            }
            String resolved = lookupPackName(candidate);
            PACK_NAME_CACHE.put(candidate, resolved == null ? "" : resolved);
            if (resolved != null && !resolved.isEmpty()) return resolved;
        }
        return null;
    }

    /** 通过反射读 TLM 客户端注册表 — TLM 不存在则跳过。 */
    private static String lookupPackName(String modelId) {
        // Resolves the loader's MAID_MODELS field and its getInfo(String) method once; any failure
        // disables lookups for the rest of the run.
        if (!packLookupTried) {
            packLookupTried = true;
            try {
                Class<?> loader = Class.forName("com.github.tartaricacid.touhoulittlemaid.client.resource.CustomPackLoader");
                packModels = loader.getField("MAID_MODELS").get(null);
                if (packModels != null) {
                    packGetInfo = packModels.getClass().getMethod("getInfo", String.class);
                }
            } catch (Throwable ignored) {
                packModels = null;
                packGetInfo = null;
            }
        }
        if (packModels == null || packGetInfo == null) return null;
        try {
            Object opt = packGetInfo.invoke(packModels, modelId);
            // Anything other than a non-empty Optional counts as a miss.
            if (!(opt instanceof java.util.Optional<?> optional) || optional.isEmpty()) return null;
            Object info = optional.get();
            Object rawName = info.getClass().getMethod("getName").invoke(info);
            return readable(rawName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** MOD 给的 name 可能是 "{key}"（包了一层花括号）或已写死的字面名。 */
    private static String readable(Object rawName) {
        if (!(rawName instanceof String)) return null;
        String key = (String) rawName;
        if (key.isEmpty()) return null;
        // "{model.a.name}" becomes "model.a.name"; "{}" is too short to unwrap and is returned
        // literally, since it has no dot.
        if (key.startsWith("{") && key.endsWith("}") && key.length() > 2) {
            key = key.substring(1, key.length() - 1);
        }
        // 像翻译 key（namespace.x.y）的名字翻译不出来时返回 null，不拿 key 当名字；
        // 已经写死的字面名（不像 key）去掉花括号后返回。
        boolean looksLikeKey = key.indexOf('.') >= 0 && key.indexOf(':') < 0;
        if (looksLikeKey) {
            try {
                String translated = Component.translatable(key).getString();
                // An untranslatable key gives null rather than the key, so the caller moves on to
                // its path fallback.
                return (translated == null || translated.isEmpty() || translated.equals(key)) ? null : translated;
            } catch (Throwable ignored) {
                return null;
            }
        }
        return key;
    }
}

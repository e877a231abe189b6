/*
 * Checks how model ids and names become display text. Under English a translation is used when one
 * exists, otherwise the id's path. Under Classical Chinese, which has no lang file, the zh tables
 * answer first, including zh_cn.json files inside custom packs on disk, and only then the English
 * fallback.
 */
package io.github.talsavik.maidfm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelNamesTest {

    @TempDir
    static Path gameDir;

    @Test
    void zhTablesComeFirstThenTranslationsThenThePath() throws Exception {
        Main.boot(gameDir);
        // A pack in tlm_custom_pack whose zh_cn.json names diskmaids:carol, which is reached only
        // through the zh tables.
        Path pack = Files.createDirectories(gameDir.resolve("tlm_custom_pack/diskpack/assets/diskmaids/lang"));
        Files.writeString(pack.resolve("zh_cn.json"), "{\"model.diskmaids.carol.name\": \"卡罗尔\"}");

        assertEquals("Alice", ModelNames.displayModelId("testmaids:alice"));
        // bob has no name anywhere, so its path is shown.
        assertEquals("bob", ModelNames.displayModelId("testmaids:bob"));
        assertEquals("amiya_02", ModelNames.display("amiya:amiya_02"));
        assertEquals("Alice", ModelNames.display("model.testmaids.alice.name"));

        // Classical Chinese has no lang file here, so translations fall back to English while the
        // zh tables answer first.
        Minecraft.getInstance().getLanguageManager().setSelected("lzh");
        assertEquals("爱丽丝", ModelNames.displayModelId("testmaids:alice"));
        assertEquals("卡罗尔", ModelNames.displayModelId("diskmaids:carol"));
        // A plain English name is also mapped through the zh tables.
        assertEquals("爱丽丝", ModelNames.display("Alice"));
        assertEquals("bob", ModelNames.displayModelId("testmaids:bob"));
    }
}

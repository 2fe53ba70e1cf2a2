package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.server.StandinPlayer;

class LifecycleTest extends PluginTest {

    @Test
    void enableWritesConfigsRegistersCommandsAndHooksPlaceholders() {
        File folder = plugin.getDataFolder();
        for (String f : new String[] {"config.yml", "messages.yml", "koszyki.yml", "shop.yml", "save.yml"}) {
            assertTrue(new File(folder, f).isFile(), f);
        }
        assertTrue(server.log().stream().anyMatch(l -> l.contains("Cukierek albo Psikus")), "banner");
        assertTrue(server.log().stream().noneMatch(l -> l.startsWith("[SEVERE]") || l.startsWith("[WARNING]")),
                String.join("\n", server.log()));
        StandinPlayer ala = server.join("Ala", false);
        cmd(ala, "cukierek");
        assertEquals("ᴄᴜᴋɪᴇʀᴇᴋ ᴀʟʙᴏ ᴘsɪᴋᴜs", ala.openTitle());
        assertEquals("0", server.papi(ala, "%cukierekalbopsikus_candies%"));
    }
}

/*
 * Checks what enabling the plugin leaves behind and that player data persists. After enabling, the
 * default files must exist in the data folder, the log must be clean and the main menu must work.
 * Values must survive a stop followed by a fresh start in the same folder. The restart test
 * depends on dir staying the same across both StandinServer.start calls, and on
 * PluginTest.stopServer stopping only the server that is current.
 */
package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.data.PlayerData;
import standin.server.StandinPlayer;
import standin.server.StandinServer;

class LifecycleTest extends PluginTest {

    @Test
    void enableWritesConfigsRegistersCommandsAndHooksPlaceholders() {
        File folder = plugin.getDataFolder();
        // Each shipped resource must be a file after onEnable; the file name is the assertion
        // message, so a failure names the missing file.
        for (String f : new String[] {"config.yml", "messages.yml", "koszyki.yml", "shop.yml", "save.yml"}) {
            assertTrue(new File(folder, f).isFile(), f);
        }
        assertTrue(server.log().stream().anyMatch(l -> l.contains("Cukierek albo Psikus")), "banner");
        // Any line starting with SEVERE or WARNING fails the test, and the whole log is printed as
        // the message.
        assertTrue(server.log().stream().noneMatch(l -> l.startsWith("[SEVERE]") || l.startsWith("[WARNING]")),
                String.join("\n", server.log()));
        StandinPlayer ala = server.join("Ala", false);
        cmd(ala, "cukierek");
        assertEquals("ᴄᴜᴋɪᴇʀᴇᴋ ᴀʟʙᴏ ᴘsɪᴋᴜs", ala.openTitle());
        // A player who has just joined starts with a balance placeholder of 0.
        assertEquals("0", server.papi(ala, "%cukierekalbopsikus_candies%"));
    }

    @Test
    void playerDataSurvivesARestartAndSpentKeysLeaveTheFile() throws Exception {
        StandinPlayer ala = server.join("Ala", false);
        PlayerData d = data(ala);
        d.setCandies(120);
        d.addKey("rare", 2);
        d.addKey("epic", 1);
        d.addBag("basic", 3);
        d.setQuestProgress("zbieracz", 7);
        d.claimQuest("otwieracz");
        d.completeAchievement("pierwsza");
        d.claimAchievement("pierwsza");
        d.addPlaytimeSeconds(600);
        d.claimPlaytime("30min");
        d.setStreakBest(4);
        d.addPendingReward("basic_bag");
        // Removing both rare keys leaves a count of zero, which must vanish from the map and from
        // save.yml, as the checks below show.
        d.removeKey("rare", 2);
        // Stopping writes the data; the new server and plugin are put into the inherited fields so
        // that stopServer later stops the restarted server.
        server.stop();

        server = StandinServer.start(dir.toFile());
        plugin = server.enable(CukierekAlboPsikusPlugin.class);
        // Looking up by UUID and name reads the player back from save.yml without a join.
        PlayerData back = plugin.getPlayerDataManager().get(ala.getUniqueId(), "Ala");
        assertEquals(120, back.getCandies());
        assertEquals(Map.of("epic", 1), back.getKeys());
        assertEquals(3, back.getBagCount("basic"));
        assertEquals(7, back.getQuestProgress("zbieracz"));
        assertEquals(Set.of("otwieracz"), back.getQuestsClaimed());
        assertTrue(back.isAchievementCompleted("pierwsza") && back.isAchievementClaimed("pierwsza"));
        assertEquals(600, back.getPlaytimeSeconds());
        assertTrue(back.isPlaytimeClaimed("30min"));
        assertEquals(4, back.getStreakBest());
        assertEquals(List.of("basic_bag"), back.getPendingRewards());
        String save = Files.readString(new File(plugin.getDataFolder(), "save.yml").toPath());
        assertFalse(save.contains("rare:"), save);
        // The basket store and the admin history are written beside save.yml.
        assertTrue(new File(plugin.getDataFolder(), "basket-data.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "admin-history.yml").isFile());
    }

    @Test
    void changedDataIsWrittenOnAutoSaveAndOnQuit() {
        StandinPlayer ala = server.join("Ala", false);
        File save = new File(plugin.getDataFolder(), "save.yml");
        String path = "players." + ala.getUniqueId() + ".candies";
        data(ala).setCandies(33);
        // 300 * 20 + 1 ticks is just past 300 seconds at 20 ticks per second, so the auto-save
        // must have run by then.
        server.tick(300 * 20 + 1);
        // A default of -1 makes a missing key fail in a way that is distinct from a saved 0.
        assertEquals(33, YamlConfiguration.loadConfiguration(save).getLong(path, -1));
        data(ala).setCandies(44);
        // Quitting writes the data at once, since no ticks pass before the file is read.
        server.quit("Ala");
        assertEquals(44, YamlConfiguration.loadConfiguration(save).getLong(path, -1));
    }
}

/*
 * Tests the cukierekadmin command and its menus through the plugin and the test server. The tests
 * click menu slots by raw index and read menu ids, titles, lore, chat and console output. They
 * check permissions, the console path, the balance and item commands, player list paging, profile
 * edits, and the admin log written to admin-history.yml.
 */
package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.server.StandinPlayer;

class AdminTest extends PluginTest {

    private static final String PANEL = "ᴀᴄᴍᴇsᴛᴜᴅɪᴏ • ᴀᴅᴍɪɴ ᴘᴀɴᴇʟ";

    private String menu(Player p) {
        return plugin.getGuiManager().getActiveGui(p);
    }

    private String console() {
        return String.join("\n", server.console().messages());
    }

    /** Writes one value into a config file on disk, keeping the click limit off. */
    private void writeConfig(String path, Object value) throws Exception {
        File file = new File(plugin.getDataFolder(), "config.yml");
        // Loaded from disk rather than from the plugin's memory, so the plugin sees the change
        // only after a reload.
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        yml.set(path, value);
        yml.set("security.max-clicks-per-second", 100000);
        yml.save(file);
    }

    /** The entries of admin-history.yml as written on disk, newest first. */
    private List<Map<?, ?>> adminLog() {
        List<?> list = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "admin-history.yml"))
                .getList("entries");
        // Each entry is a YAML map with keys such as type, target-name, old-value and new-value.
        return list.stream().<Map<?, ?>>map(o -> (Map<?, ?>) o).toList();
    }

    @Test
    void panelOpensForAdminsConsoleGetsHelp() {
        StandinPlayer adm = server.join("Adm", true);
        for (String line : new String[] {"cukierekadmin", "cukierekadmin gui", "cukierekadmin panel"}) {
            // Closing first means openTitle reflects the menu this line opened, not one left open
            // by the previous loop pass.
            server.close(adm);
            cmd(adm, line);
            assertEquals(PANEL, adm.openTitle(), line);
            assertEquals("ADMIN", menu(adm));
        }
        server.close(adm);
        plugin.getGuiManager().openAdmin(adm, "ADMIN_NO_SUCH_MENU");
        assertEquals(PANEL, adm.openTitle(), "an unknown admin id falls back to the panel");

        // The console gets the text help for the bare command, and the panel form is refused for
        // non-players.
        cmd(server.console(), "cukierekadmin");
        assertTrue(console().contains("=== Cukierek albo Psikus: admin ==="), console());
        assertTrue(console().contains("/cukierekadmin inspect <gracz> - dane gracza"));
        cmd(server.console(), "cukierekadmin panel");
        assertTrue(console().contains("Ta komenda jest tylko dla graczy."));

        StandinPlayer ala = server.join("Ala", false);
        cmd(ala, "cukierekadmin gui");
        // Without the admin permission the menu does not open at all.
        assertTrue(chat(ala).contains("Nie masz uprawnien."));
        assertNull(ala.openTitle());
    }

    @Test
    void reloadNeedsItsOwnPermissionAndReadsDisk() throws Exception {
        StandinPlayer ala = server.join("Ala", false);
        ala.addPermission("normezo.cukierek.admin");
        // event.enabled is false on disk, but the refused reload must leave the plugin's value at
        // true.
        writeConfig("event.enabled", false);
        cmd(ala, "cukierekadmin reload");
        assertTrue(chat(ala).contains("Nie masz uprawnien."), chat(ala));
        assertTrue(plugin.getConfigManager().isEventEnabled());

        ala.addPermission("normezo.cukierek.reload");
        cmd(ala, "cukierekadmin reload");
        assertTrue(chat(ala).contains("Przeladowano konfiguracje."), chat(ala));
        // torby is used here only to show that the reloaded value, false, is in effect.
        cmd(ala, "cukierek torby");
        assertTrue(chat(ala).contains("Wydarzenie Halloween jest teraz wylaczone."));

        writeConfig("event.enabled", true);
        cmd(ala, "cukierekadmin");
        // Slot 42 of the admin panel reloads every file and keeps the panel open, which brings
        // back the true now on disk.
        click(ala, 42);
        assertTrue(chat(ala).contains("Przeladowano wszystkie pliki konfiguracyjne."), chat(ala));
        assertTrue(plugin.getConfigManager().isEventEnabled());
        assertEquals("ADMIN", menu(ala));
    }

    @Test
    void candyGiveAndInspectCommands() {
        StandinPlayer ala = server.join("Ala", false);
        var c = server.console();
        // give with candy adds to the balance, here from 0 to 5; the candy command that follows
        // replaces it instead.
        cmd(c, "cukierekadmin give Ala candy 5");
        assertEquals(5, data(ala).getCandies());
        assertTrue(console().contains("Dodano 5 cukierkow graczowi Ala."));
        cmd(c, "cukierekadmin candy Ala 55");
        assertEquals(55, data(ala).getCandies(), "candy sets the balance, it does not add");
        assertTrue(console().contains("Saldo gracza Ala ustawiono na 55."), console());
        cmd(c, "cukierekadmin give Ala key epic 2");
        assertEquals(2, data(ala).getKeyCount("epic"));
        assertTrue(console().contains("Dano epic x2 graczowi Ala."), console());
        // With no amount given, give bag hands out one bag.
        cmd(c, "cukierekadmin give Ala bag basic");
        assertEquals(1, data(ala).getBagCount("basic"));
        // Counts the non-null slots in the inventory: the two epic keys share one stack, plus the
        // bag.
        assertEquals(2, ala.getInventory().getContents().length - java.util.Arrays.stream(
                ala.getInventory().getContents()).filter(java.util.Objects::isNull).count(), "a key stack and a bag");
        cmd(c, "cukierekadmin inspect Ala");
        assertTrue(console().contains("=== Gracz Ala ===") && console().contains("Cukierki: 55"), console());

        // Each of the three commands naming an offline player fails with the same message and
        // changes nothing.
        cmd(c, "cukierekadmin candy Nikt 5");
        cmd(c, "cukierekadmin give Nikt key rare");
        cmd(c, "cukierekadmin inspect Nikt");
        assertEquals(3, c.messages().stream().filter(m -> m.contains("Nie znaleziono gracza Nikt.")).count());
        // A non-numeric amount is reported back, and the balance stays at 55.
        cmd(c, "cukierekadmin candy Ala piec");
        assertTrue(console().contains("Nieprawidlowa ilosc: piec"), console());
        assertEquals(55, data(ala).getCandies());
    }

    @Test
    void playerListPagesAndProfileChangesAreLogged() {
        StandinPlayer adm = server.join("Adm", true);
        StandinPlayer ala = server.join("Ala", false);
        // With 21 more players, 23 are online; page 1 holds 21 of them, so there are two pages.
        for (int i = 0; i < 21; i++) server.join(String.format("P%02d", i), false);
        cmd(adm, "cukierekadmin");
        click(adm, 20);
        assertEquals("ADMIN_PLAYERS", menu(adm));
        assertTrue(lore(adm.getOpenInventory().getTopInventory().getItem(4)).contains("Strona: 1/2"));
        // Slot 50 moves to the next page, which holds the last two players in slots 10 and 11;
        // slot 48 moves back.
        click(adm, 50);
        assertEquals("P19 ●", slotName(adm, 10));
        assertEquals("P20 ●", slotName(adm, 11));
        click(adm, 48);
        assertEquals("Ala ●", slotName(adm, 11));

        // Opens the profile of the player shown in slot 11.
        click(adm, 11);
        assertEquals("ADMIN_PROFILE", menu(adm));
        click(adm, 28); // -1 on a balance of 0
        // The failed removal is reported and not logged, since the log below has only three
        // entries.
        assertTrue(chat(adm).contains("Operacja nieudana."), chat(adm));
        // Slot 20 adds 8 and slot 28 then removes 1: 0 + 8 - 1 = 7.
        click(adm, 20);
        click(adm, 28);
        assertEquals(7, data(ala).getCandies());
        assertTrue(chat(adm).contains("Operacja wykonana: +8 cukierkow dla Ala"), chat(adm));
        assertTrue(lore(adm.getOpenInventory().getTopInventory().getItem(4)).contains("Cukierki: 7"));
        // Slot 36 gives one rare key, which arrives as an item in Ala's slot 0.
        click(adm, 36);
        assertEquals(1, data(ala).getKeyCount("rare"));
        assertTrue(name(ala.getInventory().getItem(0)).contains("Klucz rzadki"));

        List<Map<?, ?>> log = adminLog();
        // The log is newest first: the key, then the removal, then the addition.
        assertEquals(List.of("KEY_GIVE:rare", "CANDY_REMOVE", "CANDY_ADD"), log.stream().map(m -> m.get("type")).toList());
        assertEquals("Ala", log.get(1).get("target-name"));
        // The removal entry records the balance before and after it, 8 to 7.
        assertEquals(8, ((Number) log.get(1).get("old-value")).intValue());
        assertEquals(7, ((Number) log.get(1).get("new-value")).intValue());
    }

    @Test
    void keyCandySettingsRewardsStatsAndHistoryMenus() {
        StandinPlayer adm = server.join("Adm", true);
        cmd(adm, "cukierekadmin");
        click(adm, 22);
        assertEquals("ADMIN_KEYS", menu(adm));
        click(adm, 20); // the second key, epic
        click(adm, 38); // x8
        // Slot 43 confirms the grant for the selected key and amount.
        click(adm, 43);
        assertEquals(8, data(adm).getKeyCount("epic"));
        assertTrue(chat(adm).contains("Przyznano: epic x8"), chat(adm));

        // Slot 45 returns to the panel, and is used before each next section.
        click(adm, 45);
        click(adm, 24);
        assertEquals("ADMIN_CANDIES", menu(adm));
        // Slot 20 adds 500 to the admin's own balance.
        click(adm, 20);
        assertEquals(500, data(adm).getCandies());
        // Slot 23 gives a physical candy item, checked in slot 1, after the slot the granted keys
        // took.
        click(adm, 23);
        assertTrue(plugin.getCandyService().isPhysicalCandy(adm.getInventory().getItem(1)));
        assertEquals(500, data(adm).getCandies(), "a physical candy leaves the balance alone");

        click(adm, 45);
        click(adm, 29);
        assertEquals("ADMIN_SETTINGS", menu(adm));
        assertEquals("● RANKING ON", slotName(adm, 30));
        // Toggling writes the setting to config.yml on disk as well as relabelling the button.
        click(adm, 30);
        assertEquals("○ RANKING OFF", slotName(adm, 30));
        assertTrue(chat(adm).contains("Ustawiono features.ranking = false"));
        assertFalse(YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"))
                .getBoolean("features.ranking", true));

        click(adm, 45);
        click(adm, 31);
        assertEquals("ADMIN_REWARDS", menu(adm));
        // Slot 19 shows a crate reward that needs the rare key, and slot 28 shows the basic bag by
        // id.
        assertTrue(lore(adm.getOpenInventory().getTopInventory().getItem(19)).contains("Wymagany klucz: rare"));
        assertTrue(lore(adm.getOpenInventory().getTopInventory().getItem(28)).contains("ID: basic"));

        click(adm, 45);
        click(adm, 33);
        assertEquals("ADMIN_STATS", menu(adm));
        // The stats lore matches the totals made above: 500 candies and 8 keys.
        assertEquals(List.of("500"), lore(adm.getOpenInventory().getTopInventory().getItem(22)));
        assertEquals(List.of("8"), lore(adm.getOpenInventory().getTopInventory().getItem(24)));

        click(adm, 45);
        click(adm, 38);
        assertEquals("ADMIN_HISTORY", menu(adm));
        // History runs newest first from slot 10; the physical candy and the menu visits add no
        // entry, which leaves three.
        assertEquals("SETTING:features.ranking", slotName(adm, 10));
        assertEquals("CANDY_ADD", slotName(adm, 11));
        assertEquals("KEY_GIVE:epic", slotName(adm, 12));
        assertEquals(3, adminLog().size());
    }
}

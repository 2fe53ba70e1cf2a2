/*
 * Checks the plugin's menus from a player's side. Each test joins a player on the test server,
 * sends commands or slot clicks, then reads the open inventory's title, item names and lore, and
 * asks GuiManager which menu id it counts as active. Titles are the proof of which menu is shown,
 * so the expected titles must match the rendered text exactly. Player data and config are always
 * changed before the command that renders the menu, since each menu shows what held when it was
 * drawn.
 */
package pl.normezo.cukierekalbopsikus.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.PluginTest;
import standin.server.StandinPlayer;

class MenusTest extends PluginTest {

    /**
     * Compared character for character with openTitle, small-capital letters included.
     */
    static final String MAIN = "ᴄᴜᴋɪᴇʀᴇᴋ ᴀʟʙᴏ ᴘsɪᴋᴜs";
    static final String BAGS = "ᴛᴏʀʙʏ ʜᴀʟʟᴏᴡᴇᴇɴ";

    @Test
    void mainHubOpensFromEveryAliasAndItsButtonsOpenEverySubmenu() {
        StandinPlayer ala = server.join("Ala", false);
        for (String line : new String[] {"cukierek", "cukierek gui", "cukierek menu"}) {
            // Closing first makes each pass start with no menu, so a hub left open by the previous
            // alias cannot satisfy the assertion on its own.
            server.close(ala);
            cmd(ala, line);
            assertEquals(MAIN, ala.openTitle(), line);
        }
        // Hub slot to submenu title. Map.ofEntries gives no iteration order, so each entry reopens
        // the hub itself instead of relying on where the previous one left the player.
        Map<Integer, String> submenus = Map.ofEntries(
                Map.entry(4, "ᴍᴀɢᴀᴢʏɴ ᴄᴜᴋɪᴇʀᴋᴏᴡ"), Map.entry(10, BAGS),
                Map.entry(12, "sᴋʀᴢʏɴɪᴇ ʜᴀʟʟᴏᴡᴇᴇɴ"), Map.entry(14, "ᴢᴀᴅᴀɴɪᴀ"),
                Map.entry(16, "ᴘsɪᴋᴜsʏ"), Map.entry(20, "ᴏsɪᴀɢɴɪᴇᴄɪᴀ"),
                Map.entry(22, "ʀᴀɴᴋɪɴɢ"), Map.entry(24, "sᴋʟᴇᴘ ʜᴀʟʟᴏᴡᴇᴇɴ"),
                Map.entry(29, "ᴜᴋʀʏᴛᴇ ᴄᴜᴋɪᴇʀᴋɪ"), Map.entry(31, "ᴋᴏʟᴇᴋᴄᴊᴀ"),
                Map.entry(33, "ɴᴀɢʀᴏᴅʏ ᴢᴀ ᴄᴢᴀs ɢʀʏ"), Map.entry(49, "sᴇʀɪᴇ ᴀᴋᴛʏᴡɴᴏsᴄɪ"));
        submenus.forEach((slot, title) -> {
            // Needed because the previous click left a submenu open, and the slot numbers belong
            // to the hub's layout.
            cmd(ala, "cukierek");
            click(ala, slot);
            assertEquals(title, ala.openTitle(), "MAIN slot " + slot);
        });
        // This menu has no hub button in the map, so it is opened and checked by id rather than by
        // title.
        plugin.getGuiManager().open(ala, "BAG_REWARDS");
        assertEquals("BAG_REWARDS", plugin.getGuiManager().getActiveGui(ala));
    }

    @Test
    void keysMenuShowsTheKeyCounts() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).addKey("rare", 2);
        plugin.getGuiManager().open(ala, "KEYS");
        assertEquals("KEYS", plugin.getGuiManager().getActiveGui(ala));
        // Slot 11 shows a key type that was never added, so it must read 0; slot 13 shows the two
        // rare keys.
        assertEquals("Zwykly: 0", slotName(ala, 11));
        assertEquals("Rzadki: 2", slotName(ala, 13));
    }

    @Test
    void backReturnsThroughHistoryOrToMainAndCloseForgetsTheMenu() {
        StandinPlayer ala = server.join("Ala", false);
        GuiManager gui = plugin.getGuiManager();
        cmd(ala, "cukierek");
        click(ala, 10);
        assertEquals(BAGS, ala.openTitle());
        click(ala, 36); // back pops MAIN from the history
        assertEquals(MAIN, ala.openTitle());
        click(ala, 53); // close
        // One tick passes before the checks, so a close carried out on the next tick has happened
        // by the time the title is read.
        server.tick(1);
        assertNull(ala.openTitle());
        // The manager's own record must drop the menu too, not only the inventory view.
        assertFalse(gui.isGuiOpen(ala));

        // Opened directly, without history: back still leads to MAIN.
        cmd(ala, "cukierek torby");
        assertEquals(BAGS, ala.openTitle());
        click(ala, 36);
        assertEquals(MAIN, ala.openTitle());
        // The active id must agree with the shown title after a back.
        assertEquals("MAIN", gui.getActiveGui(ala));
        // Going back did not put BAGS on the history, so a second back from MAIN closes.
        gui.goBack(ala);
        server.tick(1);
        assertNull(ala.openTitle());
    }

    @Test
    void rankingOrdersByCriteriaWithOwnPositionTiesAndZeroValues() {
        config().set("ranking.update-interval-seconds", -1); // rebuild on each read
        StandinPlayer ala = server.join("Ala", false);
        StandinPlayer bob = server.join("Bob", false);
        StandinPlayer cez = server.join("Cez", false);
        // Candies: Bob 250, Ala 100, Cez 0. Bags opened: Cez 3, Ala 1, Bob 0. Each ranking below
        // leaves out whoever has 0.
        data(ala).setCandies(100);
        data(bob).setCandies(250);
        data(ala).incrementBagsOpened();
        for (int i = 0; i < 3; i++) data(cez).incrementBagsOpened();

        cmd(ala, "cukierek ranking");
        assertEquals("ʀᴀɴᴋɪɴɢ", ala.openTitle());
        // By candies, Bob is first in slot 10 and Ala second in slot 11; entries fill the slots
        // from 10 upward.
        assertEquals("#1 Bob", slotName(ala, 10));
        // The entry's lore is just the ranked value, here Bob's 250.
        assertEquals(List.of("250"), lore(ala.getOpenInventory().getTopInventory().getItem(10)));
        assertEquals("#2 Ala", slotName(ala, 11));
        // Slot 40 shows the viewer's own place.
        assertEquals("Twoja pozycja: #2", slotName(ala, 40));
        // Cez has 0 candies: left out of the list and shown as "?".
        assertFalse(slotName(ala, 12).startsWith("#"));
        // Cez opens the ranking through the top alias and, being left out of the list, gets a
        // question mark in place of a number.
        cmd(cez, "cukierek top");
        assertEquals("Twoja pozycja: #?", slotName(cez, 40));

        // Only the criteria key changes. Because the ranking is rebuilt on every read, the next
        // command shows the new order: Cez with 3 bags, then Ala with 1, and Bob with 0 left out.
        config().set("ranking.criteria", "bags_opened");
        cmd(ala, "cukierek ranking");
        assertEquals("#1 Cez", slotName(ala, 10));
        assertEquals("#2 Ala", slotName(ala, 11));
        assertFalse(slotName(ala, 12).startsWith("#"));

        // Equal values still get consecutive, distinct positions.
        data(bob).incrementBagsOpened();
        // Ala and Bob now both have 1 bag, tied behind Cez's 3.
        cmd(ala, "cukierek ranking");
        // substring(3) drops the three characters of "#2 " or "#3 ". This works only because the
        // positions here have one digit.
        String second = slotName(ala, 11), third = slotName(ala, 12);
        assertTrue(second.startsWith("#2 ") && third.startsWith("#3 "), second + " / " + third);
        // Compared as a set because only places 2 and 3 for the tied pair are fixed, not which of
        // them comes first.
        assertEquals(Set.of("Ala", "Bob"), Set.of(second.substring(3), third.substring(3)));
    }
}

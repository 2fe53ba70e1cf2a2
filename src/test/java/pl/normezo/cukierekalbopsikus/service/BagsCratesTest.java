/*
 * Tests opening bags and crates the way a player does it. Items are handed out by the console
 * admin command or by the bag and crate services. A menu slot is then clicked or the held item is
 * used, and the results are read from chat, the player's counters and the inventory. With
 * animations on, the reward comes some ticks later, so the test advances the server clock; with
 * features.animations false, everything happens within the call. A crate needs the key item
 * itself, not only a count in the player's data.
 */
package pl.normezo.cukierekalbopsikus.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.PluginTest;
import standin.server.StandinPlayer;

class BagsCratesTest extends PluginTest {

    static final String CRATES = "sᴋʀᴢʏɴɪᴇ ʜᴀʟʟᴏᴡᴇᴇɴ";

    /**
     * True when any occupied slot holds an item that ItemIdentityManager marks with this type and
     * id. Plugin items are therefore found by their tag rather than by material, and an empty
     * inventory gives false.
     */
    private boolean holds(StandinPlayer p, String type, String id) {
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(i -> plugin.getItemIdentityManager().isId(i, type, id));
    }

    @Test
    void bagClickedInMenuOpensAfterTheAnimationWithRewardsAndQuestProgress() {
        StandinPlayer ala = server.join("Ala", false);
        cmd(server.console(), "cukierekadmin give Ala bag basic");
        cmd(ala, "cukierek torby");
        assertEquals("ᴛᴏʀʙʏ ʜᴀʟʟᴏᴡᴇᴇɴ", ala.openTitle());
        // The bag menu's lore reports the single bag just given by the console command.
        assertTrue(lore(ala.getOpenInventory().getTopInventory().getItem(10)).contains("Posiadane: 1"));

        click(ala, 10);
        assertTrue(chat(ala).contains("Otwieranie torby..."));
        // The bag is taken at the click, before the animation, which is why the second click below
        // is refused.
        assertEquals(0, data(ala).getBagCount("basic"));
        // After 20 ticks nothing is paid yet, and by 40 ticks the rewards are in, so the animation
        // ends somewhere between the two.
        server.tick(20);
        assertFalse(chat(ala).contains("Otwarto torbe"), "rewards only after the animation");
        server.tick(20);
        assertTrue(chat(ala).contains("Otwarto torbe basic!"), chat(ala));
        long candies = data(ala).getCandies();
        assertTrue(candies >= 5 && candies <= 15, "bags.yml basic gives 5-15 candies: " + candies);
        // The balance in the message equals the stored candies: a roll of 9 shows as 9 in both.
        assertTrue(chat(ala).contains("cukierkow! Saldo: " + candies));
        assertEquals(1, data(ala).getBagsOpened());
        // Opening a bag also counts one step of the open_bags quest.
        assertEquals(1, data(ala).getQuestProgress("open_bags"));

        // Forgets the messages received so far, so the next check sees only the reply to the
        // second click.
        ala.clearReceived();
        click(ala, 10);
        assertTrue(chat(ala).contains("Nie masz tej torby."));
        assertEquals(1, data(ala).getBagsOpened());
    }

    @Test
    void rightClickingAPhysicalBagOpensIt() {
        // Animations off, so the bag opens within the use call and the checks need no ticks.
        config().set("features.animations", false);
        StandinPlayer ala = server.join("Ala", false);
        plugin.getBagService().giveBag(ala, "basic", 1);
        assertTrue(holds(ala, "BAG", "basic"));

        // The use must come back cancelled, and the bag item must be gone right after.
        assertTrue(server.use(ala).isCancelled());
        assertFalse(holds(ala, "BAG", "basic"));
        assertTrue(chat(ala).contains("Otwarto torbe basic!"));
        assertEquals(1, data(ala).getBagsOpened());
        assertTrue(data(ala).getCandies() >= 5);
    }

    @Test
    void crateWithThePhysicalKeyRollsInTheRouletteAndConsumesTheKey() {
        StandinPlayer ala = server.join("Ala", false);
        // The admin command gives a physical key, as holds confirms.
        cmd(server.console(), "cukierekadmin give Ala key rare");
        assertTrue(holds(ala, "KEY", "rare"));
        cmd(ala, "cukierek skrzynie");
        assertEquals(CRATES, ala.openTitle());

        click(ala, 10); // the rare crate, first in crates.yml
        // With animations on, the click opens the roulette menu. The key item, the key count and
        // the crates-opened counter all change at once, before any reward is shown.
        assertTrue(ala.openTitle().contains("LOSOWANIE SKRZYNI"), ala.openTitle());
        assertTrue(chat(ala).contains("Losowanie nagrody..."));
        assertFalse(holds(ala, "KEY", "rare"));
        assertEquals(0, data(ala).getKeyCount("rare"));
        assertEquals(1, data(ala).getCratesOpened());
    }

    @Test
    void withoutAnimationsTheRolledRewardsArriveAtOnce() {
        config().set("features.animations", false);
        // Both rewards get chance 100, so the roll is certain: exactly 7 candies and one stack of
        // 3 diamonds, both checked below.
        plugin.getConfigManager().crates().set("crates.rare.rewards", List.of(
                Map.of("type", "CANDY", "chance", 100, "amount", 7),
                Map.of("type", "ITEM", "chance", 100, "material", "DIAMOND", "amount", 3)));
        StandinPlayer ala = server.join("Ala", false);
        // giveKey puts a key item in the inventory, which the crate then consumes.
        plugin.getCrateService().giveKey(ala, "rare", 1);
        cmd(ala, "cukierek skrzynie");
        click(ala, 10);

        assertTrue(chat(ala).contains("Otwarto skrzynie rare!"), chat(ala));
        assertEquals(7, data(ala).getCandies());
        assertTrue(Arrays.stream(ala.getInventory().getContents())
                .anyMatch(i -> i != null && i.getType() == Material.DIAMOND && i.getAmount() == 3));
        assertFalse(holds(ala, "KEY", "rare"));
        assertEquals(1, data(ala).getCratesOpened());
    }

    @Test
    void crateIsRefusedWithoutAPhysicalKeyEvenWithACountedOne() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).addKey("rare", 1); // counted, but no key item in the inventory
        cmd(ala, "cukierek skrzynie");
        click(ala, 10);
        assertTrue(chat(ala).contains("Potrzebujesz klucza rare w ekwipunku."), chat(ala));
        // After the refusal the crates menu stays open, the opened count stays 0 and the counted
        // key is not spent.
        assertEquals(CRATES, ala.openTitle());
        assertEquals(0, data(ala).getCratesOpened());
        assertEquals(1, data(ala).getKeyCount("rare"));
    }
}

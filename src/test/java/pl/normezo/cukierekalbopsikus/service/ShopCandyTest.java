/*
 * Tests the candy economy. The candy balance in the player's data pays for shop items, the candy
 * subcommands turn balance into physical candy items and back, and CandyService.addCandies applies
 * the maximum balance and a daily cap per source. Each test sets a balance, drives commands or
 * menu clicks, then checks chat replies, the stored balance and the inventory. Candies are
 * conserved: balance plus physical candies stays the same across a withdrawal and deposit.
 */
package pl.normezo.cukierekalbopsikus.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.PluginTest;
import standin.server.StandinPlayer;

class ShopCandyTest extends PluginTest {

    /** The physical candies in the inventory, one stack size per entry. */
    private int[] candyStacks(StandinPlayer p) {
        // Keeps only the occupied slots that CandyService recognises as candy, so the sum is the
        // physical total and the length is the number of stacks.
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .filter(plugin.getCandyService()::isPhysicalCandy).mapToInt(ItemStack::getAmount).toArray();
    }

    @Test
    void shopSellsBagsAndKeysForCandiesAndRefusesAShortBalance() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).setCandies(200);
        cmd(ala, "cukierek sklep");
        assertEquals("sᴋʟᴇᴘ ʜᴀʟʟᴏᴡᴇᴇɴ", ala.openTitle());
        // Slot 4 shows the balance and is redrawn after each purchase, as the 150 below shows.
        assertEquals("ᴛᴡᴏᴊᴇ ᴄᴜᴋɪᴇʀᴋɪ: 200", slotName(ala, 4));

        click(ala, 19); // basic bag, 50
        assertTrue(chat(ala).contains("Kupiono torbe basic x1 za 50 cukierkow!"), chat(ala));
        assertEquals(1, data(ala).getBagCount("basic"));
        assertEquals("ᴛᴡᴏᴊᴇ ᴄᴜᴋɪᴇʀᴋɪ: 150", slotName(ala, 4));
        click(ala, 28); // rare key, 30
        assertTrue(chat(ala).contains("Kupiono klucz rare x1 za 30 cukierkow!"));
        // 200 minus 50 for the bag minus 30 for the key leaves 120.
        assertEquals(120, data(ala).getCandies());
        assertEquals(1, data(ala).getKeyCount("rare"));
        // Each purchase lands as one item, so exactly two slots are occupied: the bag and the key.
        assertEquals(2, Arrays.stream(ala.getInventory().getContents()).filter(Objects::nonNull).count());

        click(ala, 31); // hell key, 300
        // 300 is more than the 120 left, so the purchase is refused and neither the balance nor
        // the keys change.
        assertTrue(chat(ala).contains("Za malo cukierkow! Potrzebujesz 300."));
        assertEquals(120, data(ala).getCandies());
        assertEquals(0, data(ala).getKeyCount("hell"));
    }

    @Test
    void candyCommandWithdrawsAndDepositsPhysicalCandies() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).setCandies(100);
        cmd(ala, "cukierek candy");
        assertEquals("ᴍᴀɢᴀᴢʏɴ ᴄᴜᴋɪᴇʀᴋᴏᴡ", ala.openTitle());
        server.close(ala);

        // 100 - 10 = 90, and the 10 candies land in the main hand.
        cmd(ala, "cukierek candy wyplac 10");
        assertTrue(chat(ala).contains("Wyplacono 10 fizycznych cukierkow."));
        assertEquals(90, data(ala).getCandies());
        assertEquals(10, ala.getInventory().getItemInMainHand().getAmount());
        cmd(ala, "cukierek candy wplac reka");
        assertTrue(chat(ala).contains("Wplacono 10 cukierkow z reki."), chat(ala));
        assertEquals(100, data(ala).getCandies());
        // Depositing from the hand returns all 10, so the balance is 100 again and the slot the
        // withdrawal filled is empty.
        assertNull(ala.getInventory().getItem(0));

        // Two withdrawals of 5 and 7 leave 88. The plain deposit then gathers all 12 from every
        // slot and restores 100.
        cmd(ala, "cukierek candy wyplac 5");
        cmd(ala, "cukierek candy wyplac 7");
        assertEquals(88, data(ala).getCandies());
        cmd(ala, "cukierek candy wplac");
        assertTrue(chat(ala).contains("Wplacono 12 cukierkow do salda."), chat(ala));
        assertEquals(100, data(ala).getCandies());
        // No candy stack is left anywhere after the full deposit.
        assertEquals(0, candyStacks(ala).length);
        // Putting back own candies is no new candy for the collect quest.
        assertEquals(0, data(ala).getQuestProgress("collect_candies"));
    }

    @Test
    void emptyDepositsAndAShortBalanceAreRefused() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).setCandies(3);
        // With no candy items at all, the deposit is refused.
        cmd(ala, "cukierek candy wplac");
        assertTrue(chat(ala).contains("Nie masz fizycznych cukierkow w ekwipunku."));
        // 3 - 2 leaves a balance of 1, with the 2 candies in slot 0.
        cmd(ala, "cukierek candy wyplac 2");
        server.hand(ala, 4); // the candies stay in slot 0, the hand is empty
        cmd(ala, "cukierek candy wplac reka");
        assertTrue(chat(ala).contains("Trzymaj fizyczny cukierek w glownej rece."));
        assertEquals(1, data(ala).getCandies());
        // 5 is more than the balance of 1, so nothing is withdrawn and slot 0 still holds 2.
        cmd(ala, "cukierek candy wyplac 5");
        assertTrue(chat(ala).contains("Za malo cukierkow! Potrzebujesz 5."));
        assertEquals(1, data(ala).getCandies());
        assertEquals(2, ala.getInventory().getItem(0).getAmount());
    }

    @Test
    void withdrawalsAreClampedToOneStackAndADepositTakesEveryStack() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).setCandies(300);
        // 100 exceeds one stack of 64, so only 64 are withdrawn: 300 - 64 = 236.
        cmd(ala, "cukierek candy wyplac 100");
        assertEquals(236, data(ala).getCandies());
        // An amount of 0 is raised to 1: 236 - 1 = 235.
        cmd(ala, "cukierek candy wyplac 0");
        assertEquals(235, data(ala).getCandies());
        cmd(ala, "cukierek candy wyplac abc"); // not a number: 1
        assertEquals(234, data(ala).getCandies());
        // 234 - 64 = 170 left, so the items hold 64 + 1 + 1 + 64 = 130, spread over stacks of at
        // most 64.
        cmd(ala, "cukierek candy wyplac 64");
        assertEquals(130, Arrays.stream(candyStacks(ala)).sum());
        assertTrue(Arrays.stream(candyStacks(ala)).allMatch(a -> a <= 64));
        // The plain deposit takes all 130 back: 170 + 130 = 300.
        cmd(ala, "cukierek candy wplac");
        assertTrue(chat(ala).contains("Wplacono 130 cukierkow do salda."));
        assertEquals(300, data(ala).getCandies());
    }

    @Test
    void addCandiesRespectsTheMaximumAndTheDailyCapPerSource() {
        StandinPlayer ala = server.join("Ala", false);
        CandyService candy = plugin.getCandyService();
        // With a maximum of 100, adding 20 to 95 is cut to 100, and the message names only the 5
        // actually added.
        config().set("limits.max-candies", 100);
        data(ala).setCandies(95);
        candy.addCandies(ala, 20, null);
        assertEquals(100, data(ala).getCandies());
        assertTrue(chat(ala).contains("+5 cukierkow! Saldo: 100"), chat(ala));
        ala.clearReceived();
        // Already at the maximum, adding 5 changes nothing and sends no message at all.
        candy.addCandies(ala, 5, null);
        assertEquals(100, data(ala).getCandies());
        assertTrue(ala.messages().isEmpty());

        config().set("limits.max-candies", 999999);
        // Trick is capped at 50 a day. The 45 goes in whole, the next 10 is cut to 5, and after
        // that the player gets the limit message and no candies.
        config().set("limits.daily-candy-from-trick", 50);
        data(ala).setCandies(0);
        candy.addCandies(ala, 45, "trick");
        candy.addCandies(ala, 10, "trick"); // only 5 left today
        assertEquals(50, data(ala).getCandies());
        candy.addCandies(ala, 1, "trick");
        assertTrue(chat(ala).contains("Osiagnieto dzienny limit cukierkow: 50."));
        assertEquals(50, data(ala).getCandies());
        candy.addCandies(ala, 10, "quest"); // other sources have their own (no) cap
        assertEquals(60, data(ala).getCandies());

        data(ala).setLastDailyReset("2000-01-01"); // a new day clears the used caps
        // The trick cap counts from 0 again: 60 + 30 = 90.
        candy.addCandies(ala, 30, "trick");
        assertEquals(90, data(ala).getCandies());
    }
}

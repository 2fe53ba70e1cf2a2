/*
 * Covers quests, achievements, the collection, hidden candies, the daily streak and playtime
 * rewards. Progress is driven by admin console commands, ticks of the server clock and clicks in
 * menus opened from MAIN. Rewards that pay a random number of candies are checked against a range.
 * Each claim is clicked twice to prove that the second attempt is refused and pays nothing. Slot
 * numbers follow the menu layouts produced by the shipped configs.
 */
package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.TimeUtil;
import standin.server.StandinPlayer;

class ProgressTest extends PluginTest {

    private void console(String line) {
        cmd(server.console(), line);
    }

    /** Opens MAIN with the command and clicks one of its buttons. */
    private void fromMain(StandinPlayer p, int slot) {
        cmd(p, "cukierek");
        click(p, slot);
    }

    private static String slotLore(StandinPlayer p, int slot) {
        return String.join("\n", lore(p.getOpenInventory().getTopInventory().getItem(slot)));
    }

    private static void assertSaid(StandinPlayer p, String text) {
        assertTrue(chat(p).contains(text), chat(p));
    }

    private void openBags(StandinPlayer p, int n) {
        // Animations are turned off so that each click opens a bag at once, with no ticks needed.
        config().set("features.animations", false);
        console("cukierekadmin give " + p.getName() + " bag basic " + n);
        cmd(p, "cukierek torby");
        // Slot 10 of the bags menu holds the basic bag, and each click opens one.
        for (int i = 0; i < n; i++) click(p, 10);
    }

    @Test
    void questsCountCandiesAndBagsAndAreClaimedOnce() {
        StandinPlayer ala = server.join("Ala", false);
        PlayerData d = data(ala);
        console("cukierekadmin give Ala candy 30");
        // Candies given by an admin count toward the quest just as earned ones do.
        assertEquals(30, d.getQuestProgress("collect_candies"));
        assertFalse(chat(ala).contains("Ukonczono zadanie"), chat(ala));
        console("cukierekadmin give Ala candy 30");
        console("cukierekadmin give Ala candy 30");
        // Progress is capped at the goal: 90 candies are given but 50 are stored, and the
        // completion message appears once even though two gives reached or passed the goal.
        assertEquals(50, d.getQuestProgress("collect_candies"));
        assertEquals(1, ala.messages().stream().filter(m -> m.contains("Ukonczono zadanie Slodki zbieracz!")).count());
        openBags(ala, 2);
        assertEquals(2, d.getQuestProgress("open_bags"));

        fromMain(ala, 14);
        assertEquals("ᴢᴀᴅᴀɴɪᴀ", ala.openTitle());
        assertEquals("Slodki zbieracz", slotName(ala, 10));
        // Quest slots 10, 12 and 14 are collect_candies, open_bags and a quest counted in minutes
        // online, which reads 0/30 here.
        assertTrue(slotLore(ala, 10).contains("50/50\nKliknij, aby odebrac nagrode"), slotLore(ala, 10));
        assertTrue(slotLore(ala, 12).contains("2/3\nW trakcie..."), slotLore(ala, 12));
        assertTrue(slotLore(ala, 14).contains("0/30"), slotLore(ala, 14));

        click(ala, 12);
        assertSaid(ala, "To zadanie nie jest jeszcze ukonczone.");
        assertFalse(d.isQuestClaimed("open_bags"));

        long before = d.getCandies();
        click(ala, 10);
        assertSaid(ala, "Odebrano nagrode za zadanie Slodki zbieracz!");
        long gained = d.getCandies() - before;
        // small_candy_pack pays between 10 and 20 candies, so the gain is checked as a range.
        assertTrue(gained >= 10 && gained <= 20, "small_candy_pack gave " + gained);
        assertTrue(slotLore(ala, 10).endsWith("Odebrano"), slotLore(ala, 10));

        click(ala, 10);
        assertSaid(ala, "Nagroda za to zadanie jest juz odebrana.");
        // The refused second claim leaves the balance exactly where the first claim left it.
        assertEquals(before + gained, d.getCandies());
    }

    @Test
    void achievementUnlockedByCandiesIsClaimedOnceInItsMenu() {
        StandinPlayer ala = server.join("Ala", false);
        PlayerData d = data(ala);
        console("cukierekadmin give Ala candy 500");
        // 500 candies reach the Lasuch threshold at once, and the unlock message arrives with the
        // give, before any menu is opened.
        assertSaid(ala, "Odblokowano osiagniecie Lasuch!");

        fromMain(ala, 20);
        assertEquals("ᴏsɪᴀɢɴɪᴇᴄɪᴀ", ala.openTitle());
        assertTrue(slotLore(ala, 10).contains("500/500\nKliknij, aby odebrac"), slotLore(ala, 10));
        assertTrue(slotLore(ala, 12).endsWith("Nieukonczone"), slotLore(ala, 12));

        click(ala, 12);
        assertSaid(ala, "To osiagniecie nie jest jeszcze odblokowane.");
        // first_bag sits at slot 12 and is still locked, because no bag has been opened.
        assertFalse(d.isAchievementClaimed("first_bag"));

        click(ala, 10);
        assertSaid(ala, "Odebrano nagrode za osiagniecie Lasuch!");
        long balance = d.getCandies();
        // The balance starts at 500, so a medium_candy_pack payout of 30 to 50 puts it between 530
        // and 550.
        assertTrue(balance >= 530 && balance <= 550, "medium_candy_pack: " + balance);
        assertTrue(slotLore(ala, 10).endsWith("Odebrano"), slotLore(ala, 10));

        click(ala, 10);
        assertSaid(ala, "Nagroda za to osiagniecie jest juz odebrana.");
        assertEquals(balance, d.getCandies());
    }

    @Test
    void achievementsUnlockFromBagsCratesAndClaimedQuests() {
        StandinPlayer ala = server.join("Ala", false);
        PlayerData d = data(ala);
        openBags(ala, 3);
        assertSaid(ala, "Odblokowano osiagniecie Pierwsza torba!");

        console("cukierekadmin give Ala key rare 1");
        cmd(ala, "cukierek skrzynie");
        // Slot 10 of the crates menu uses the rare key that was just given.
        click(ala, 10);
        assertSaid(ala, "Odblokowano osiagniecie Pierwsza skrzynia!");
        assertTrue(d.isAchievementCompleted("first_crate"));

        console("cukierekadmin give Ala candy 50");
        // 1200 * 30 ticks is 30 minutes online, which finishes the third quest; with the 50
        // candies, the candy quest is finished too.
        server.tick(1200 * 30);
        fromMain(ala, 14);
        click(ala, 10);
        click(ala, 12);
        assertFalse(d.isAchievementCompleted("quest_master"));
        // quest_master counts claimed quests: two claims give progress 2 and leave it locked, and
        // the third claim unlocks it.
        assertEquals(2, d.getAchievementProgress("quest_master"));
        click(ala, 14);
        assertEquals(3, d.getQuestsClaimed().size());
        assertTrue(d.isAchievementCompleted("quest_master"));
        assertSaid(ala, "Odblokowano osiagniecie Mistrz zadan!");
    }

    @Test
    void viewsShowCollectionHiddenCandiesAndStreak() {
        StandinPlayer ala = server.join("Ala", false);
        PlayerData d = data(ala);
        d.discoverCollectible("ghost_lantern");
        d.discoverHiddenCandy("crypt");
        d.discoverHiddenCandy("well");
        d.setStreakCurrent(4);
        d.setStreakBest(7);

        fromMain(ala, 31);
        assertEquals("ᴋᴏʟᴇᴋᴄᴊᴀ", ala.openTitle());
        // An undiscovered collectible is shown hidden, and ghost_lantern is the one at slot 11.
        assertEquals("???", slotName(ala, 10));
        assertEquals("Jeszcze nie odkryto", slotLore(ala, 10));
        assertEquals("Latarnia ducha", slotName(ala, 11));
        assertTrue(slotLore(ala, 11).endsWith("Odkryto!"), slotLore(ala, 11));

        // Slot 45 returns to MAIN, and slot 29 of MAIN opens the hidden candies view.
        click(ala, 45);
        assertEquals("ᴄᴜᴋɪᴇʀᴇᴋ ᴀʟʙᴏ ᴘsɪᴋᴜs", ala.openTitle());
        click(ala, 29);
        assertEquals("ᴜᴋʀʏᴛᴇ ᴄᴜᴋɪᴇʀᴋɪ", ala.openTitle());
        assertTrue(slotLore(ala, 13).startsWith("Znalezione: 2"), slotLore(ala, 13));

        // Clicking 18 and then 49 leads to the streak view, which shows the current and best
        // values set above.
        click(ala, 18);
        click(ala, 49);
        assertEquals("sᴇʀɪᴇ ᴀᴋᴛʏᴡɴᴏsᴄɪ", ala.openTitle());
        assertEquals("Seria: 4 dni", slotName(ala, 13));
        assertTrue(slotLore(ala, 13).startsWith("Najlepsza: 7"), slotLore(ala, 13));
    }

    @Test
    void everyMinuteOnlineCountsAndPlaytimeRewardsAreClaimedOnce() {
        StandinPlayer ala = server.join("Ala", false);
        PlayerData d = data(ala);
        // 1199 ticks is one short of a minute, so nothing is counted; the 1200th tick adds 60
        // seconds and one step of playtime_30.
        server.tick(1199);
        assertEquals(0, d.getPlaytimeSeconds());
        server.tick(1);
        assertEquals(60, d.getPlaytimeSeconds());
        assertEquals(1, d.getQuestProgress("playtime_30"));

        fromMain(ala, 33);
        assertEquals("ɴᴀɢʀᴏᴅʏ ᴢᴀ ᴄᴢᴀs ɢʀʏ", ala.openTitle());
        assertEquals("Czas gry: 1m 0s", slotName(ala, 4));
        click(ala, 11);
        assertSaid(ala, "Za krotki czas gry, wymagane: 30 min.");
        assertFalse(d.isPlaytimeClaimed("30min"));

        // 29 more minutes bring the total to 1800 seconds, which both completes playtime_30 and
        // makes the 30min reward claimable.
        server.tick(1200 * 29);
        assertEquals(1800, d.getPlaytimeSeconds());
        assertSaid(ala, "Ukonczono zadanie Nocna warta!");
        long before = d.getCandies();
        click(ala, 11);
        assertSaid(ala, "Odebrano nagrode za czas gry: 30min!");
        assertTrue(d.getCandies() - before >= 10 && d.getCandies() - before <= 20);
        assertEquals("Odebrano", slotLore(ala, 11));
        click(ala, 11);
        assertSaid(ala, "Ta nagroda za czas gry jest juz odebrana.");

        // This raises the total to exactly 5 hours (18000 seconds), unlocking 1h, 2h and 5h; the
        // three claims together must give one basic bag, one rare bag and 30 to 50 candies.
        d.addPlaytimeSeconds(5 * 3600 - 1800);
        before = d.getCandies();
        click(ala, 13);
        click(ala, 15);
        click(ala, 20);
        assertEquals(1, d.getBagCount("basic"));
        assertEquals(1, d.getBagCount("rare"));
        assertTrue(d.getCandies() - before >= 30 && d.getCandies() - before <= 50);
        assertTrue(d.getPlaytimeClaimed().containsAll(java.util.List.of("1h", "2h", "5h")));
    }

    @Test
    void streakGrowsNextDayStaysSameDayAndResetsAfterAGap() {
        StandinPlayer ala = server.join("Ala", false);
        // "Today" is computed in the configured event timezone, the same way the plugin computes
        // it.
        String today = TimeUtil.today(config().getString("event.timezone"));
        // The first join starts the streak at 1 and records today as the last active date.
        assertEquals(1, data(ala).getStreakCurrent());
        assertEquals(today, data(ala).getLastActiveDate());

        // With the last active date set to yesterday, the next join counts as a consecutive day: 2
        // becomes 3, the best follows to 3, and Wierny duch unlocks at that length.
        data(ala).setLastActiveDate(LocalDate.parse(today).minusDays(1).toString());
        data(ala).setStreakCurrent(2);
        data(ala).setStreakBest(2);
        ala = rejoin();
        assertSaid(ala, "Seria: 3 dni z rzedu (najlepsza: 3).");
        assertEquals(3, data(ala).getStreakBest());
        assertEquals(today, data(ala).getLastActiveDate());
        assertSaid(ala, "Odblokowano osiagniecie Wierny duch!");

        ala = rejoin();
        // A second join on the same day sends no messages and leaves the streak unchanged.
        assertTrue(ala.messages().isEmpty(), chat(ala));
        assertEquals(3, data(ala).getStreakCurrent());

        // A three-day gap resets the current streak to 1, while the best stays at 3.
        data(ala).setLastActiveDate(LocalDate.parse(today).minusDays(3).toString());
        ala = rejoin();
        assertSaid(ala, "Seria przerwana, zaczynasz od 1 dnia.");
        assertEquals(1, data(ala).getStreakCurrent());
        assertEquals(3, data(ala).getStreakBest());
    }

    private StandinPlayer rejoin() {
        // Quitting and joining again runs the join logic once more for the same player data.
        server.quit("Ala");
        return server.join("Ala", false);
    }
}

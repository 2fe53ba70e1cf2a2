/*
 * Drives the plugin's commands, tab completion and placeholders through StandinServer, then checks
 * the chat text, the open menu title and the completion lists that result. Chat is matched by
 * substring, so wording around the asserted fragments can change without breaking these tests.
 * Each test joins its own players because PluginTest starts a fresh server for every test.
 */
package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.server.StandinPlayer;

class CommandTest extends PluginTest {

    @Test
    void helpAndUnknownWordsShowThePlayerHelp() {
        StandinPlayer ala = server.join("Ala", false);
        cmd(ala, "cukierek pomoc");
        assertTrue(chat(ala).contains("/cukierek torby|bags"));
        // Clearing the received messages proves that the unknown word produced the help by itself,
        // rather than the earlier pomoc output still being in the chat.
        ala.clearReceived();
        cmd(ala, "cukierek cokolwiek");
        assertTrue(chat(ala).contains("/cukierek sklep|shop"));
        // Neither help path opens a menu, so the player has no open title.
        assertNull(ala.openTitle());
    }

    @Test
    void consoleMissingPermissionAndDisabledEventAreRefused() {
        cmd(server.console(), "cukierek");
        // The console is refused before any menu logic runs, and that refusal is its first
        // message.
        assertTrue(server.console().messages().get(0).contains("tylko dla graczy"));

        StandinPlayer ala = server.join("Ala", false);
        ala.setPermission("normezo.cukierek.use", false);
        cmd(ala, "cukierek");
        assertTrue(chat(ala).contains("Nie masz uprawnien"));
        assertNull(ala.openTitle());

        ala.setPermission("normezo.cukierek.use", true);
        ala.clearReceived();
        // The flag is set on the live configuration without a reload, so the command must read it
        // on every call.
        config().set("event.enabled", false);
        cmd(ala, "cukierek torby");
        assertTrue(chat(ala).contains("wylaczone"));
        assertNull(ala.openTitle());
        // The basket subcommands stay usable while the event is off.
        cmd(ala, "cukierek koszyk odbierz");
        assertTrue(chat(ala).contains("Otrzymales koszyk"));
    }

    @Test
    void tabCompletionOffersTheWordsEachPositionAccepts() {
        StandinPlayer ala = server.join("Ala", true);
        server.join("Bob", false);
        // The typed prefix is matched without regard to case, and the results keep their declared
        // order, so both aliases starting with s are listed.
        assertEquals(List.of("skrzynie", "sklep", "shop"), server.tabComplete(ala, "cukierek S"));
        assertEquals(List.of("wyplac", "withdraw", "wplac"), server.tabComplete(ala, "cukierek candy w"));
        // An empty last word lists every option for that position; after wplac the only option is
        // reka.
        assertEquals(List.of("reka"), server.tabComplete(ala, "cukierek candy wplac "));
        assertEquals(List.of("Ala", "Bob"), server.tabComplete(ala, "cukierek koszykadmin daj "));
        assertEquals(List.of("reload"), server.tabComplete(ala, "cukierekadmin re"));
        // Player names are matched without regard to case as well, so b completes to Bob.
        assertEquals(List.of("Bob"), server.tabComplete(ala, "cukierekadmin give b"));
        assertEquals(List.of("bag", "key", "candy"), server.tabComplete(ala, "cukierekadmin give Bob "));
        // A word past the last accepted position gets an empty list, not player names.
        assertEquals(List.of(), server.tabComplete(ala, "cukierekadmin inspect Bob x"));
    }

    @Test
    void placeholdersAnswerEachParameterAndLeaveUnknownOnes() {
        StandinPlayer ala = server.join("Ala", false);
        StandinPlayer bob = server.join("Bob", false);
        data(ala).setCandies(50);
        data(bob).setCandies(80);
        data(ala).incrementBagsOpened();
        data(ala).claimQuest("q");
        data(ala).addPlaytimeSeconds(150);
        // Expected values traced: candies 50, one bag opened, no crates, one claimed quest, rank 2
        // because Bob's 80 beats Ala's 50, streak 1 from the join, and playtime 2 from 150
        // seconds, which fits whole minutes rounded down.
        assertEquals("50 1 0 1 2 1 2", server.papi(ala, "%cukierekalbopsikus_candies% %cukierekalbopsikus_bags_opened% "
                + "%cukierekalbopsikus_crates_opened% %cukierekalbopsikus_quests_completed% %cukierekalbopsikus_rank% "
                + "%cukierekalbopsikus_streak% %cukierekalbopsikus_playtime%"));
        // An unknown parameter is left in the text exactly as written.
        assertEquals("%cukierekalbopsikus_nic%", server.papi(ala, "%cukierekalbopsikus_nic%"));
    }
}

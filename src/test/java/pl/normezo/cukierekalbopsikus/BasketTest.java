/*
 * Tests the candy basket: its player menu and subcommands, and the lore refresh on a hand switch.
 * They also cover giving candy to a basket holder, with its rewards, messages and saved stats, and
 * the refusal rules of that interaction. The koszykadmin commands are checked with their
 * permissions and history. Reactions are drawn at random, so tests that check rewards first set
 * every reaction except treat to zero chance.
 */
package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.service.basket.BasketDataService;
import standin.server.StandinPlayer;

class BasketTest extends PluginTest {

    private String menu(Player p) {
        return plugin.getGuiManager().getActiveGui(p);
    }

    private FileConfiguration koszyki() {
        return plugin.getConfigManager().get("koszyki.yml");
    }

    /** Leaves "treat" (reward 2) as the only reaction that can be drawn. */
    private void treatOnly() {
        // Changes koszyki.yml only in memory; the file on disk is untouched, so the change holds
        // until a reload.
        for (String r : new String[] {"trick", "ghost", "feast"}) koszyki().set("reactions." + r + ".chance", 0);
    }

    private StandinPlayer holderWithBasket() {
        StandinPlayer ala = server.join("Ala", false);
        // odbierz puts the basket in the main hand, which is slot 0 for a new player.
        cmd(ala, "cukierek koszyk odbierz");
        assertTrue(chat(ala).contains("Otrzymales koszyk cukierkow!"));
        assertTrue(plugin.getBasketService().isBasket(ala.getInventory().getItemInMainHand()));
        return ala;
    }

    @Test
    void basketMenuSubmenusAndSubcommands() {
        StandinPlayer ala = server.join("Ala", false);
        cmd(ala, "cukierek koszyk");
        assertEquals("BASKET", menu(ala));
        assertEquals("ᴋᴏsᴢʏᴋɪ • ᴄᴜᴋɪᴇʀᴇᴋ ᴀʟʙᴏ ᴘsɪᴋᴜs", ala.openTitle());
        assertEquals("Zmienia administrator", lore(ala.getOpenInventory().getTopInventory().getItem(29)).get(1));
        // Each pair is a button that opens a submenu and that submenu's back slot. The stats menu
        // keeps its back button at 18, and the others at 45.
        int[][] buttonAndBack = {{15, 18}, {20, 45}, {22, 45}, {24, 45}};
        String[] ids = {"BASKET_STATS", "BASKET_HISTORY", "BASKET_REACTIONS", "BASKET_RANKING"};
        for (int i = 0; i < ids.length; i++) {
            click(ala, buttonAndBack[i][0]);
            assertEquals(ids[i], menu(ala));
            // The reactions menu shows treat first, by name, in slot 10.
            if (i == 2) assertEquals("Cukierek!", slotName(ala, 10));
            click(ala, buttonAndBack[i][1]);
            assertEquals("BASKET", menu(ala));
        }
        // Slot 31 claims a basket, which lands in slot 0.
        click(ala, 31);
        assertEquals(1, ala.getInventory().getItem(0).getAmount());
        assertTrue(plugin.getBasketService().isBasket(ala.getInventory().getItem(0)));

        // A second claim stacks onto the same basket instead of taking a new slot.
        cmd(ala, "cukierek koszyk odbierz");
        assertEquals(2, ala.getInventory().getItem(0).getAmount());
        cmd(ala, "cukierek koszyk statystyki");
        assertEquals("BASKET_STATS", menu(ala));
        cmd(ala, "cukierek koszyk pomoc");
        assertTrue(chat(ala).contains("=== Koszyk cukierkow ==="), chat(ala));
        // The help text names SUGAR as the item to give.
        assertTrue(chat(ala).contains("Inny gracz trzyma cukierek (SUGAR)"));
    }

    @Test
    void takingTheBasketInHandShowsTheCurrentBalance() {
        StandinPlayer ala = holderWithBasket();
        assertTrue(lore(ala.getInventory().getItem(0)).contains("Twoje cukierki: 0"));
        // Moving to slot 3 and setting the balance directly leaves the lore stale until the basket
        // is taken in hand again in slot 0.
        server.hand(ala, 3);
        data(ala).setCandies(7);
        server.hand(ala, 0);
        assertTrue(lore(ala.getInventory().getItem(0)).contains("Twoje cukierki: 7"),
                String.valueOf(lore(ala.getInventory().getItem(0))));
    }

    @Test
    void candyOnBasketHolderRewardsBothAndRecords() {
        treatOnly();
        StandinPlayer ala = holderWithBasket();
        StandinPlayer bob = server.join("Bob", false);
        bob.getInventory().setItem(0, new ItemStack(Material.SUGAR, 2));
        // useOn makes Bob use the item in his hand on Ala.
        server.useOn(bob, ala);

        // One of the two sugars is spent.
        assertEquals(1, bob.getInventory().getItem(0).getAmount());
        assertFalse(chat(bob).contains("Chwile"), "the four events of one click make one attempt");
        // With treat forced, Bob gets the reward of 2 and Ala's balance rises by 1.
        assertEquals(2, data(bob).getCandies());
        assertEquals(1, data(ala).getCandies());
        assertTrue(chat(bob).contains("Poczestowales Ala: Cukierek!"), chat(bob));
        assertTrue(chat(ala).contains("Bob wrzucil cukierek do twojego koszyka: Cukierek!"), chat(ala));
        assertTrue(ala.titles().contains("ᴄᴜᴋɪᴇʀᴇᴋ! | Slodko!"), String.valueOf(ala.titles()));
        assertTrue(lore(ala.getInventory().getItem(0)).contains("Twoje cukierki: 1"));

        BasketDataService basket = plugin.getBasketService().getDataService();
        BasketDataService.PlayerBasketStats stats = basket.getStats(ala.getUniqueId(), "Ala");
        assertEquals(1, stats.uses);
        assertEquals(2, stats.candiesReceived);
        BasketDataService.HistoryEntry entry = basket.getHistory().get(0);
        assertEquals("INTERACTION:treat", entry.type());
        assertEquals("Bob", entry.giverName());
        // Read back from disk to show the interaction is saved at once, not only kept in memory.
        FileConfiguration file = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "basket-data.yml"));
        assertEquals(1, file.getInt("players." + ala.getUniqueId() + ".uses"));
        assertEquals(1, file.getInt("reaction-counts.treat"));
    }

    @Test
    void trickOrTreatRefusals() throws InterruptedException {
        treatOnly();
        StandinPlayer ala = holderWithBasket();
        StandinPlayer bob = server.join("Bob", false);
        StandinPlayer cid = server.join("Cid", false);
        cid.getInventory().setItem(0, new ItemStack(Material.SUGAR));

        // A holder using the basket on themself is refused.
        server.useOn(ala, ala);
        assertTrue(chat(ala).contains("Nie mozesz poczestowac samego siebie."));

        server.teleport(bob, 10.5, 64, 0.5);
        // At 10 blocks away, Bob is refused as too far.
        server.useOn(bob, ala);
        assertTrue(chat(bob).contains("Podejdz blizej do gracza z koszykiem."), chat(bob));
        server.teleport(bob, 1.5, 64, 0.5); // a block from Ala at the spawn

        Thread.sleep(450); // past the 400 ms double-fire guard for Bob -> Ala
        server.useOn(bob, ala);
        // Bob holds no sugar and has no balance, so the attempt is refused and Ala gets nothing.
        assertTrue(chat(bob).contains("Potrzebujesz cukierka w rece"), chat(bob));
        assertEquals(0, data(ala).getCandies());

        // A refused attempt starts no cooldown: with one candy in the balance Bob pays from it.
        data(bob).setCandies(1);
        Thread.sleep(450);
        // Bob pays 1 from the balance and receives the treat's 2: 1 - 1 + 2 = 2.
        server.useOn(bob, ala);
        assertTrue(bob.actionBars().contains("-1 cukierek (saldo)"), String.valueOf(bob.actionBars()));
        assertEquals(2, data(bob).getCandies());

        // Right after, Ala is still busy with Bob's reaction, so Cid is refused and keeps his
        // sugar.
        server.useOn(cid, ala);
        assertTrue(chat(cid).contains("Chwile, trwa juz inna reakcja."), chat(cid));
        assertEquals(1, cid.getInventory().getItem(0).getAmount());

        // 40 ticks end Ala's busy state but not Bob's cooldown, which then reports 1 to 8 seconds
        // left.
        server.tick(40);
        bob.clearReceived();
        Thread.sleep(450);
        server.useOn(bob, ala);
        assertTrue(chat(bob).matches("(?s).*Poczekaj jeszcze [1-8]s\\..*"), chat(bob));
        // The refused attempt costs Bob nothing.
        assertEquals(2, data(bob).getCandies());
        server.useOn(cid, ala); // Cid is not on cooldown and Ala is no longer busy
        // Cid's only sugar is spent, which empties the slot.
        assertNull(cid.getInventory().getItem(0));
    }

    @Test
    void basketAdminMenuGiveTakeReloadAndHistory() throws Exception {
        StandinPlayer adm = server.join("Adm", true);
        StandinPlayer ala = server.join("Ala", false);
        cmd(adm, "cukierek koszykadmin");
        assertEquals("BASKET_ADMIN", menu(adm));

        // daj delivers basket items into slot 0.
        cmd(adm, "cukierek koszykadmin daj Ala 3");
        assertTrue(chat(adm).contains("Nadano 3 koszyk(ow) dla Ala"), chat(adm));
        assertEquals(3, ala.getInventory().getItem(0).getAmount());
        // zabierz takes at most what the player holds: 3 of the requested 5.
        cmd(adm, "cukierek koszykadmin zabierz Ala 5");
        assertTrue(chat(adm).contains("Zabrano 3 koszyk(ow) od Ala"), chat(adm));
        assertNull(ala.getInventory().getItem(0));
        cmd(adm, "cukierek koszykadmin daj Ala 100");
        assertTrue(chat(adm).contains("Nadano 64 koszyk(ow) dla Ala"), "amount clamped to a stack");

        var history = plugin.getBasketService().getDataService().getAdminHistory();
        // The admin history is newest first, so index 1 is the take that came before the last
        // give.
        assertEquals("BASKET_TAKE", history.get(1).type());
        assertEquals(3, history.get(1).amount());
        String onDisk = Files.readString(new File(plugin.getDataFolder(), "basket-data.yml").toPath());
        assertTrue(onDisk.contains("BASKET_GIVE") && onDisk.contains("BASKET_TAKE"), onDisk);
        cmd(adm, "cukierek koszykadmin");
        // Slot 24 of the admin menu opens the history, and slot 11 holds the second newest entry.
        click(adm, 24);
        assertEquals("BASKET_TAKE x3", slotName(adm, 11));

        File file = new File(plugin.getDataFolder(), "koszyki.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        // The edited message is saved to disk, and przeladuj must then read it.
        yml.set("messages.self", "Sam sobie nie dasz.");
        yml.save(file);
        cmd(adm, "cukierek koszykadmin przeladuj");
        assertTrue(chat(adm).contains("Przeladowano konfiguracje koszykow."));
        server.useOn(ala, ala);
        assertTrue(chat(ala).contains("Sam sobie nie dasz."), chat(ala));
    }

    @Test
    void basketAdminRefusals() {
        StandinPlayer adm = server.join("Adm", true);
        StandinPlayer ala = server.join("Ala", false);
        cmd(ala, "cukierek koszykadmin");
        assertTrue(chat(ala).contains("Nie masz uprawnien."));
        assertNull(ala.openTitle());
        // The admin node opens the menu but each action needs its own node.
        ala.addPermission("normezo.cukierek.koszyk.admin");
        ala.clearReceived();
        // Ala tries daj, zabierz and przeladuj, and each is refused.
        for (String sub : new String[] {"daj Adm", "zabierz Adm", "przeladuj"}) cmd(ala, "cukierek koszykadmin " + sub);
        // endsWith allows for a prefix before the message.
        assertEquals(3, ala.messages().stream().filter(m -> m.endsWith("Nie masz uprawnien.")).count(), chat(ala));
        // Adm received no basket from the refused daj.
        assertNull(adm.getInventory().getItem(0));

        // daj without a player prints the usage line.
        cmd(adm, "cukierek koszykadmin daj");
        assertTrue(chat(adm).contains("Uzycie: /cukierek koszykadmin daj <gracz> [ilosc]"));
        cmd(adm, "cukierek koszykadmin daj Nikt 2");
        assertTrue(chat(adm).contains("Gracz offline lub nie znaleziony."));
        cmd(adm, "cukierek koszykadmin zabierz Ala dwa");
        assertTrue(chat(adm).contains("Nieprawidlowa ilosc."));
        // Ala holds no basket, so zabierz takes 0, and nothing is logged.
        cmd(adm, "cukierek koszykadmin zabierz Ala 2");
        assertTrue(chat(adm).contains("Zabrano 0 koszyk(ow) od Ala"));
        assertTrue(plugin.getBasketService().getDataService().getAdminHistory().isEmpty(), "nothing taken, nothing logged");
    }
}

/*
 * Exercises tricks bought from the TRICKS menu. A targeted trick opens a player picker and acts on
 * the chosen player; an untargeted trick acts on the caster at once. The caster's candies pay in
 * both cases. The tests check the charge, refunds on refusal and cooldowns. They also cover potion
 * effects and the pumpkin helmet swap, including overlapping casts and a target who leaves.
 */
package pl.normezo.cukierekalbopsikus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.server.StandinPlayer;

class TricksTest extends PluginTest {

    // TRICKS slots follow tricks.yml: spook 10, pumpkin_head 11, confusion 12, candy_rain 13, ghost_form 14.
    private void openTricks(StandinPlayer p) {
        cmd(p, "cukierek");
        // Slot 16 of MAIN opens TRICKS.
        click(p, 16);
        assertEquals("ᴘsɪᴋᴜsʏ", p.openTitle());
    }

    @Test
    void targetedTrickPicksPlayerAndHitsThemWhileCasterPays() {
        StandinPlayer ala = server.join("Ala", false);
        StandinPlayer bob = server.join("Bob", false);
        data(ala).setCandies(100);
        data(bob).setCandies(100);
        openTricks(ala);
        assertEquals("Straszydlo", slotName(ala, 10));

        click(ala, 10);
        assertEquals("ᴘsɪᴋᴜs • ᴡʏʙɪᴇʀᴢ ɢʀᴀᴄᴢᴀ", ala.openTitle());
        // Slot 4 of the picker names the chosen trick, and target heads start at slot 10; the
        // caster is not listed, so Bob is first.
        assertEquals("Psikus: Straszydlo", slotName(ala, 4));
        assertEquals("Bob", slotName(ala, 10));
        click(ala, 10);
        // One tick passes before the checks, because the picker is gone only after it.
        server.tick(1);

        assertNull(ala.openTitle());
        // spook costs 10: Ala goes from 100 to 90, while Bob keeps his 100 and receives blindness
        // and slowness.
        assertEquals(90, data(ala).getCandies());
        assertEquals(100, data(bob).getCandies());
        assertTrue(bob.effects().containsKey(PotionEffectType.BLINDNESS));
        assertTrue(bob.effects().containsKey(PotionEffectType.SLOWNESS));
        assertTrue(ala.effects().isEmpty());
        assertTrue(chat(ala).contains("Psikus na Bob udany!"), chat(ala));
        assertTrue(chat(bob).contains("Ala zrobil ci psikusa!"), chat(bob));
    }

    @Test
    void pumpkinHeadGivesHelmetBackAfterItsDuration() {
        StandinPlayer ala = server.join("Ala", false);
        StandinPlayer bob = server.join("Bob", false);
        data(ala).setCandies(15);
        bob.getInventory().setHelmet(new ItemStack(Material.GOLDEN_HELMET));
        openTricks(ala);
        click(ala, 11);
        click(ala, 10);

        assertEquals(Material.CARVED_PUMPKIN, bob.getInventory().getHelmet().getType());
        // A second caster's pumpkin over the first must not keep the pumpkin as Bob's helmet.
        StandinPlayer cid = server.join("Cid", false);
        data(cid).setCandies(15);
        openTricks(cid);
        click(cid, 11);
        // Cid's picker lists Ala at slot 10 and Bob at slot 11, so Bob is picked through slot 11.
        assertEquals("Bob", slotName(cid, 11));
        click(cid, 11);
        server.tick(200);
        // 200 ticks outlast the pumpkin, and the golden helmet comes back even though Cid's cast
        // found a pumpkin on Bob's head.
        assertEquals(Material.GOLDEN_HELMET, bob.getInventory().getHelmet().getType());

        // Leaving while the pumpkin is on gives the helmet back at once.
        StandinPlayer dan = server.join("Dan", false);
        data(dan).setCandies(15);
        openTricks(dan);
        click(dan, 11);
        click(dan, 11); // Bob, after Ala
        assertEquals(Material.CARVED_PUMPKIN, bob.getInventory().getHelmet().getType());
        // Quitting while the pumpkin is on gives the helmet back without waiting for the duration.
        server.quit("Bob");
        assertEquals(Material.GOLDEN_HELMET, bob.getInventory().getHelmet().getType());
    }

    @Test
    void untargetedTricksRunAtOnceOnTheCaster() {
        StandinPlayer ala = server.join("Ala", false);
        data(ala).setCandies(20);
        openTricks(ala);

        click(ala, 13); // candy_rain: costs 5, pays 10
        // candy_rain: 20 minus 5 plus 10 gives 25, and the menu stays open.
        assertEquals(25, data(ala).getCandies());
        assertEquals("ᴘsɪᴋᴜsʏ", ala.openTitle());
        assertTrue(chat(ala).contains("Psikus na swiat udany!"), chat(ala));

        click(ala, 14); // ghost_form: costs 15
        // ghost_form: 25 minus 15 gives 10, and invisibility and speed go on the caster.
        assertEquals(10, data(ala).getCandies());
        assertTrue(ala.effects().containsKey(PotionEffectType.INVISIBILITY));
        assertTrue(ala.effects().containsKey(PotionEffectType.SPEED));
    }

    @Test
    void refusalsChargeNothingAndOnlySuccessStartsTheCooldown() {
        StandinPlayer ala = server.join("Ala", false);
        StandinPlayer bob = server.join("Bob", false);
        data(ala).setCandies(3);
        openTricks(ala);

        click(ala, 13);
        assertTrue(chat(ala).contains("Ten psikus kosztuje 5 cukierkow."), chat(ala));
        // A caster who cannot pay is refused and nothing is taken.
        assertEquals(3, data(ala).getCandies());

        // Not refused for cooldown after the cost refusal: the cast goes through.
        data(ala).setCandies(5);
        click(ala, 13);
        // 5 minus 5 plus 10 gives 10.
        assertEquals(10, data(ala).getCandies());

        // Second cast inside the 300 s cooldown: refused and the 5 candies come back.
        ala.clearReceived();
        click(ala, 13);
        assertTrue(chat(ala).contains("Ten psikus odnowi sie za "), chat(ala));
        // Within the cooldown the cost is taken and then returned, so the balance stays at 10.
        assertEquals(10, data(ala).getCandies());

        // A targeted trick without a target: refused, refunded, and no cooldown started.
        assertFalse(plugin.getTrickService().performTrick(ala, "spook", null));
        assertTrue(chat(ala).contains("Wybierz gracza online jako cel."), chat(ala));
        assertEquals(10, data(ala).getCandies());
        assertTrue(plugin.getTrickService().performTrick(ala, "spook", bob));
        // spook costs 10, so the balance drops from 10 to 0; this succeeds because the null-target
        // refusal started no cooldown.
        assertEquals(0, data(ala).getCandies());
    }

    @Test
    void targetWhoLeftIsRefusedAndDroppedFromThePicker() {
        StandinPlayer ala = server.join("Ala", false);
        server.join("Bob", false);
        data(ala).setCandies(10);
        openTricks(ala);
        click(ala, 10);
        // Bob leaves while the picker still shows him at slot 10.
        server.quit("Bob");

        click(ala, 10);
        assertTrue(chat(ala).contains("Gracz juz offline."), chat(ala));
        // The picker is rebuilt with nobody left, showing the empty notice at slot 22, and no
        // candies are charged.
        assertEquals("Brak innych graczy online", slotName(ala, 22));
        assertEquals(10, data(ala).getCandies());
    }
}

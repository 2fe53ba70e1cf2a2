/*
 * Checks rules that GuiManager applies to every menu. Clicks are cancelled so no item moves, and
 * clicks above the per-second limit are ignored. Closing a menu drops its state and its
 * back-history.
 */
package pl.normezo.cukierekalbopsikus.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import pl.normezo.cukierekalbopsikus.PluginTest;
import standin.server.StandinPlayer;

class GuiRulesTest extends PluginTest {

    @Test
    void clicksInAMenuNeverMoveItems() {
        StandinPlayer ala = server.join("Ala", false);
        ala.getInventory().setItem(0, new ItemStack(Material.SUGAR, 5));
        cmd(ala, "cukierek");
        int size = ala.getOpenInventory().getTopInventory().getSize();
        assertTrue(server.click(ala, 0, ClickType.LEFT).isCancelled());
        // size + 27 is the raw slot of hotbar slot 0, which holds the sugar; a shift-click there
        // is cancelled too and the stack stays at 5.
        assertTrue(server.click(ala, size + 27, ClickType.SHIFT_LEFT).isCancelled());
        assertTrue(ala.cursor() == null || ala.cursor().getType().isAir());
        assertEquals(Material.PURPLE_STAINED_GLASS_PANE, ala.getOpenInventory().getTopInventory().getItem(0).getType());
        assertEquals(5, ala.getInventory().getItem(0).getAmount());
    }

    @Test
    void clicksFasterThanTheLimitAreDropped() throws InterruptedException {
        StandinPlayer ala = server.join("Ala", false);
        // At 8 clicks per second, clicks must be at least 125 ms apart: the click on 36 straight
        // after the click on 10 is dropped and BAGS stays open, while the one after 150 ms goes
        // back to MAIN.
        config().set("security.max-clicks-per-second", 8);
        cmd(ala, "cukierek");
        click(ala, 10);
        click(ala, 36);
        assertEquals("BAGS", plugin.getGuiManager().getActiveGui(ala));
        Thread.sleep(150);
        click(ala, 36);
        assertEquals("MAIN", plugin.getGuiManager().getActiveGui(ala));
    }

    @Test
    void aClosedMenuForgetsItsStateAndHistory() {
        StandinPlayer ala = server.join("Ala", false);
        GuiManager gui = plugin.getGuiManager();
        cmd(ala, "cukierek");
        click(ala, 10);
        server.tick(1);
        server.close(ala);
        assertFalse(gui.isGuiOpen(ala));
        // With the history gone, back from a fresh MAIN closes instead of returning anywhere.
        cmd(ala, "cukierek");
        // With no history left, goBack closes the menu instead of reopening anything.
        gui.goBack(ala);
        server.tick(1);
        assertFalse(gui.isGuiOpen(ala));
        assertNull(ala.openTitle());
    }
}

/*
 * Routes clicks and closes in the plugin's menus to GuiManager. A menu is recognised by the
 * GuiHolder of the top inventory, and every other inventory is left alone.
 */
package pl.normezo.cukierekalbopsikus.gui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class GuiClickListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public GuiClickListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof GuiHolder)) return;
        // Every click is cancelled while a menu is open, including clicks in the player's own
        // inventory below it, so nothing moves into or out of the menu.
        event.setCancelled(true);
        // The cancel above still applies when the clicker is not a Player.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Raw slots count from 0 in the top inventory and continue into the player's own inventory
        // from top.getSize(), so clicks in the lower half are not passed on.
        if (event.getRawSlot() < top.getSize()) {
            plugin.getGuiManager().handleClick(player, event.getRawSlot(), event.getClick());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // For a close event, getInventory is the top inventory of the closed view, the one that
        // carries the holder.
        if (!(event.getInventory().getHolder() instanceof GuiHolder)) return;
        if (event.getPlayer() instanceof Player player) {
            plugin.getGuiManager().onInventoryClose(player);
        }
    }
}

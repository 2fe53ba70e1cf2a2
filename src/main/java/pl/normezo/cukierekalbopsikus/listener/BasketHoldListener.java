/*
 * Refreshes the balance shown in a basket's lore whenever a player switches the hotbar selection
 * onto a basket. BasketService decides what counts as a basket and writes the lore.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class BasketHoldListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public BasketHoldListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onHeld(PlayerItemHeldEvent event) {
        // The event fires before the switch, so the basket is looked up in the new slot. Its lore
        // then shows the balance of the moment it is taken in hand.
        if (plugin.getBasketService().isBasket(event.getPlayer().getInventory().getItem(event.getNewSlot()))) {
            plugin.getBasketService().refreshBasketLore(event.getPlayer());
        }
    }
}

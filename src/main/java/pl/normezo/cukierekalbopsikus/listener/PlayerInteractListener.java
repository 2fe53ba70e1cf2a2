/*
 * Makes tagged bag items usable. Interacting while holding a stack tagged BAG consumes one item,
 * credits that bag id to the player's data, and starts opening it through the bag service.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerInteractListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public PlayerInteractListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (item == null) return;
        String type = plugin.getItemIdentityManager().getType(item);
        // Untagged items and other plugin item types leave the event untouched.
        if (type == null) return;
        if ("BAG".equals(type)) {
            // The event is cancelled before the id check, so a BAG item without an id still
            // triggers no vanilla action.
            event.setCancelled(true);
            String bagId = plugin.getItemIdentityManager().getId(item);
            if (bagId != null) {
                // A stack of one drops to zero and is removed from the hand.
                item.setAmount(item.getAmount() - 1);
                plugin.getPlayerDataManager().get(event.getPlayer()).addBag(bagId, 1);
                plugin.getBagService().openBag(event.getPlayer(), bagId);
            }
        }
    }
}

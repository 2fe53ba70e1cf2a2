/*
 * Puts item stacks into players' inventories. When they do not all fit, it records a pending
 * reward, warns the player and drops the overflow at their location.
 */
package pl.normezo.cukierekalbopsikus.item;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class ItemDeliveryService {

    private final CukierekAlboPsikusPlugin plugin;

    public ItemDeliveryService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean giveItem(Player player, ItemStack item) {
        if (player == null || item == null) return false;
        // addItem returns the stacks that did not fit, keyed by argument index. An empty map means
        // the whole stack was delivered.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        if (leftover.isEmpty()) return true;
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // The entry is formatted ITEM:<material>:<amount> from the given stack's material name and
        // amount.
        data.addPendingReward("ITEM:" + item.getType().name() + ":" + item.getAmount());
        plugin.getMessagesManager().send(player, "general.inventory-full");
        for (ItemStack left : leftover.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
        return false;
    }

    public void giveOrPending(Player player, ItemStack item) {
        // Delegates and discards whether delivery fully succeeded.
        giveItem(player, item);
    }
}

/*
 * Records first discoveries of collectibles for a player. discover marks the id in PlayerData,
 * delivers the collectible item when the factory can build one, announces it and checks
 * collectible achievements again. A repeated id only gets the already-discovered message.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class CollectionService {
    private final CukierekAlboPsikusPlugin plugin;

    public CollectionService(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    /**
     * The already-discovered check comes first, so the item is delivered once per id and
     * achievements are checked only on a new discovery.
     */
    public void discover(Player player, String collectibleId) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data.isCollectibleDiscovered(collectibleId)) {
            plugin.getMessagesManager().send(player, "collection.already-discovered");
            return;
        }
        data.discoverCollectible(collectibleId);
        ItemStack item = plugin.getItemFactory().createCollectible(collectibleId);
        if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
        plugin.getMessagesManager().send(player, "collection.discovered",
                plugin.getMessagesManager().placeholders("item", collectibleId));
        plugin.getAchievementService().checkCollectibles(player);
    }

    public boolean isDiscovered(Player player, String id) {
        return plugin.getPlayerDataManager().get(player).isCollectibleDiscovered(id);
    }
}

/*
 * Handles hidden candy finds for a player. Each candy id pays out once, and later finds only get a
 * message. The record of which ids were found lives in the player's PlayerData.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class HiddenCandyService {

    private final CukierekAlboPsikusPlugin plugin;

    public HiddenCandyService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only on a player's first find of candyId. The id is marked as found before the
     * candies are added, so a repeat call sends "already-found" and returns false.
     */
    public boolean tryDiscover(Player player, String candyId, int amount) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data.isHiddenCandyDiscovered(candyId)) {
            plugin.getMessagesManager().send(player, "hidden-candies.already-found");
            return false;
        }
        data.discoverHiddenCandy(candyId);
        plugin.getCandyService().addCandies(player, amount, null);
        plugin.getMessagesManager().send(player, "hidden-candies.found",
                plugin.getMessagesManager().placeholders("amount", String.valueOf(amount)));
        return true;
    }

    public boolean isDiscovered(Player player, String id) {
        return plugin.getPlayerDataManager().get(player).isHiddenCandyDiscovered(id);
    }
}

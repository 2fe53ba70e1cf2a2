/*
 * Reads key counts from the player's data and hands key granting over to the crate service.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class KeyService {

    private final CukierekAlboPsikusPlugin plugin;

    public KeyService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    public int getKeyCount(Player player, String keyId) {
        return plugin.getPlayerDataManager().get(player).getKeyCount(keyId);
    }

    public void giveKey(Player player, String keyId, int amount) {
        plugin.getCrateService().giveKey(player, keyId, amount);
    }

    /**
     * True when the stored count for keyId is at least 1. A count of zero or below counts as
     * having no key.
     */
    public boolean hasKey(Player player, String keyId) {
        return getKeyCount(player, keyId) > 0;
    }
}

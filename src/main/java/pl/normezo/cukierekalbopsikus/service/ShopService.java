/*
 * Sells bags and keys for candies, with offers under "shop.bags.<id>" and "shop.keys.<id>" in the
 * shop config. Each purchase checks the balance, deducts the price, delivers through the bag or
 * key service, then confirms with a chat message and a sound. The price getters use the same
 * defaults as the purchase methods, 50 for bags and 30 for keys.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

public class ShopService {

    private final CukierekAlboPsikusPlugin plugin;

    public ShopService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A missing offer sends a config-error message and returns false. Without config, price
     * defaults to 50 and amount to 1.
     */
    public boolean buyBag(Player player, String bagId) {
        ConfigurationSection sec = plugin.getConfigManager().shop().getConfigurationSection("shop.bags." + bagId);
        if (sec == null) {
            plugin.getMessagesManager().send(player, "general.config-error",
                    plugin.getMessagesManager().placeholders("error", "Brak oferty torby: " + bagId));
            return false;
        }
        long price = sec.getLong("price", 50);
        int amount = sec.getInt("amount", 1);
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Checked up front so the player gets a "not-enough" message with the price. removeCandies
        // is checked again, and if it fails the purchase stops with no message and no bag.
        if (data.getCandies() < price) {
            plugin.getMessagesManager().send(player, "candy.not-enough",
                    plugin.getMessagesManager().placeholders("required", String.valueOf(price)));
            return false;
        }
        if (!data.removeCandies(price)) return false;
        // Delivery happens only after the candies have been removed.
        plugin.getBagService().giveBag(player, bagId, amount);
        player.sendMessage(ColorUtil.parse("<#A7E8BD>Kupiono torbe <#FFAD66>" + bagId + "</#FFAD66> x" + amount + " za <#FFAD66>" + price + "</#FFAD66> cukierkow!</#A7E8BD>"));
        plugin.getSoundManager().play(player, "reward-success");
        return true;
    }

    /**
     * Same flow as buyBag, but the default price is 30 and delivery goes through KeyService.
     */
    public boolean buyKey(Player player, String keyId) {
        ConfigurationSection sec = plugin.getConfigManager().shop().getConfigurationSection("shop.keys." + keyId);
        if (sec == null) {
            plugin.getMessagesManager().send(player, "general.config-error",
                    plugin.getMessagesManager().placeholders("error", "Brak oferty klucza: " + keyId));
            return false;
        }
        long price = sec.getLong("price", 30);
        int amount = sec.getInt("amount", 1);
        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data.getCandies() < price) {
            plugin.getMessagesManager().send(player, "candy.not-enough",
                    plugin.getMessagesManager().placeholders("required", String.valueOf(price)));
            return false;
        }
        // If removeCandies fails, the method returns false with no message and no key is given.
        if (!data.removeCandies(price)) return false;
        plugin.getKeyService().giveKey(player, keyId, amount);
        player.sendMessage(ColorUtil.parse("<#A7E8BD>Kupiono klucz <#FFAD66>" + keyId + "</#FFAD66> x" + amount + " za <#FFAD66>" + price + "</#FFAD66> cukierkow!</#A7E8BD>"));
        plugin.getSoundManager().play(player, "reward-success");
        return true;
    }

    /**
     * Reads the same path and default as buyBag, so a shown price matches what the purchase
     * charges.
     */
    public long getBagPrice(String bagId) {
        return plugin.getConfigManager().shop().getLong("shop.bags." + bagId + ".price", 50);
    }

    /**
     * Reads the same path and default of 30 as buyKey.
     */
    public long getKeyPrice(String keyId) {
        return plugin.getConfigManager().shop().getLong("shop.keys." + keyId + ".price", 30);
    }
}

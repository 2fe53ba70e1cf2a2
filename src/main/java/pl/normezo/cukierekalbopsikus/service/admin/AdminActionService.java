/*
 * Lets an admin change a player's candy balance or key count by UUID and name, whether the player
 * is online or not. Each method follows the same order. It checks the amount range and the admin's
 * permission, loads the player's data and applies the change. It then writes an
 * AdminHistoryService entry with the values before and after, and at once saves that player's data
 * and clears its dirty flag.
 */
package pl.normezo.cukierekalbopsikus.service.admin;

import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

/**
 * Serwis do wykonywania akcji administratorskich (dodawanie/usuwanie cukierkow,
 * nadawanie kluczy). Loguje wszystkie akcje do historii.
 */
public class AdminActionService {

    private final CukierekAlboPsikusPlugin plugin;
    private final AdminHistoryService history;

    public AdminActionService(CukierekAlboPsikusPlugin plugin, AdminHistoryService history) {
        this.plugin = plugin;
        this.history = history;
    }

    /**
     * Dodaje cukierki graczowi (offline obsluga - modyfikuje dataManager).
     */
    public boolean addCandies(Player admin, UUID targetUuid, String targetName, long amount) {
        // Accepts 1 to 1 000 000 candies. The admin needs either normezo.admin or
        // normezo.cukierek.admin; a refusal returns false with no message.
        if (amount <= 0 || amount > 1_000_000) return false;
        if (!admin.hasPermission("normezo.admin") && !admin.hasPermission("normezo.cukierek.admin")) {
            return false;
        }

        PlayerData data = plugin.getPlayerDataManager().get(targetUuid, targetName);
        long oldBalance = data.getCandies();
        data.addCandies(amount);
        long newBalance = data.getCandies();

        history.log(admin.getUniqueId(), admin.getName(), targetUuid, targetName,
                "CANDY_ADD", amount, oldBalance, newBalance);

        // Zapis natychmiastowy
        plugin.getPlayerDataManager().getSaveManager().savePlayer(data);
        // The dirty flag is cleared after the direct save, so the state just written is no longer
        // flagged for saving.
        data.clearDirty();

        return true;
    }

    public boolean removeCandies(Player admin, UUID targetUuid, String targetName, long amount) {
        if (amount <= 0 || amount > 1_000_000) return false;
        if (!admin.hasPermission("normezo.admin") && !admin.hasPermission("normezo.cukierek.admin")) {
            return false;
        }

        PlayerData data = plugin.getPlayerDataManager().get(targetUuid, targetName);
        long oldBalance = data.getCandies();
        // The removal is capped at the balance; e.g. balance 30 with amount 100 removes and logs
        // 30, leaving 0. With balance 0 the method returns false and logs nothing.
        long actual = Math.min(amount, oldBalance);
        if (actual <= 0) return false;
        data.removeCandies(actual);
        long newBalance = data.getCandies();

        history.log(admin.getUniqueId(), admin.getName(), targetUuid, targetName,
                "CANDY_REMOVE", actual, oldBalance, newBalance);

        plugin.getPlayerDataManager().getSaveManager().savePlayer(data);
        data.clearDirty();

        return true;
    }

    public boolean setCandies(Player admin, UUID targetUuid, String targetName, long amount) {
        // Unlike add and remove, this accepts 0 so a balance can be cleared; the logged amount is
        // the new value itself.
        if (amount < 0 || amount > 1_000_000) return false;
        if (!admin.hasPermission("normezo.admin") && !admin.hasPermission("normezo.cukierek.admin")) {
            return false;
        }

        PlayerData data = plugin.getPlayerDataManager().get(targetUuid, targetName);
        long oldBalance = data.getCandies();
        data.setCandies(amount);
        long newBalance = data.getCandies();

        history.log(admin.getUniqueId(), admin.getName(), targetUuid, targetName,
                "CANDY_SET", amount, oldBalance, newBalance);

        plugin.getPlayerDataManager().getSaveManager().savePlayer(data);
        data.clearDirty();

        return true;
    }

    public boolean giveKey(Player admin, UUID targetUuid, String targetName, String keyId, int amount) {
        // Up to 64 keys per call, and keyId must name a key under keys in the crates config.
        if (amount <= 0 || amount > 64) return false;
        if (!admin.hasPermission("normezo.admin") && !admin.hasPermission("normezo.cukierek.admin")) {
            return false;
        }

        // Sprawdz czy klucz istnieje w configu
        ConfigurationSection keysSec = plugin.getConfigManager().crates().getConfigurationSection("keys");
        if (keysSec == null || !keysSec.contains(keyId)) {
            return false;
        }

        PlayerData data = plugin.getPlayerDataManager().get(targetUuid, targetName);
        int oldCount = data.getKeyCount(keyId);
        data.addKey(keyId, amount);
        int newCount = data.getKeyCount(keyId);

        // Daj fizyczne klucze jesli gracz online
        Player online = plugin.getServer().getPlayer(targetUuid);
        // An online player also gets the key items; an offline player gets only the stored count.
        if (online != null && online.isOnline()) {
            org.bukkit.inventory.ItemStack item = plugin.getItemFactory().createKey(keyId, amount);
            if (item != null) {
                plugin.getItemDeliveryService().giveItem(online, item);
            }
        }

        // The log type carries the key id after a colon, and the old and new values are key counts
        // rather than candy balances.
        history.log(admin.getUniqueId(), admin.getName(), targetUuid, targetName,
                "KEY_GIVE:" + keyId, amount, oldCount, newCount);

        plugin.getPlayerDataManager().getSaveManager().savePlayer(data);
        data.clearDirty();

        return true;
    }

    public AdminHistoryService getHistory() { return history; }
}

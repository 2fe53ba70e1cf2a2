/*
 * Grants configured rewards to players and rolls random reward lists. A single reward is a section
 * or map with a "type" (CANDY, BAG, KEY, ITEM or COLLECTIBLE), a "chance" defaulting to 100.0 and
 * type-specific keys. Rewards can come from the rewards config by id, from a list in any section,
 * or from a bag's "rewards" list. Bags and keys are recorded in PlayerData and are also handed out
 * as items from CustomItemFactory through the item delivery service. The roll methods return only
 * the rolled type names and grant nothing.
 */
package pl.normezo.cukierekalbopsikus.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.item.CustomItemFactory;
import pl.normezo.cukierekalbopsikus.util.NumberUtil;

public class RewardService {

    private final CukierekAlboPsikusPlugin plugin;
    private final CustomItemFactory itemFactory;

    public RewardService(CukierekAlboPsikusPlugin plugin, CustomItemFactory itemFactory) {
        this.plugin = plugin;
        this.itemFactory = itemFactory;
    }

    /**
     * Each child section is rolled on its own "chance". The results hold only the type names of
     * the winners, for example ["CANDY", "KEY"], and nothing is given to a player.
     */
    public List<String> rollRewards(ConfigurationSection rewardsSection) {
        List<String> results = new ArrayList<>();
        if (rewardsSection == null) return results;
        for (String key : rewardsSection.getKeys(false)) {
            ConfigurationSection reward = rewardsSection.getConfigurationSection(key);
            if (reward == null) continue;
            double chance = reward.getDouble("chance", 100.0);
            if (!NumberUtil.chance(chance)) continue;
            String type = reward.getString("type", "CANDY");
            // applyRewardDefinition returns the type unchanged, so each result is the section's
            // "type", defaulting to "CANDY".
            results.add(applyRewardDefinition(null, reward, type));
        }
        return results;
    }

    /**
     * Like rollRewards but for raw config maps. A "chance" that is missing or not a number counts
     * as 100.0.
     */
    public List<String> rollFromList(List<Map<?, ?>> rewardsList) {
        List<String> rolled = new ArrayList<>();
        if (rewardsList == null) return rolled;
        for (Map<?, ?> map : rewardsList) {
            double chance = map.get("chance") instanceof Number n ? n.doubleValue() : 100.0;
            if (!NumberUtil.chance(chance)) continue;
            Object typeObj = map.get("type");
            String type = typeObj != null ? String.valueOf(typeObj) : "CANDY";
            rolled.add(type);
        }
        return rolled;
    }

    /**
     * Does nothing if either argument is null. The type is upper-cased before matching, so "candy"
     * and "CANDY" act the same.
     */
    public void giveReward(Player player, ConfigurationSection rewardSec) {
        if (player == null || rewardSec == null) return;
        String type = rewardSec.getString("type", "CANDY");
        PlayerData data = plugin.getPlayerDataManager().get(player);
        switch (type.toUpperCase()) {
            case "CANDY" -> {
                // "amount-min" falls back to "amount" and then to 1, and "amount-max" falls back
                // to min. So "amount: 5" alone always gives 5, while min 2 and max 6 gives a
                // NumberUtil.randomBetween roll.
                int min = rewardSec.getInt("amount-min", rewardSec.getInt("amount", 1));
                int max = rewardSec.getInt("amount-max", min);
                int amount = NumberUtil.randomBetween(min, max);
                data.addCandies(amount);
                plugin.getMessagesManager().send(player, "candy.received",
                        plugin.getMessagesManager().placeholders("amount", String.valueOf(amount), "total", String.valueOf(data.getCandies())));
            }
            case "BAG" -> {
                String bagId = rewardSec.getString("bag-id");
                int amount = rewardSec.getInt("amount", 1);
                // The bag is counted in player data even when the factory returns no item for it.
                data.addBag(bagId, amount);
                ItemStack bagItem = itemFactory.createBag(bagId, amount);
                if (bagItem != null) {
                    plugin.getItemDeliveryService().giveItem(player, bagItem);
                }
            }
            case "KEY" -> {
                String keyId = rewardSec.getString("key-id");
                int amount = rewardSec.getInt("amount", 1);
                data.addKey(keyId, amount);
                ItemStack keyItem = itemFactory.createKey(keyId, amount);
                if (keyItem != null) plugin.getItemDeliveryService().giveItem(player, keyItem);
            }
            case "ITEM" -> {
                String matName = rewardSec.getString("material", "STONE");
                // An unknown or invalid material name falls back to STONE. The display name
                // defaults to the material's enum name.
                Material mat = Material.matchMaterial(matName);
                if (mat == null) mat = Material.STONE;
                int amount = rewardSec.getInt("amount", 1);
                String display = rewardSec.getString("display-name");
                ItemStack item = itemFactory.createSimple(mat, display != null ? display : mat.name(), amount);
                plugin.getItemDeliveryService().giveItem(player, item);
            }
            case "COLLECTIBLE" -> {
                String colId = rewardSec.getString("collectible-id");
                // Grants only on first discovery. The discovery message is sent even if the
                // factory returns no item.
                if (colId != null && !data.isCollectibleDiscovered(colId)) {
                    data.discoverCollectible(colId);
                    ItemStack col = itemFactory.createCollectible(colId);
                    if (col != null) plugin.getItemDeliveryService().giveItem(player, col);
                    plugin.getMessagesManager().send(player, "collection.discovered",
                            plugin.getMessagesManager().placeholders("item", colId));
                }
            }
            // Unknown types are logged and give nothing.
            default -> plugin.getLogger().warning("Nieznany typ nagrody: " + type);
        }
    }

    /**
     * Looks the reward up at "rewards.<id>" in the rewards config. A missing id is logged and
     * nothing is given.
     */
    public void giveRewardById(Player player, String rewardId) {
        ConfigurationSection sec = plugin.getConfigManager().rewards().getConfigurationSection("rewards." + rewardId);
        if (sec == null) {
            plugin.getLogger().warning("Brak nagrody o ID: " + rewardId);
            return;
        }
        giveReward(player, sec);
    }

    private String applyRewardDefinition(Player player, ConfigurationSection reward, String type) {
        return type;
    }

    /**
     * Applies each map entry of the list at path, each with its own chance roll. Entries that are
     * not maps are skipped.
     */
    public void giveFromRewardsList(Player player, ConfigurationSection parent, String path) {
        List<?> list = parent.getList(path);
        if (list == null) return;
        for (Object obj : list) {
            if (obj instanceof Map<?, ?> map) {
                // Tymczasowa sekcja, by użyć giveReward dla wpisu z listy
                ConfigurationSection temp = parent.createSection("_temp_" + System.nanoTime());
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    temp.set(String.valueOf(e.getKey()), e.getValue());
                }
                double chance = temp.getDouble("chance", 100.0);
                if (NumberUtil.chance(chance)) {
                    giveReward(player, temp);
                }
                // Setting the path to null removes the temporary section from parent once the
                // entry has been handled.
                parent.set(temp.getName(), null);
            }
        }
    }

    /**
     * Gives the rolled entries of "bags.<bagId>.rewards" straight from the raw maps. The field
     * rules match giveReward, but numbers are read with instanceof Number, so values that are not
     * numbers fall back to the defaults. Unknown types are skipped without a log line. Nothing
     * happens if the bag or its list is absent.
     */
    public void giveFromBagRewards(Player player, String bagId) {
        ConfigurationSection bagSec = plugin.getConfigManager().bags().getConfigurationSection("bags." + bagId);
        if (bagSec == null) return;
        List<?> rewards = bagSec.getList("rewards");
        if (rewards == null) return;
        for (Object obj : rewards) {
            if (obj instanceof Map<?, ?> map) {
                double chance = map.get("chance") instanceof Number n ? n.doubleValue() : 100.0;
                if (!NumberUtil.chance(chance)) continue;
                Object typeObj = map.get("type");
                String type = typeObj != null ? String.valueOf(typeObj) : "CANDY";
                PlayerData data = plugin.getPlayerDataManager().get(player);
                switch (type.toUpperCase()) {
                    case "CANDY" -> {
                        // Same fallback chain as giveReward: amount-min, then amount, then 1.
                        // amount-max defaults to min.
                        int min = map.get("amount-min") instanceof Number n ? n.intValue() :
                                (map.get("amount") instanceof Number a ? a.intValue() : 1);
                        int max = map.get("amount-max") instanceof Number n ? n.intValue() : min;
                        int amount = NumberUtil.randomBetween(min, max);
                        data.addCandies(amount);
                        plugin.getMessagesManager().send(player, "candy.received",
                                plugin.getMessagesManager().placeholders("amount", String.valueOf(amount), "total", String.valueOf(data.getCandies())));
                    }
                    case "BAG" -> {
                        String id = String.valueOf(map.get("bag-id"));
                        int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                        data.addBag(id, amount);
                        ItemStack item = itemFactory.createBag(id, amount);
                        if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
                    }
                    case "KEY" -> {
                        String id = String.valueOf(map.get("key-id"));
                        int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                        data.addKey(id, amount);
                        ItemStack item = itemFactory.createKey(id, amount);
                        if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
                    }
                    case "ITEM" -> {
                        Object matObj = map.get("material");
                        String matName = matObj != null ? String.valueOf(matObj) : "STONE";
                        Material mat = Material.matchMaterial(matName);
                        if (mat == null) mat = Material.STONE;
                        int amount = map.get("amount") instanceof Number n ? n.intValue() : 1;
                        String display = map.get("display-name") != null ? String.valueOf(map.get("display-name")) : mat.name();
                        ItemStack item = itemFactory.createSimple(mat, display, amount);
                        plugin.getItemDeliveryService().giveItem(player, item);
                    }
                    case "COLLECTIBLE" -> {
                        String id = String.valueOf(map.get("collectible-id"));
                        if (!data.isCollectibleDiscovered(id)) {
                            data.discoverCollectible(id);
                            ItemStack item = itemFactory.createCollectible(id);
                            if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
                            plugin.getMessagesManager().send(player, "collection.discovered",
                                    plugin.getMessagesManager().placeholders("item", id));
                        }
                    }
                }
            }
        }
    }
}

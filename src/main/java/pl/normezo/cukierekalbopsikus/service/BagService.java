/*
 * Opens reward bags, which players hold as counts in PlayerData, and hands out new ones. openBag
 * checks the count and the bag definition, then takes one bag and counts the opening before any
 * reward is given. Rewards, message, quest progress, the achievement check and effects run in
 * finishOpen, either at once or in the animation callback. The opening set stops a player from
 * starting a second bag until that work has run.
 */
package pl.normezo.cukierekalbopsikus.service;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class BagService {
    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Players whose bag is being opened. An entry is removed after finishOpen runs, or by
     * cancelOpening.
     */
    private final Set<UUID> opening = ConcurrentHashMap.newKeySet();

    public BagService(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    public boolean openBag(Player player, String bagId) {
        if (opening.contains(player.getUniqueId())) {
            plugin.getMessagesManager().send(player, "general.too-fast");
            return false;
        }
        PlayerData data = plugin.getPlayerDataManager().get(player);
        if (data.getBagCount(bagId) < 1) {
            plugin.getMessagesManager().send(player, "bags.no-bag");
            return false;
        }
        if (plugin.getConfigManager().bags().getConfigurationSection("bags." + bagId) == null) {
            plugin.getMessagesManager().send(player, "general.config-error", plugin.getMessagesManager().placeholders("error", "Brak definicji torby " + bagId));
            return false;
        }
        // The player is marked busy and the bag is taken before the animation starts. A repeat
        // call during the animation therefore gets the too-fast message instead of spending
        // another bag.
        opening.add(player.getUniqueId());
        data.removeBag(bagId, 1);
        data.incrementBagsOpened();

        // Animations need both the feature switch and the features.animations config value, which
        // defaults to true.
        boolean anim = plugin.getConfigManager().isFeatureEnabled("animations") && plugin.getConfigManager().config().getBoolean("features.animations", true);
        if (anim) {
            plugin.getAnimationManager().playBagOpen(player, bagId, () -> {
                finishOpen(player, bagId);
                opening.remove(player.getUniqueId());
            });
        } else {
            finishOpen(player, bagId);
            opening.remove(player.getUniqueId());
        }
        return true;
    }

    private void finishOpen(Player player, String bagId) {
        plugin.getRewardService().giveFromBagRewards(player, bagId);
        plugin.getMessagesManager().send(player, "bags.opened", plugin.getMessagesManager().placeholders("bag", bagId));
        plugin.getQuestService().addProgress(player, "OPEN_BAGS", 1);
        plugin.getAchievementService().checkBags(player);
        plugin.getSoundManager().play(player, "bag-open");
        plugin.getParticleManager().play(player, "bag-open");
    }

    /**
     * Raises the stored bag count. When the factory returns an item for the id, a matching item
     * stack is also delivered.
     */
    public void giveBag(Player player, String bagId, int amount) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        data.addBag(bagId, amount);
        ItemStack item = plugin.getItemFactory().createBag(bagId, amount);
        if (item != null) plugin.getItemDeliveryService().giveItem(player, item);
    }

    public void cancelOpening(UUID uuid) { opening.remove(uuid); }
}

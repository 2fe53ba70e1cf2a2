/*
 * Tracks quest progress and reward claims, with quests defined under "quests" in the quests
 * config. Game events call addProgress with a quest type. Every unclaimed, unfinished quest of
 * that type moves forward, capped at its required count, and the completion message plays once
 * when the cap is reached. claimReward then checks the progress, records the claim, updates
 * achievements and gives the configured reward. Progress and claims are kept in PlayerData.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.TimeUtil;

public class QuestService {

    private final CukierekAlboPsikusPlugin plugin;

    public QuestService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing while the "quests" feature is disabled. The type is matched case-insensitively
     * against each quest's "type", so a single event can advance several quests.
     */
    public void addProgress(Player player, String questType, int amount) {
        if (!plugin.getConfigManager().isFeatureEnabled("quests")) return;
        PlayerData data = plugin.getPlayerDataManager().get(player);
        checkDailyReset(data);
        ConfigurationSection quests = plugin.getConfigManager().quests().getConfigurationSection("quests");
        if (quests == null) return;
        for (String questId : quests.getKeys(false)) {
            ConfigurationSection sec = quests.getConfigurationSection(questId);
            if (sec == null) continue;
            if (!questType.equalsIgnoreCase(sec.getString("type"))) continue;
            if (data.isQuestClaimed(questId)) continue;
            int required = sec.getInt("required", 1);
            int current = data.getQuestProgress(questId);
            // Quests that are already complete are skipped, so the completion message and sound
            // fire only on the call that reaches the required count.
            if (current >= required) continue;
            // Caps progress at the required value. For example, current 3, amount 5 and required 5
            // gives 5, not 8.
            int newProgress = Math.min(current + amount, required);
            data.setQuestProgress(questId, newProgress);
            if (newProgress >= required) {
                plugin.getMessagesManager().send(player, "quests.completed",
                        plugin.getMessagesManager().placeholders("quest", sec.getString("display-name", questId)));
                plugin.getSoundManager().play(player, "quest-complete");
            }
        }
    }

    /**
     * The quest id must exist under "quests.<id>". "required" defaults to 1, the same as in
     * addProgress.
     */
    public boolean claimReward(Player player, String questId) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        ConfigurationSection sec = plugin.getConfigManager().quests().getConfigurationSection("quests." + questId);
        if (sec == null) return false;
        if (data.isQuestClaimed(questId)) {
            plugin.getMessagesManager().send(player, "quests.already-claimed");
            return false;
        }
        int required = sec.getInt("required", 1);
        if (data.getQuestProgress(questId) < required) {
            plugin.getMessagesManager().send(player, "quests.not-completed");
            return false;
        }
        // Marked as claimed before the achievement check and the reward, so the achievement
        // service sees this quest as claimed.
        data.claimQuest(questId);
        plugin.getAchievementService().checkQuests(player);
        String rewardId = sec.getString("reward-id");
        // "reward-id" is optional. Without it the quest is still claimed and the message is sent.
        if (rewardId != null) {
            plugin.getRewardService().giveRewardById(player, rewardId);
        }
        plugin.getMessagesManager().send(player, "quests.claimed",
                plugin.getMessagesManager().placeholders("quest", sec.getString("display-name", questId)));
        return true;
    }

    /**
     * Reads "event.timezone", defaulting to "Europe/Warsaw", and calls TimeUtil.today with it. No
     * player data is changed here.
     */
    private void checkDailyReset(PlayerData data) {
        String timezone = plugin.getConfigManager().config().getString("event.timezone", "Europe/Warsaw");
        TimeUtil.today(timezone);
    }

    public void resetDailyQuests(PlayerData data) {
        data.resetQuests();
    }
}

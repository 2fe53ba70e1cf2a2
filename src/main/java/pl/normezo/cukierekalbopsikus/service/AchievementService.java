/*
 * Unlocks and pays out configured achievements from counters stored in PlayerData. Each public
 * check method reads one counter and passes it, with a type name, to checkType. checkType walks
 * the entries under "achievements" whose type matches, records the counter as progress, and marks
 * an entry completed once the counter reaches its required amount, with a message and sound.
 * Claiming is a separate step: claimReward pays out only entries that checkType has already
 * completed, and only once each.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class AchievementService {
    private final CukierekAlboPsikusPlugin plugin;

    public AchievementService(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    /**
     * Receives PlayerData directly, while the other checks look it up. The candy total is a long
     * and is narrowed to int here.
     */
    public void checkCandies(Player player, PlayerData data) { checkType(player, data, "CANDIES_TOTAL", (int) data.getCandies()); }
    public void checkBags(Player player) { PlayerData d = plugin.getPlayerDataManager().get(player); checkType(player, d, "BAGS_OPENED", d.getBagsOpened()); }
    public void checkCrates(Player player) { PlayerData d = plugin.getPlayerDataManager().get(player); checkType(player, d, "CRATES_OPENED", d.getCratesOpened()); }
    public void checkQuests(Player player) { PlayerData d = plugin.getPlayerDataManager().get(player); checkType(player, d, "QUESTS_COMPLETED", d.getQuestsClaimed().size()); }
    public void checkCollectibles(Player player) { PlayerData d = plugin.getPlayerDataManager().get(player); checkType(player, d, "COLLECTIBLES_DISCOVERED", d.getCollectionDiscovered().size()); }
    public void checkStreak(Player player) { PlayerData d = plugin.getPlayerDataManager().get(player); checkType(player, d, "STREAK_BEST", d.getStreakBest()); }

    /**
     * Progress is overwritten with the current counter, not added to, so callers pass the running
     * total. Example: required 50 with value 60 stores 60 and completes at once, while value 30
     * stores 30 and waits. A missing "required" means 1. Entries with a different type are
     * skipped, and so are entries with no type.
     */
    private void checkType(Player player, PlayerData data, String type, int value) {
        if (!plugin.getConfigManager().isFeatureEnabled("achievements")) return;
        ConfigurationSection section = plugin.getConfigManager().achievements().getConfigurationSection("achievements");
        if (section == null) return;
        for (String id : section.getKeys(false)) {
            ConfigurationSection sec = section.getConfigurationSection(id);
            if (sec == null) continue;
            if (!type.equalsIgnoreCase(sec.getString("type"))) continue;
            // Completed entries are skipped, so the unlock message and sound fire only the first
            // time.
            if (data.isAchievementCompleted(id)) continue;
            int required = sec.getInt("required", 1);
            data.setAchievementProgress(id, value);
            if (value >= required) {
                data.completeAchievement(id);
                plugin.getMessagesManager().send(player, "achievements.unlocked",
                        plugin.getMessagesManager().placeholders("achievement", sec.getString("display-name", id)));
                plugin.getSoundManager().play(player, "achievement");
            }
        }
    }

    /**
     * Returns false with no message when the id has no config section. Completion is checked
     * before the claimed flag, so an incomplete achievement reports not-completed.
     */
    public boolean claimReward(Player player, String achievementId) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        ConfigurationSection sec = plugin.getConfigManager().achievements().getConfigurationSection("achievements." + achievementId);
        if (sec == null) return false;
        if (!data.isAchievementCompleted(achievementId)) {
            plugin.getMessagesManager().send(player, "achievements.not-completed");
            return false;
        }
        if (data.isAchievementClaimed(achievementId)) {
            plugin.getMessagesManager().send(player, "achievements.already-claimed");
            return false;
        }
        // The claim is recorded before the reward is handed out. An entry without reward-id is
        // still marked claimed and reported.
        data.claimAchievement(achievementId);
        String rewardId = sec.getString("reward-id");
        if (rewardId != null) plugin.getRewardService().giveRewardById(player, rewardId);
        plugin.getMessagesManager().send(player, "achievements.claimed",
                plugin.getMessagesManager().placeholders("achievement", sec.getString("display-name", achievementId)));
        return true;
    }
}

/*
 * Tracks each player's total playtime and pays out fixed rewards when playtime thresholds are
 * reached. Playtime is added in seconds to PlayerData. claim checks the stored seconds against a
 * table of named thresholds, marks the threshold as claimed and gives a base reward through
 * RewardService. Each threshold id can be claimed once per player.
 */
package pl.normezo.cukierekalbopsikus.service;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class PlaytimeRewardService {

    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Maps reward id to required seconds, for example "1h" to 3600. LinkedHashMap keeps the order
     * they were put in, so iteration runs 30min, 1h, 2h, 5h.
     */
    private final Map<String, Long> thresholds = new LinkedHashMap<>();

    public PlaytimeRewardService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        thresholds.put("30min", 30 * 60L);
        thresholds.put("1h", 60 * 60L);
        thresholds.put("2h", 2 * 60 * 60L);
        thresholds.put("5h", 5 * 60 * 60L);
    }

    public void addPlaytime(Player player, long seconds) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        data.addPlaytimeSeconds(seconds);
    }

    /**
     * Unknown reward ids return false with no message. The checks run in order: exists, not yet
     * claimed, enough playtime.
     */
    public boolean claim(Player player, String rewardId) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        Long required = thresholds.get(rewardId);
        if (required == null) return false;
        if (data.isPlaytimeClaimed(rewardId)) {
            plugin.getMessagesManager().send(player, "playtime.already-claimed");
            return false;
        }
        if (data.getPlaytimeSeconds() < required) {
            plugin.getMessagesManager().send(player, "playtime.not-enough",
                    plugin.getMessagesManager().placeholders("required", (required / 60) + " min"));
            return false;
        }
        // The claim is recorded before the reward is given. The switch covers the same four ids as
        // the thresholds map, so every id that gets this far gives a reward.
        data.claimPlaytime(rewardId);
        // Rozdaj nagrody bazowe
        switch (rewardId) {
            case "30min" -> plugin.getRewardService().giveRewardById(player, "small_candy_pack");
            case "1h" -> plugin.getRewardService().giveRewardById(player, "basic_bag");
            case "2h" -> plugin.getRewardService().giveRewardById(player, "medium_candy_pack");
            case "5h" -> plugin.getRewardService().giveRewardById(player, "rare_bag");
        }
        plugin.getMessagesManager().send(player, "playtime.reward-claimed",
                plugin.getMessagesManager().placeholders("reward", rewardId));
        return true;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Map<String, Long> getThresholds() {
        return thresholds;
    }
}

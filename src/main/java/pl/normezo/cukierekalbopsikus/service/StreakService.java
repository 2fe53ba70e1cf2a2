/*
 * Tracks each player's run of consecutive login days and gives a one-time reward once the best run
 * reaches a threshold. onPlayerJoin compares the stored last active date with today's date in the
 * configured time zone, then raises, keeps or resets the streak. claimStreakReward checks the best
 * streak and records each claim in the player's statistics map, so each threshold pays out once.
 */
package pl.normezo.cukierekalbopsikus.service;

import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.TimeUtil;

/**
 * Obsluga streaku dziennego: aktualizacja przy dolaczeniu, nagrody przy progach.
 */
public class StreakService {

    private final CukierekAlboPsikusPlugin plugin;

    public StreakService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Wywolywane przy dolaczeniu gracza. Aktualizuje streak.
     */
    public void onPlayerJoin(Player player) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // The date is taken in the event.timezone zone (Europe/Warsaw when unset), so a new day
        // starts at that zone's midnight, not at the server's.
        String timezone = plugin.getConfigManager().config().getString("event.timezone", "Europe/Warsaw");
        String today = TimeUtil.today(timezone);
        String last = data.getLastActiveDate();

        // A player with no stored date starts at a streak of 1, with no message and no achievement
        // check.
        if (last == null || last.isEmpty()) {
            // Pierwszy raz
            data.setStreakCurrent(1);
            data.setStreakBest(1);
            data.setLastActiveDate(today);
            return;
        }

        // Only a gap of exactly 0 or 1 day keeps the streak; any other value, including a negative
        // one, falls through to the reset branch.
        long days = TimeUtil.daysBetween(last, today);

        if (days == 0) {
            // Juz dzisiaj bylo - nic nie zmieniamy
            return;
        } else if (days == 1) {
            // Kolejny dzien - streak rosnie
            int current = data.getStreakCurrent() + 1;
            data.setStreakCurrent(current);
            // The best value only rises here; the reset branch leaves it alone, so a broken streak
            // keeps its record.
            if (current > data.getStreakBest()) {
                data.setStreakBest(current);
            }
            data.setLastActiveDate(today);
            plugin.getMessagesManager().send(player, "streaks.increased",
                    plugin.getMessagesManager().placeholders(
                            "current", String.valueOf(current),
                            "best", String.valueOf(data.getStreakBest())
                    ));

            // Sprawdz osiagniecia streakowe
            plugin.getAchievementService().checkStreak(player);
        } else {
            // Ominieto dni - reset streaka
            data.setStreakCurrent(1);
            data.setLastActiveDate(today);
            plugin.getMessagesManager().send(player, "streaks.broken");
        }
    }

    /**
     * Odbiera nagrode za osiagniety streak.
     */
    public boolean claimStreakReward(Player player, int threshold) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        String claimId = "streak_" + threshold;

        // Eligibility uses the best streak, not the current one, so a threshold reached once stays
        // claimable after the streak breaks; e.g. best 7 with current 1 can still claim threshold
        // 7.
        if (data.getStreakBest() < threshold) return false;
        if (data.getStatistics().containsKey(claimId)) {
            plugin.getMessagesManager().send(player, "streaks.already-claimed");
            return false;
        }

        data.getStatistics().put(claimId, true);
        data.markDirty();

        // Nagroda zalezy od threshold
        if (threshold >= 7) {
            plugin.getRewardService().giveRewardById(player, "rare_bag");
        } else {
            plugin.getRewardService().giveRewardById(player, "medium_candy_pack");
        }

        plugin.getMessagesManager().send(player, "streaks.reward-claimed",
                plugin.getMessagesManager().placeholders("reward", threshold + " dni"));
        return true;
    }
}

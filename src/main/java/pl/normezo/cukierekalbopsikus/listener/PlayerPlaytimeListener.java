/*
 * Counts online playtime in one-minute steps with a repeating server task that the constructor
 * starts. Each step feeds both the playtime reward service and PLAYTIME_MINUTES quest progress,
 * and the class has no event handlers.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerPlaytimeListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public PlayerPlaytimeListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        // Each construction schedules another timer.
        startTracker();
    }

    private void startTracker() {
        // Delay and period are 20 × 60 = 1200 ticks, one minute at 20 ticks per second, so the
        // first credit comes a minute after start. Each run adds 60 seconds and one quest minute
        // for every online player.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                plugin.getPlaytimeRewardService().addPlaytime(player, 60L);
                plugin.getQuestService().addProgress(player, "PLAYTIME_MINUTES", 1);
            }
        }, 20L * 60, 20L * 60);
    }
}

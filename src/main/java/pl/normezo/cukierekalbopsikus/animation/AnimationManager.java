/*
 * Runs per-player opening animations: a repeating bag-open timer tracked in a map keyed by player
 * UUID, and crate openings handed to CrateAnimation. Starting either animation first cancels the
 * player's tracked task, so a player has at most one tracked bag timer at a time.
 */
package pl.normezo.cukierekalbopsikus.animation;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class AnimationManager {
    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Holds only bag-open timers; playCrateOpen removes entries but never adds one.
     */
    private final Map<UUID, BukkitRunnable> active = new ConcurrentHashMap<>();
    private final CrateAnimation crateAnimation;

    public AnimationManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.crateAnimation = new CrateAnimation(plugin);
    }

    public void playBagOpen(Player player, String bagId, Runnable onComplete) {
        cancel(player.getUniqueId());
        // Example: the default 40 ticks with a 5-tick period plays particles at counts 5 through
        // 40, eight runs, then calls onComplete; a duration of 5 or less finishes on the first
        // run.
        int duration = plugin.getConfigManager().config().getInt("animations.bag-open-duration-ticks", 40);
        plugin.getMessagesManager().send(player, "bags.animation-start");

        BukkitRunnable task = new BukkitRunnable() {
            int tick = 0;
            public void run() {
                // Going offline stops the timer without calling onComplete.
                if (!player.isOnline()) { cancel(); active.remove(player.getUniqueId()); return; }
                tick += 5;
                plugin.getParticleManager().play(player, "bag-open");
                if (tick >= duration) {
                    cancel();
                    active.remove(player.getUniqueId());
                    if (onComplete != null) onComplete.run();
                }
            }
        };
        active.put(player.getUniqueId(), task);
        task.runTaskTimer(plugin, 0L, 5L);
    }

    public void playCrateOpen(Player player, String crateId, Map<?, ?> winnerReward, Runnable onComplete) {
        cancel(player.getUniqueId());
        plugin.getMessagesManager().send(player, "crates.animation-start");
        crateAnimation.play(player, crateId, winnerReward, () -> {
            active.remove(player.getUniqueId());
            if (onComplete != null) onComplete.run();
        });
    }

    public void cancel(UUID uuid) {
        BukkitRunnable task = active.remove(uuid);
        if (task != null) {
            // BukkitRunnable.cancel throws IllegalStateException when the task was never
            // scheduled; it is ignored here.
            try { task.cancel(); } catch (Exception ignored) {}
        }
    }

    public void cancelAll() {
        // Iterates over a copy of the keys because cancel removes entries from the map.
        for (UUID uuid : new ArrayList<>(active.keySet())) cancel(uuid);
    }
}

// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that can schedule and cancel itself; it can be scheduled once. */
public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    /**
     * Only the timer form is offered here, while the real class also has runTask, runTaskLater,
     * the asynchronous variants and isCancelled.
     */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    /** Throws when the runnable was never scheduled. */
    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }
}

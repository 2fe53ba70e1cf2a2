// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    void cancel();
}

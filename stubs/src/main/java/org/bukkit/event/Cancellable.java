// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}

// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods the plugin manager registers. */
public interface Listener {
}

// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers every @EventHandler method of the listener; a listener without any is accepted. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Runs the handlers registered for the event's exact class, in priority order. */
    void callEvent(Event event);

    /** The loaded plugin of that name (case ignored), or null. */
    Plugin getPlugin(String name);
}

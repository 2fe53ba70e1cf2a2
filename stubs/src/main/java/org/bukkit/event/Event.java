// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.event;

/** Something that happened on the server, handed to every listener method registered for its exact class. */
public abstract class Event {
}

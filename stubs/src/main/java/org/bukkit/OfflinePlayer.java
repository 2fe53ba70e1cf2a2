// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** Null for a player this server has never seen. */
    String getName();

    boolean isOnline();
}

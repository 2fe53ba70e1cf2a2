// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {

    void sendMessage(String message);

    String getName();

    /** An explicit grant, else the node's default in plugin.yml, else operator status. */
    boolean hasPermission(String node);

    boolean isOp();
}

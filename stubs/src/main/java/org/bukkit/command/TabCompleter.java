// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** Null lets the server suggest nothing. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}

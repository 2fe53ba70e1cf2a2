// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.command;

public interface CommandExecutor {

    /** False makes the server show the command's usage from plugin.yml. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;

public interface Plugin {

    String getName();

    PluginMeta getPluginMeta();

    /** plugins/<name>/ under the server's folder; it is not created for the plugin. */
    File getDataFolder();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}

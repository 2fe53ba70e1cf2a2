// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import standin.server.PluginContext;

/**
 * Base class of a plugin's main class. Only the stand-in server creates plugins: the constructor
 * takes the name, folder, logger and bundled files from the loader that is creating it.
 */
public abstract class JavaPlugin implements Plugin {

    private final PluginContext context;
    private boolean enabled;

    protected JavaPlugin() {
        this.context = PluginContext.claim(getClass());
    }

    @Override
    public String getName() {
        return context.meta().getName();
    }

    @Override
    public PluginMeta getPluginMeta() {
        return context.meta();
    }

    @Override
    public File getDataFolder() {
        return context.dataFolder();
    }

    @Override
    public Logger getLogger() {
        return context.logger();
    }

    @Override
    public Server getServer() {
        return context.server();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Called by the server around onEnable and onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /** A file bundled in the plugin jar, or null. */
    public InputStream getResource(String name) {
        URL url = context.resource(name.replace('\\', '/'));
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies a bundled file to the same path in the data folder; an existing file is kept unless
     * replace is true. Throws for a name the jar does not bundle.
     */
    public void saveResource(String path, boolean replace) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Resource path cannot be empty");
        String name = path.replace('\\', '/');
        File out = new File(getDataFolder(), name);
        try (InputStream in = getResource(name)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found in " + getName());
            }
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // A failed copy throws here, while Bukkit's saveResource catches the IOException and
            // only logs it at SEVERE.
            throw new IllegalStateException("Could not save " + out, e);
        }
    }

    /** A command this plugin declares in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        return context.command(name);
    }
}

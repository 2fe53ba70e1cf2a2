// Stand-in for PlaceholderAPI (not the real one), written from what the plugin calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Answers %identifier_params% placeholders once registered. */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** True keeps the expansion across PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    /** The value of %identifier_params% for the player, or null when params are unknown. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Hands the expansion to the PlaceholderAPI plugin; false when that plugin is not loaded. */
    public boolean register() {
        if (!(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi)) {
            return false;
        }
        return papi.register(this);
    }
}

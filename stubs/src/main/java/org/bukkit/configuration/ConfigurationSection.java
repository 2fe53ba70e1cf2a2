// Stand-in for the Paper server API, written for this plugin's tests and console server; not the real Paper/Bukkit code.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values addressed by dotted paths ("a.b.c") relative to this section; only what the plugin calls. */
public interface ConfigurationSection {

    String getName();

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path, String def);

    default String getString(String path) {
        return getString(path, null);
    }

    int getInt(String path, int def);

    default int getInt(String path) {
        return getInt(path, 0);
    }

    long getLong(String path, long def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    List<?> getList(String path);

    boolean isList(String path);
}

/*
 * Loads a fixed set of YAML files into a map keyed by file name, each wrapped in a
 * YamlFileManager, and hands out their FileConfiguration by name or through one shortcut getter
 * per file. loadAll must run before any getter. A file whose loader throws is logged and left out
 * of the map, so its getter then logs a warning and returns null. reloadAll reloads the existing
 * managers in place without rebuilding the map.
 */
package pl.normezo.cukierekalbopsikus.config;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class ConfigManager {

    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Keys are file names exactly as passed to load, for example "koszyki.yml"; lookups must use
     * the same spelling.
     */
    private final Map<String, YamlFileManager> files = new HashMap<>();

    public ConfigManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadAll() {
        // Clearing first means a second loadAll replaces every manager; a file that fails this
        // time is dropped instead of keeping its old instance.
        files.clear();
        load("config.yml");
        load("messages.yml");
        load("bags.yml");
        load("crates.yml");
        load("koszyki.yml");
        load("rewards.yml");
        load("tricks.yml");
        load("quests.yml");
        load("achievements.yml");
        load("collectibles.yml");
        load("gui.yml");
        load("sounds.yml");
        load("effects.yml");
        load("shop.yml");
    }

    private void load(String name) {
        // The exception is caught per file, so one broken file is logged at SEVERE and loading
        // carries on with the next name.
        try {
            files.put(name, new YamlFileManager(plugin, name));
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Blad ladowania " + name, e);
        }
    }

    public void reloadAll() {
        // Only files that loaded in the last loadAll are reloaded; a file that failed earlier is
        // not retried here.
        for (YamlFileManager fm : files.values()) {
            fm.reload();
        }
        plugin.getLogger().info("Przeladowano wszystkie konfiguracje.");
    }

    public FileConfiguration get(String fileName) {
        YamlFileManager fm = files.get(fileName);
        if (fm == null) {
            plugin.getLogger().warning("Brak pliku konfiguracyjnego: " + fileName);
            return null;
        }
        return fm.getConfig();
    }

    /**
     * Unlike get, a missing name returns null without logging a warning.
     */
    public YamlFileManager getManager(String fileName) {
        return files.get(fileName);
    }

    public FileConfiguration config() {
        return get("config.yml");
    }

    public FileConfiguration messages() {
        return get("messages.yml");
    }

    public FileConfiguration bags() {
        return get("bags.yml");
    }

    public FileConfiguration crates() {
        return get("crates.yml");
    }

    public FileConfiguration koszyki() {
        return get("koszyki.yml");
    }

    public FileConfiguration rewards() {
        return get("rewards.yml");
    }

    public FileConfiguration tricks() {
        return get("tricks.yml");
    }

    public FileConfiguration quests() {
        return get("quests.yml");
    }

    public FileConfiguration achievements() {
        return get("achievements.yml");
    }

    public FileConfiguration collectibles() {
        return get("collectibles.yml");
    }

    public FileConfiguration gui() {
        return get("gui.yml");
    }

    public FileConfiguration sounds() {
        return get("sounds.yml");
    }

    public FileConfiguration effects() {
        return get("effects.yml");
    }

    public FileConfiguration shop() {
        return get("shop.yml");
    }

    public boolean isFeatureEnabled(String feature) {
        // A missing key counts as enabled: isFeatureEnabled("x") reads features.x and returns true
        // when it is absent.
        return config().getBoolean("features." + feature, true);
    }

    public boolean isEventEnabled() {
        return config().getBoolean("event.enabled", true);
    }

    /**
     * Returns null when the file is not loaded or when the path is not a section.
     */
    public ConfigurationSection getSection(String file, String path) {
        FileConfiguration cfg = get(file);
        if (cfg == null) return null;
        return cfg.getConfigurationSection(path);
    }
}

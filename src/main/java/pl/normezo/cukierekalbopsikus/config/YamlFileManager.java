/*
 * Keeps one YAML file from the plugin's data folder loaded in memory. The constructor copies the
 * bundled default only when the file is missing, so edits on disk are never overwritten, and then
 * loads the file.
 */
package pl.normezo.cukierekalbopsikus.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

/**
 * One YAML file in the data folder. The bundled default is copied there on first run, and edits
 * made on disk are picked up by reload.
 */
public class YamlFileManager {

    private final File file;
    private FileConfiguration config;

    /**
     * Throws when the file is neither in the data folder nor bundled in the plugin jar, so
     * ConfigManager can log it and leave the file out.
     */
    public YamlFileManager(CukierekAlboPsikusPlugin plugin, String fileName) {
        this.file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        reload();
    }

    public void reload() {
        // Replaces the whole object, so a FileConfiguration fetched earlier keeps the old values;
        // call getConfig again after reload.
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }
}

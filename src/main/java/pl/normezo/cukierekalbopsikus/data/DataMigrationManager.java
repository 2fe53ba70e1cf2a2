/*
 * Keeps the save-file schema number that SaveManager.saveAll writes into save.yml, and can copy
 * save.yml in the plugin data folder to a timestamped backup. Both methods return at once when
 * save.yml does not exist.
 */
package pl.normezo.cukierekalbopsikus.data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class DataMigrationManager {
    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Written as schema-version by SaveManager.saveAll, which reads it through package access.
     */
    static final int CURRENT_SCHEMA = 1;

    public DataMigrationManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    public void migrateIfNeeded() {
        File saveFile = new File(plugin.getDataFolder(), "save.yml");
        if (!saveFile.exists()) return;
    }

    public void backupBeforeMigration() {
        File saveFile = new File(plugin.getDataFolder(), "save.yml");
        if (!saveFile.exists()) return;
        // The epoch-millisecond suffix gives each backup its own name, so earlier backups are
        // kept.
        File backup = new File(plugin.getDataFolder(), "save.yml.bak." + System.currentTimeMillis());
        try {
            // REPLACE_EXISTING only matters if two backups are made within the same millisecond.
            Files.copy(saveFile.toPath(), backup.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            plugin.getLogger().info("Utworzono kopie zapasowa: " + backup.getName());
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Nie udalo sie utworzyc kopii zapasowej", e);
        }
    }
}

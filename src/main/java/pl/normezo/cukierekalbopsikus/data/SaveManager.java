/*
 * Reads and writes player records in one save.yml in the plugin data folder, held in memory as a
 * single YAML tree under players.<uuid>. loadAll creates the file from the bundled resource if it
 * is missing, parses it and fills the cache. loadPlayer reads one record from the same tree.
 * savePlayer rewrites one record's section and saves the whole file. saveAll rewrites every given
 * record and schema-version, then saves once. The whole tree is written each time, so other
 * players' sections stay in the file.
 */
package pl.normezo.cukierekalbopsikus.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class SaveManager {
    private final CukierekAlboPsikusPlugin plugin;
    private File saveFile;
    /**
     * This is null until the first load or save. Each public method parses saveFile when it is
     * still null, and later calls reuse the same tree, including its unsaved edits.
     */
    private FileConfiguration saveConfig;

    public SaveManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.saveFile = new File(plugin.getDataFolder(), "save.yml");
    }

    public void loadAll(Map<UUID, PlayerData> cache) {
        if (!saveFile.exists()) {
            // Copies the bundled save.yml out of the plugin jar without overwriting an existing
            // file.
            plugin.saveResource("save.yml", false);
        }
        saveConfig = YamlConfiguration.loadConfiguration(saveFile);

        ConfigurationSection playersSec = saveConfig.getConfigurationSection("players");
        // With no players section, the cache is left as it was.
        if (playersSec == null) return;
        for (String key : playersSec.getKeys(false)) {
            try {
                // A key that is not a UUID throws IllegalArgumentException. That entry is logged
                // and skipped, and the other entries still load.
                UUID uuid = UUID.fromString(key);
                ConfigurationSection sec = playersSec.getConfigurationSection(key);
                PlayerData data = loadFromSection(uuid, sec);
                // loadFromSection returns null only when the key holds a plain value rather than a
                // section.
                if (data != null) cache.put(uuid, data);
            } catch (IllegalArgumentException ignored) {
                plugin.getLogger().warning("Nieprawidlowy UUID w save.yml: " + key);
            }
        }
    }

    public PlayerData loadPlayer(UUID uuid) {
        if (saveConfig == null) saveConfig = YamlConfiguration.loadConfiguration(saveFile);
        ConfigurationSection sec = saveConfig.getConfigurationSection("players." + uuid.toString());
        // Null means this player has no saved record, and PlayerDataManager.get then builds a new
        // one.
        if (sec == null) return null;
        return loadFromSection(uuid, sec);
    }

    /**
     * Builds the record through the normal setters, which mark it dirty. The clearDirty call at
     * the end makes a freshly loaded record count as unchanged. Missing entries fall back to the
     * defaults given here.
     */
    private PlayerData loadFromSection(UUID uuid, ConfigurationSection sec) {
        if (sec == null) return null;
        String name = sec.getString("name", "Unknown");
        PlayerData data = new PlayerData(uuid, name);
        // setCandies clamps a negative saved value to 0.
        data.setCandies(sec.getLong("candies", 0));
        data.setBagsOpened(sec.getInt("bags-opened", 0));
        data.setCratesOpened(sec.getInt("crates-opened", 0));

        ConfigurationSection keysSec = sec.getConfigurationSection("keys");
        if (keysSec != null) {
            // getInt yields 0 for a value that is not a number. addKey on the empty map stores
            // each saved count as it is.
            for (String k : keysSec.getKeys(false)) data.addKey(k, keysSec.getInt(k));
        }
        ConfigurationSection bagsSec = sec.getConfigurationSection("bags");
        if (bagsSec != null) {
            for (String k : bagsSec.getKeys(false)) data.addBag(k, bagsSec.getInt(k));
        }

        ConfigurationSection questsSec = sec.getConfigurationSection("quests");
        if (questsSec != null) {
            ConfigurationSection progress = questsSec.getConfigurationSection("progress");
            if (progress != null) {
                for (String k : progress.getKeys(false)) data.setQuestProgress(k, progress.getInt(k));
            }
            // getStringList yields an empty list when the entry is missing.
            for (String s : questsSec.getStringList("claimed")) data.claimQuest(s);
        }
        ConfigurationSection achSec = sec.getConfigurationSection("achievements");
        if (achSec != null) {
            ConfigurationSection progress = achSec.getConfigurationSection("progress");
            if (progress != null) {
                for (String k : progress.getKeys(false)) data.setAchievementProgress(k, progress.getInt(k));
            }
            for (String s : achSec.getStringList("completed")) data.completeAchievement(s);
            for (String s : achSec.getStringList("claimed")) data.claimAchievement(s);
        }
        // The dotted path reaches the list nested inside the collection section.
        for (String s : sec.getStringList("collection.discovered")) data.discoverCollectible(s);
        for (String s : sec.getStringList("hidden-candies.discovered")) data.discoverHiddenCandy(s);

        ConfigurationSection ptSec = sec.getConfigurationSection("playtime");
        if (ptSec != null) {
            data.addPlaytimeSeconds(ptSec.getLong("total-seconds", 0));
            for (String s : ptSec.getStringList("claimed-rewards")) data.claimPlaytime(s);
        }

        ConfigurationSection streakSec = sec.getConfigurationSection("streaks");
        if (streakSec != null) {
            data.setStreakCurrent(streakSec.getInt("current", 0));
            data.setStreakBest(streakSec.getInt("best", 0));
            data.setLastActiveDate(streakSec.getString("last-active-date", ""));
        }
        ConfigurationSection dailySec = sec.getConfigurationSection("daily-limits");
        if (dailySec != null) {
            for (String k : dailySec.getKeys(false)) data.setDailyUsed(k, dailySec.getInt(k));
            // last-daily-reset sits beside daily-limits in the player section, where savePlayer
            // writes it, and is read only inside this branch.
            data.setLastDailyReset(sec.getString("last-daily-reset", ""));
        }
        for (String s : sec.getStringList("pending-rewards")) data.addPendingReward(s);
        // Without this call, every freshly loaded record would be saved again by the next
        // saveDirty.
        data.clearDirty();
        return data;
    }

    /**
     * Writes one record and saves the whole file at once. An IO failure is logged as SEVERE and
     * not thrown, and the record's dirty flag is left for the caller to clear.
     */
    public void savePlayer(PlayerData data) {
        if (saveConfig == null) saveConfig = YamlConfiguration.loadConfiguration(saveFile);
        String path = "players." + data.getUuid().toString();
        saveConfig.set(path + ".name", data.getName());
        saveConfig.set(path + ".candies", data.getCandies());
        saveConfig.set(path + ".bags-opened", data.getBagsOpened());
        saveConfig.set(path + ".crates-opened", data.getCratesOpened());

        // Clearing the section before writing drops ids removed from the map since the last save.
        // Without this, a key spent down to zero would come back on the next load.
        saveConfig.set(path + ".keys", null);
        for (Map.Entry<String, Integer> e : data.getKeys().entrySet())
            saveConfig.set(path + ".keys." + e.getKey(), e.getValue());
        saveConfig.set(path + ".bags", null);
        for (Map.Entry<String, Integer> e : data.getBags().entrySet())
            saveConfig.set(path + ".bags." + e.getKey(), e.getValue());

        saveConfig.set(path + ".quests.progress", null);
        for (Map.Entry<String, Integer> e : data.getQuestProgress().entrySet())
            saveConfig.set(path + ".quests.progress." + e.getKey(), e.getValue());
        // Sets are copied into lists so YAML stores them as sequences, which loadFromSection reads
        // back with getStringList.
        saveConfig.set(path + ".quests.claimed", new ArrayList<>(data.getQuestsClaimed()));

        saveConfig.set(path + ".achievements.progress", null);
        for (Map.Entry<String, Integer> e : data.getAchievementProgress().entrySet())
            saveConfig.set(path + ".achievements.progress." + e.getKey(), e.getValue());
        saveConfig.set(path + ".achievements.completed", new ArrayList<>(data.getAchievementsCompleted()));
        saveConfig.set(path + ".achievements.claimed", new ArrayList<>(data.getAchievementsClaimed()));

        saveConfig.set(path + ".collection.discovered", new ArrayList<>(data.getCollectionDiscovered()));
        saveConfig.set(path + ".hidden-candies.discovered", new ArrayList<>(data.getHiddenCandiesDiscovered()));

        saveConfig.set(path + ".playtime.total-seconds", data.getPlaytimeSeconds());
        saveConfig.set(path + ".playtime.claimed-rewards", new ArrayList<>(data.getPlaytimeClaimed()));

        saveConfig.set(path + ".streaks.current", data.getStreakCurrent());
        saveConfig.set(path + ".streaks.best", data.getStreakBest());
        saveConfig.set(path + ".streaks.last-active-date", data.getLastActiveDate());

        saveConfig.set(path + ".daily-limits", null);
        for (Map.Entry<String, Integer> e : data.getDailyUsage().entrySet())
            saveConfig.set(path + ".daily-limits." + e.getKey(), e.getValue());
        saveConfig.set(path + ".last-daily-reset", data.getLastDailyReset());
        saveConfig.set(path + ".pending-rewards", new ArrayList<>(data.getPendingRewards()));

        try {
            saveConfig.save(saveFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Blad zapisu save.yml", e);
        }
    }

    /**
     * Writes every record into the tree and the file once, instead of once per record as
     * savePlayer does.
     */
    public void saveAll(Collection<PlayerData> all) {
        if (saveConfig == null) saveConfig = YamlConfiguration.loadConfiguration(saveFile);
        saveConfig.set("schema-version", DataMigrationManager.CURRENT_SCHEMA);
        for (PlayerData d : all) {
            savePlayerInternal(d);
        }
        try {
            saveConfig.save(saveFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Blad zapisu save.yml (all)", e);
        }
    }

    /**
     * Uses the same layout as savePlayer but does not write the file. Both must stay in step with
     * each other and with loadFromSection, or saved fields will not load back.
     */
    private void savePlayerInternal(PlayerData data) {
        String path = "players." + data.getUuid().toString();
        saveConfig.set(path + ".name", data.getName());
        saveConfig.set(path + ".candies", data.getCandies());
        saveConfig.set(path + ".bags-opened", data.getBagsOpened());
        saveConfig.set(path + ".crates-opened", data.getCratesOpened());
        saveConfig.set(path + ".keys", null);
        for (Map.Entry<String, Integer> e : data.getKeys().entrySet())
            saveConfig.set(path + ".keys." + e.getKey(), e.getValue());
        saveConfig.set(path + ".bags", null);
        for (Map.Entry<String, Integer> e : data.getBags().entrySet())
            saveConfig.set(path + ".bags." + e.getKey(), e.getValue());
        saveConfig.set(path + ".quests.progress", null);
        for (Map.Entry<String, Integer> e : data.getQuestProgress().entrySet())
            saveConfig.set(path + ".quests.progress." + e.getKey(), e.getValue());
        saveConfig.set(path + ".quests.claimed", new ArrayList<>(data.getQuestsClaimed()));
        saveConfig.set(path + ".achievements.progress", null);
        for (Map.Entry<String, Integer> e : data.getAchievementProgress().entrySet())
            saveConfig.set(path + ".achievements.progress." + e.getKey(), e.getValue());
        saveConfig.set(path + ".achievements.completed", new ArrayList<>(data.getAchievementsCompleted()));
        saveConfig.set(path + ".achievements.claimed", new ArrayList<>(data.getAchievementsClaimed()));
        saveConfig.set(path + ".collection.discovered", new ArrayList<>(data.getCollectionDiscovered()));
        saveConfig.set(path + ".hidden-candies.discovered", new ArrayList<>(data.getHiddenCandiesDiscovered()));
        saveConfig.set(path + ".playtime.total-seconds", data.getPlaytimeSeconds());
        saveConfig.set(path + ".playtime.claimed-rewards", new ArrayList<>(data.getPlaytimeClaimed()));
        saveConfig.set(path + ".streaks.current", data.getStreakCurrent());
        saveConfig.set(path + ".streaks.best", data.getStreakBest());
        saveConfig.set(path + ".streaks.last-active-date", data.getLastActiveDate());
        saveConfig.set(path + ".daily-limits", null);
        for (Map.Entry<String, Integer> e : data.getDailyUsage().entrySet())
            saveConfig.set(path + ".daily-limits." + e.getKey(), e.getValue());
        saveConfig.set(path + ".last-daily-reset", data.getLastDailyReset());
        saveConfig.set(path + ".pending-rewards", new ArrayList<>(data.getPendingRewards()));
    }
}

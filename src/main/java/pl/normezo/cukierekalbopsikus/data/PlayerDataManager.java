/*
 * Keeps an in-memory cache of PlayerData by UUID in front of SaveManager. Records load lazily on
 * first lookup, or all at once through loadAll. They are written back on unload, by saveAll, or by
 * a timed save of dirty records only. The SaveManager is created here and shared through
 * getSaveManager.
 */
package pl.normezo.cukierekalbopsikus.data;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerDataManager {
    private final CukierekAlboPsikusPlugin plugin;
    /**
     * A concurrent map, because the auto-save timer is scheduled from an asynchronous task.
     */
    private final Map<UUID, PlayerData> cache = new ConcurrentHashMap<>();
    private final SaveManager saveManager;

    public PlayerDataManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.saveManager = new SaveManager(plugin);
    }

    public void loadAll() {
        saveManager.loadAll(cache);
    }

    public PlayerData get(Player player) {
        return get(player.getUniqueId(), player.getName());
    }

    public PlayerData get(UUID uuid, String name) {
        // computeIfAbsent loads each UUID at most once per cache entry. With no saved record, a
        // new one is created and named "Unknown" when name is null.
        return cache.computeIfAbsent(uuid, id -> {
            PlayerData data = saveManager.loadPlayer(id);
            if (data == null) {
                data = new PlayerData(id, name != null ? name : "Unknown");
            } else if (name != null) {
                // setName marks the loaded record dirty, so it is saved again on the next
                // saveDirty.
                data.setName(name);
            }
            return data;
        });
    }

    public PlayerData getIfLoaded(UUID uuid) {
        return cache.get(uuid);
    }

    public Collection<PlayerData> getAll() {
        return cache.values();
    }

    public void unload(UUID uuid) {
        // The record is removed before saving, so a later get reloads it from SaveManager's
        // in-memory YAML.
        PlayerData data = cache.remove(uuid);
        if (data != null && data.isDirty()) {
            saveManager.savePlayer(data);
        }
    }

    public void saveAll() {
        saveManager.saveAll(cache.values());
        // Flags are cleared only after the single file write in saveAll.
        cache.values().forEach(d -> d.clearDirty());
    }

    public void saveDirty() {
        for (PlayerData d : cache.values()) {
            if (d.isDirty()) {
                saveManager.savePlayer(d);
                d.clearDirty();
            }
        }
    }

    public SaveManager getSaveManager() { return saveManager; }

    public void startAutoSave() {
        int interval = plugin.getConfigManager().config().getInt("save.auto-save-interval-seconds", 300);
        // The timer runs asynchronously but hands saveDirty to the main thread. The interval is in
        // seconds times 20 ticks, so the default 300 gives 6000 ticks.
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            plugin.getServer().getScheduler().runTask(plugin, this::saveDirty);
        }, interval * 20L, interval * 20L);
    }
}

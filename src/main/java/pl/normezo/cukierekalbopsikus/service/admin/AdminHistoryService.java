/*
 * Keeps the admin action log in admin-history.yml in the plugin data folder: a list of entries,
 * newest first, capped at 500. load reads the file into a list in memory. Each log call puts a new
 * entry at the front, drops the oldest past the cap and rewrites the whole file. The read methods
 * serve everything from memory.
 */
package pl.normezo.cukierekalbopsikus.service.admin;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

/**
 * Zapisuje historie akcji administratorskich do admin-history.yml.
 */
public class AdminHistoryService {

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int MAX_ENTRIES = 500;

    private final CukierekAlboPsikusPlugin plugin;
    private final File file;
    private FileConfiguration config;
    private final List<HistoryEntry> cache = new ArrayList<>();

    public AdminHistoryService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "admin-history.yml");
        load();
    }

    /**
     * A missing file is created empty first; if that fails it only logs a warning and loading goes
     * on. Items that are not maps, or that fromMap cannot read, are skipped without notice.
     */
    public void load() {
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Nie udalo sie utworzyc admin-history.yml", e);
            }
        }
        config = YamlConfiguration.loadConfiguration(file);
        cache.clear();
        List<?> list = config.getList("entries");
        if (list != null) {
            for (Object obj : list) {
                if (obj instanceof Map<?, ?> map) {
                    try {
                        cache.add(HistoryEntry.fromMap(map));
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    public void log(UUID adminUuid, String adminName, UUID targetUuid, String targetName,
                   String type, long amount, long oldValue, long newValue) {
        // A null admin is stored as CONSOLE and a null target as empty strings; the timestamp is
        // local server time in yyyy-MM-dd HH:mm:ss.
        HistoryEntry entry = new HistoryEntry(
                adminUuid != null ? adminUuid.toString() : "CONSOLE",
                adminName != null ? adminName : "CONSOLE",
                targetUuid != null ? targetUuid.toString() : "",
                targetName != null ? targetName : "",
                type, amount, oldValue, newValue,
                LocalDateTime.now().format(FMT)
        );
        cache.add(0, entry);
        // Adding a 501st entry drops the last, oldest one, so the list stays at 500 entries at
        // most.
        while (cache.size() > MAX_ENTRIES) {
            cache.remove(cache.size() - 1);
        }
        save();
    }

    public void save() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (HistoryEntry e : cache) {
            list.add(e.toMap());
        }
        config.set("entries", list);
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Blad zapisu admin-history.yml", e);
        }
    }

    public List<HistoryEntry> getAll() {
        // The returned list is read-only but is a view, not a copy, so it shows later log calls.
        return Collections.unmodifiableList(cache);
    }

    public List<HistoryEntry> getForTarget(UUID targetUuid) {
        String id = targetUuid.toString();
        List<HistoryEntry> result = new ArrayList<>();
        for (HistoryEntry e : cache) {
            if (id.equals(e.targetUuid())) {
                result.add(e);
            }
        }
        return result;
    }

    public List<HistoryEntry> getPage(int page, int pageSize) {
        // Pages start at 0; e.g. 23 entries with size 10: page 2 gives from 20 to 23, three
        // entries, and page 3 starts at 30, past the end, so the result is empty. A negative page
        // is read as page 0.
        int from = Math.max(0, page * pageSize);
        int to = Math.min(cache.size(), from + pageSize);
        if (from >= cache.size()) return List.of();
        return new ArrayList<>(cache.subList(from, to));
    }

    public int totalPages(int pageSize) {
        if (pageSize <= 0) return 1;
        // Example: 23 entries with size 10 gives ceil(2.3) = 3; an empty log or a size of 0 or
        // less still reports 1 page.
        return Math.max(1, (int) Math.ceil((double) cache.size() / pageSize));
    }

    /**
     * One logged action: ids, names and the timestamp are strings and the amounts are longs, so it
     * maps directly to and from YAML.
     */
    public record HistoryEntry(
            String adminUuid,
            String adminName,
            String targetUuid,
            String targetName,
            String type,
            long amount,
            long oldValue,
            long newValue,
            String timestamp
    ) {
        public Map<String, Object> toMap() {
            // A LinkedHashMap writes the keys to the file in this order.
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("admin-uuid", adminUuid);
            m.put("admin-name", adminName);
            m.put("target-uuid", targetUuid);
            m.put("target-name", targetName);
            m.put("type", type);
            m.put("amount", amount);
            m.put("old-value", oldValue);
            m.put("new-value", newValue);
            m.put("timestamp", timestamp);
            return m;
        }

        /**
         * Missing keys become empty strings, and missing or non-numeric values become 0; any
         * Number is accepted, so values that YAML reads back as integers still load.
         */
        public static HistoryEntry fromMap(Map<?, ?> map) {
            return new HistoryEntry(
                    String.valueOf(map.get("admin-uuid") != null ? map.get("admin-uuid") : ""),
                    String.valueOf(map.get("admin-name") != null ? map.get("admin-name") : ""),
                    String.valueOf(map.get("target-uuid") != null ? map.get("target-uuid") : ""),
                    String.valueOf(map.get("target-name") != null ? map.get("target-name") : ""),
                    String.valueOf(map.get("type") != null ? map.get("type") : ""),
                    map.get("amount") instanceof Number n ? n.longValue() : 0,
                    map.get("old-value") instanceof Number n ? n.longValue() : 0,
                    map.get("new-value") instanceof Number n ? n.longValue() : 0,
                    String.valueOf(map.get("timestamp") != null ? map.get("timestamp") : "")
            );
        }
    }
}

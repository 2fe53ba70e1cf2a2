/*
 * Keeps per-player basket statistics, an interaction history, an admin-action history and
 * per-reaction counters in memory, backed by basket-data.yml in the plugin data folder. The
 * constructor calls load, which rebuilds every in-memory structure from the file. Each record
 * method changes the in-memory state, trims its history to a configured limit and then rewrites
 * the whole file through save. Both histories are kept newest-first, so trimming removes the
 * oldest entries from the tail.
 */
package pl.normezo.cukierekalbopsikus.service.basket;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class BasketDataService {

    /**
     * Timestamps are stored as plain strings at second precision, with no time zone.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final CukierekAlboPsikusPlugin plugin;
    private final File file;
    private FileConfiguration config;

    /**
     * Entries are created lazily by getStats and are only dropped when load clears the map.
     */
    private final Map<UUID, PlayerBasketStats> stats = new ConcurrentHashMap<>();
    /**
     * Iterating this synchronized list needs its lock held, which save and getHistory do
     * explicitly.
     */
    private final List<HistoryEntry> history = Collections.synchronizedList(new ArrayList<>());
    // Historia akcji administracyjnych.
    private final List<HistoryEntry> adminHistory = Collections.synchronizedList(new ArrayList<>());
    /**
     * Maps a reaction id to the number of interactions that triggered it.
     */
    private final Map<String, Integer> reactionCounts = new ConcurrentHashMap<>();

    public BasketDataService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "basket-data.yml");
        load();
    }

    public void load() {
        if (!file.exists()) {
            try {
                // A failure here is only logged, and loading still goes ahead.
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.WARNING, "Nie udalo sie utworzyc basket-data.yml", e);
            }
        }
        this.config = YamlConfiguration.loadConfiguration(file);
        // Clearing first lets a repeated load replace the in-memory state instead of merging into
        // it.
        stats.clear();
        history.clear();
        adminHistory.clear();
        reactionCounts.clear();

        ConfigurationSection playersSec = config.getConfigurationSection("players");
        if (playersSec != null) {
            for (String key : playersSec.getKeys(false)) {
                try {
                    // A key that is not a valid UUID throws here and the catch below skips that
                    // player. The same catch also swallows any other error for that entry.
                    UUID uuid = UUID.fromString(key);
                    ConfigurationSection sec = playersSec.getConfigurationSection(key);
                    if (sec == null) continue;
                    PlayerBasketStats s = new PlayerBasketStats(uuid);
                    // Missing fields fall back to zero counters and an empty name.
                    s.uses = sec.getInt("uses", 0);
                    s.candiesReceived = sec.getInt("candies-received", 0);
                    s.reactionsTriggered = sec.getInt("reactions", 0);
                    s.name = sec.getString("name", "");
                    stats.put(uuid, s);
                } catch (Exception ignored) {}
            }
        }

        loadHistoryList("history", history);
        loadHistoryList("admin-history", adminHistory);

        ConfigurationSection countsSec = config.getConfigurationSection("reaction-counts");
        if (countsSec != null) {
            for (String k : countsSec.getKeys(false)) {
                // Bukkit's getInt yields 0 for a value that is not an integer.
                reactionCounts.put(k, countsSec.getInt(k));
            }
        }
    }

    /**
     * Only map elements are read, in file order, so the newest-first order survives a reload.
     * Elements that fail to convert are skipped.
     */
    private void loadHistoryList(String path, List<HistoryEntry> target) {
        List<?> list = config.getList(path);
        if (list == null) return;
        for (Object o : list) {
            if (o instanceof Map<?, ?> m) {
                try {
                    target.add(HistoryEntry.fromMap(m));
                } catch (Exception ignored) {}
            }
        }
    }

    public void save() {
        // Drops the old players section so the file matches the current map exactly.
        config.set("players", null);
        for (Map.Entry<UUID, PlayerBasketStats> e : stats.entrySet()) {
            String path = "players." + e.getKey();
            PlayerBasketStats s = e.getValue();
            config.set(path + ".name", s.name);
            config.set(path + ".uses", s.uses);
            config.set(path + ".candies-received", s.candiesReceived);
            config.set(path + ".reactions", s.reactionsTriggered);
        }

        List<Map<String, Object>> historyMaps = new ArrayList<>();
        // Copying while holding the lock keeps a concurrent add from breaking the iteration.
        synchronized (history) {
            for (HistoryEntry e : history) historyMaps.add(e.toMap());
        }
        config.set("history", historyMaps);

        List<Map<String, Object>> adminHistoryMaps = new ArrayList<>();
        synchronized (adminHistory) {
            for (HistoryEntry e : adminHistory) adminHistoryMaps.add(e.toMap());
        }
        config.set("admin-history", adminHistoryMaps);

        for (Map.Entry<String, Integer> e : reactionCounts.entrySet()) {
            config.set("reaction-counts." + e.getKey(), e.getValue());
        }
        try {
            // A write error is only logged, and the in-memory state stays as it is.
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Blad zapisu basket-data.yml", e);
        }
    }

    public PlayerBasketStats getStats(UUID uuid, String name) {
        // The name is applied only when the entry is created, and null becomes an empty string.
        // Callers that need a fresh name set it themselves.
        return stats.computeIfAbsent(uuid, id -> {
            PlayerBasketStats s = new PlayerBasketStats(id);
            s.name = name != null ? name : "";
            return s;
        });
    }

    public void recordInteraction(UUID holder, String holderName, UUID giver, String giverName,
                                  String reactionId, int candiesGiven) {
        // Only the holder's counters change, and uses and reactionsTriggered each rise by one per
        // call. The giver entry is created if needed, but only its name is refreshed.
        PlayerBasketStats holderStats = getStats(holder, holderName);
        holderStats.uses++;
        holderStats.candiesReceived += candiesGiven;
        holderStats.reactionsTriggered++;
        holderStats.name = holderName;

        PlayerBasketStats giverStats = getStats(giver, giverName);
        giverStats.name = giverName;

        // An absent key starts at 1; otherwise the count goes up by 1.
        reactionCounts.merge(reactionId, 1, Integer::sum);

        // Reads stats.history-limit from koszyki.yml and falls back to 100 when that config is
        // absent.
        int limit = plugin.getConfigManager().get("koszyki.yml") != null
                ? plugin.getConfigManager().get("koszyki.yml").getInt("stats.history-limit", 100) : 100;
        // Inserting at index 0 keeps the list newest-first. The loop then trims the tail: with a
        // limit of 100 and 120 stored entries, the add makes 121 and the loop removes 21.
        history.add(0, new HistoryEntry(holder.toString(), holderName, giver.toString(), giverName,
                "INTERACTION:" + reactionId, candiesGiven, LocalDateTime.now().format(FMT)));
        while (history.size() > limit) history.remove(history.size() - 1);

        // Every interaction rewrites the full file synchronously.
        save();
    }

    /**
     * Loguje akcje administracyjna. Brak admina oznacza konsole.
     */
    public void recordAdmin(UUID admin, String adminName, UUID target, String targetName,
                            String type, int amount) {
        // Any exception while reading the limit, including an absent koszyki.yml, keeps the
        // default of 200.
        int limit = 200;
        try {
            limit = plugin.getConfigManager().get("koszyki.yml")
                    .getInt("stats.admin-history-limit", 200);
        } catch (Exception ignored) {}

        // The admin fills the holder fields and the target fills the giver fields. A null admin is
        // stored as CONSOLE in both its UUID and name fields, and a null target as empty strings.
        adminHistory.add(0, new HistoryEntry(
                admin != null ? admin.toString() : "CONSOLE",
                adminName != null ? adminName : "CONSOLE",
                target != null ? target.toString() : "",
                targetName != null ? targetName : "",
                type, amount, LocalDateTime.now().format(FMT)));
        while (adminHistory.size() > limit) adminHistory.remove(adminHistory.size() - 1);
        save();
    }

    public List<HistoryEntry> getHistory() {
        // Returns a snapshot, so callers can iterate it without locking.
        synchronized (history) { return new ArrayList<>(history); }
    }

    public List<HistoryEntry> getAdminHistory() {
        synchronized (adminHistory) { return new ArrayList<>(adminHistory); }
    }

    public Map<String, Integer> getReactionCounts() {
        // The view is read-only but still shows later increments.
        return Collections.unmodifiableMap(reactionCounts);
    }

    public Collection<PlayerBasketStats> getAllStats() {
        // Returns a live view of the map, and its stats objects can be changed by the caller.
        return stats.values();
    }

    // ===== KLASY =====

    public static class PlayerBasketStats {
        /**
         * The fields are public and mutable, with no locking of their own.
         */
        public final UUID uuid;
        public String name = "";
        public int uses;
        public int candiesReceived;
        public int reactionsTriggered;
        public PlayerBasketStats(UUID uuid) { this.uuid = uuid; }
    }

    /** Wpis historii. Dla interakcji type=INTERACTION:id. */
    public record HistoryEntry(
            String holderUuid, String holderName,
            String giverUuid, String giverName,
            String type, int amount, String timestamp) {

        public Map<String, Object> toMap() {
            // LinkedHashMap keeps the keys in this order in the saved YAML.
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("holder-uuid", holderUuid);
            m.put("holder-name", holderName);
            m.put("giver-uuid", giverUuid);
            m.put("giver-name", giverName);
            m.put("type", type);
            m.put("amount", amount);
            m.put("timestamp", timestamp);
            return m;
        }

        /**
         * Missing keys become empty strings. A non-numeric amount becomes 0, while any Number is
         * truncated, so 3.7 gives 3.
         */
        public static HistoryEntry fromMap(Map<?, ?> m) {
            return new HistoryEntry(
                    str(m.get("holder-uuid")), str(m.get("holder-name")),
                    str(m.get("giver-uuid")), str(m.get("giver-name")),
                    str(m.get("type")),
                    m.get("amount") instanceof Number n ? n.intValue() : 0,
                    str(m.get("timestamp")));
        }

        /**
         * Non-string values are converted with String.valueOf rather than rejected.
         */
        private static String str(Object o) { return o != null ? String.valueOf(o) : ""; }
    }
}

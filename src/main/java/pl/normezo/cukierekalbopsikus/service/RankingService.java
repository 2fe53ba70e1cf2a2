/*
 * Builds a player leaderboard from all loaded PlayerData, sorted descending by a criterion set in
 * config. The sorted list is cached and rebuilt only after the configured interval has passed, or
 * when the cache is empty. getTop and getRank both read through this cache.
 */
package pl.normezo.cukierekalbopsikus.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class RankingService {

    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Holds the last rebuilt ranking. lastUpdate is in epoch milliseconds, and 0 forces a rebuild
     * on the first call.
     */
    private List<RankEntry> cachedTop = new ArrayList<>();
    private long lastUpdate = 0L;

    public RankingService(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    public List<RankEntry> getTop(int size) {
        long now = System.currentTimeMillis();
        // The interval is read in seconds and turned into milliseconds. The default of 60 gives
        // 60000.
        int interval = plugin.getConfigManager().config().getInt("ranking.update-interval-seconds", 60) * 1000;
        if (now - lastUpdate > interval || cachedTop.isEmpty()) {
            rebuild();
            lastUpdate = now;
        }
        return cachedTop.stream().limit(size).collect(Collectors.toList());
    }

    public void rebuild() {
        String criteria = plugin.getConfigManager().config().getString("ranking.criteria", "candies");
        List<PlayerData> all = new ArrayList<>(plugin.getPlayerDataManager().getAll());
        // Sorts by descending value. The comparator passes b before a to get that order.
        all.sort((a, b) -> Long.compare(getValue(b, criteria), getValue(a, criteria)));
        cachedTop = new ArrayList<>();
        int pos = 1;
        for (PlayerData data : all) {
            long value = getValue(data, criteria);
            // Entries with a value of 0 or less are dropped, except when no one has been ranked
            // yet. For values 10, 0, 0 only the player with 10 is listed. If all values are 0,
            // only the first player gets position 1.
            if (value <= 0 && pos > 1) continue;
            cachedTop.add(new RankEntry(pos++, data.getName(), data.getUuid(), value));
        }
    }

    /**
     * Reads the whole cached ranking. Returns -1 when the player is not on it, for example because
     * their value is 0.
     */
    public int getRank(UUID uuid) {
        List<RankEntry> top = getTop(Integer.MAX_VALUE);
        for (RankEntry e : top) {
            if (e.uuid().equals(uuid)) return e.position();
        }
        return -1;
    }

    /**
     * The criterion is matched case-insensitively. Any unknown value falls back to candy count.
     */
    private long getValue(PlayerData data, String criteria) {
        return switch (criteria.toLowerCase()) {
            case "bags_opened" -> data.getBagsOpened();
            case "crates_opened" -> data.getCratesOpened();
            case "quests_completed" -> data.getQuestsClaimed().size();
            default -> data.getCandies();
        };
    }

    public record RankEntry(int position, String name, UUID uuid, long value) {}
}

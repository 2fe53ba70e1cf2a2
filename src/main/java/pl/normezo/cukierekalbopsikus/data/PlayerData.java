/*
 * Holds one player's mutable progress record: currency, bag and key counts, quest, achievement,
 * collection, playtime and streak state, trick cooldowns, daily-limit usage, statistics and queued
 * rewards. The mutators here set a dirty flag, which PlayerDataManager checks to decide which
 * records SaveManager writes, and clears after writing. The collection getters return the live
 * internal maps, sets and list. Changes made through them do not set the flag, so callers must
 * follow them with markDirty.
 */
package pl.normezo.cukierekalbopsikus.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerData {
    /**
     * Final identity, and the key SaveManager stores the record under as players.<uuid>.
     */
    private final UUID uuid;
    private String name;

    // Waluta
    private long candies;

    // Torebki i klucze
    private int bagsOpened;
    private int cratesOpened;
    /**
     * Key id to count. removeKey deletes an entry when its count reaches zero, so a missing id
     * reads as 0.
     */
    private final Map<String, Integer> keys = new HashMap<>();
    /**
     * Bag id to count, kept the same way as keys.
     */
    private final Map<String, Integer> bags = new HashMap<>();

    /**
     * No method here changes it, so callers edit the returned map directly and must call markDirty
     * themselves.
     */
    private final Map<String, Integer> inventoryCounters = new HashMap<>();

    // Misje
    private final Map<String, Integer> questProgress = new HashMap<>();
    /**
     * Claims are stored apart from progress, so a quest can have progress without being claimed.
     */
    private final Set<String> questsClaimed = new HashSet<>();

    // Osiagniecia
    private final Map<String, Integer> achievementProgress = new HashMap<>();
    /**
     * Completion and claiming are separate sets, and claimAchievement does not check completion.
     */
    private final Set<String> achievementsCompleted = new HashSet<>();
    private final Set<String> achievementsClaimed = new HashSet<>();

    // Kolekcja
    private final Set<String> collectionDiscovered = new HashSet<>();
    /**
     * Held apart from collectionDiscovered and saved under its own path.
     */
    private final Set<String> hiddenCandiesDiscovered = new HashSet<>();

    // Czas gry
    private long playtimeSeconds;
    /**
     * Ids of playtime rewards already claimed. Total seconds are kept in playtimeSeconds.
     */
    private final Set<String> playtimeClaimed = new HashSet<>();

    // Streaki
    private int streakCurrent;
    private int streakBest;
    private String lastActiveDate = "";

    // Sztuczki
    private final Map<String, Long> trickCooldowns = new HashMap<>();

    // Amounts already counted against each source's daily limit
    private final Map<String, Integer> dailyUsage = new HashMap<>();
    private String lastDailyReset = "";

    // Statystyki
    private final Map<String, Object> statistics = new HashMap<>();

    // Zaleglosci
    private final List<String> pendingRewards = new ArrayList<>();

    /**
     * Set by the mutators here. It is cleared by SaveManager.loadFromSection after loading and by
     * PlayerDataManager after saving.
     */
    private boolean dirty;

    /**
     * The constructor does not mark the record dirty, so a new record is not written by saveDirty
     * or unload until something changes it.
     */
    public PlayerData(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    // Getters / Setters
    public UUID getUuid() { return uuid; }
    public String getName() { return name; }
    /**
     * The change is marked dirty even when the name is unchanged, so each PlayerDataManager lookup
     * that passes a name makes the record due for saving.
     */
    public void setName(String name) { this.name = name; markDirty(); }

    public long getCandies() { return candies; }
    /**
     * Negative totals clamp to zero, so setCandies(-5) stores 0. addCandies and removeCandies also
     * pass through this clamp.
     */
    public void setCandies(long candies) {
        this.candies = Math.max(0, candies);
        markDirty();
    }
    public void addCandies(long amount) { setCandies(candies + amount); }
    /**
     * A short balance is refused with no change. With 10 candies, removeCandies(15) returns false
     * and leaves 10, while removeCandies(4) leaves 6.
     */
    public boolean removeCandies(long amount) {
        if (candies < amount) return false;
        setCandies(candies - amount); return true;
    }

    public int getBagsOpened() { return bagsOpened; }
    public void setBagsOpened(int v) { this.bagsOpened = v; markDirty(); }
    public void incrementBagsOpened() { bagsOpened++; markDirty(); }

    public int getCratesOpened() { return cratesOpened; }
    public void setCratesOpened(int v) { this.cratesOpened = v; markDirty(); }
    public void incrementCratesOpened() { cratesOpened++; markDirty(); }

    public Map<String, Integer> getKeys() { return keys; }
    public int getKeyCount(String keyId) { return keys.getOrDefault(keyId, 0); }
    /**
     * Adds onto the current count, treating a missing id as 0. SaveManager.loadFromSection uses
     * this to restore saved counts into an empty map.
     */
    public void addKey(String keyId, int n) { keys.put(keyId, getKeyCount(keyId) + n); markDirty(); }
    /**
     * With 3 keys, removeKey(id, 1) leaves 2 and removeKey(id, 3) deletes the entry. removeKey(id,
     * 4) returns false without marking the record dirty.
     */
    public boolean removeKey(String keyId, int n) {
        int current = getKeyCount(keyId);
        if (current < n) return false;
        if (current - n <= 0) keys.remove(keyId);
        else keys.put(keyId, current - n);
        markDirty();
        return true;
    }

    public Map<String, Integer> getBags() { return bags; }
    public int getBagCount(String bagId) { return bags.getOrDefault(bagId, 0); }
    public void addBag(String bagId, int n) { bags.put(bagId, getBagCount(bagId) + n); markDirty(); }
    /**
     * Follows the same rules as removeKey, applied to bags.
     */
    public boolean removeBag(String bagId, int n) {
        int current = getBagCount(bagId);
        if (current < n) return false;
        if (current - n <= 0) bags.remove(bagId);
        else bags.put(bagId, current - n);
        markDirty();
        return true;
    }

    public Map<String, Integer> getInventoryCounters() { return inventoryCounters; }

    /**
     * Returns the live map. The overload below reads a single quest's value.
     */
    public Map<String, Integer> getQuestProgress() { return questProgress; }
    public int getQuestProgress(String id) { return questProgress.getOrDefault(id, 0); }
    public void setQuestProgress(String id, int v) { questProgress.put(id, v); markDirty(); }
    /**
     * An unknown quest counts from 0, and the record is marked dirty through setQuestProgress.
     */
    public void addQuestProgress(String id, int n) { setQuestProgress(id, getQuestProgress(id) + n); }
    public Set<String> getQuestsClaimed() { return questsClaimed; }
    public boolean isQuestClaimed(String id) { return questsClaimed.contains(id); }
    public void claimQuest(String id) { questsClaimed.add(id); markDirty(); }
    /**
     * Afterwards every quest reads 0 progress and is unclaimed again.
     */
    public void resetQuests() { questProgress.clear(); questsClaimed.clear(); markDirty(); }

    public Map<String, Integer> getAchievementProgress() { return achievementProgress; }
    public int getAchievementProgress(String id) { return achievementProgress.getOrDefault(id, 0); }
    public void setAchievementProgress(String id, int v) { achievementProgress.put(id, v); markDirty(); }
    public Set<String> getAchievementsCompleted() { return achievementsCompleted; }
    public boolean isAchievementCompleted(String id) { return achievementsCompleted.contains(id); }
    public void completeAchievement(String id) { achievementsCompleted.add(id); markDirty(); }
    public Set<String> getAchievementsClaimed() { return achievementsClaimed; }
    public boolean isAchievementClaimed(String id) { return achievementsClaimed.contains(id); }
    public void claimAchievement(String id) { achievementsClaimed.add(id); markDirty(); }

    public Set<String> getCollectionDiscovered() { return collectionDiscovered; }
    public boolean isCollectibleDiscovered(String id) { return collectionDiscovered.contains(id); }
    /**
     * Marks dirty only when the id is new. Discovering an id a second time changes nothing.
     */
    public void discoverCollectible(String id) {
        if (collectionDiscovered.add(id)) markDirty();
    }

    public Set<String> getHiddenCandiesDiscovered() { return hiddenCandiesDiscovered; }
    public boolean isHiddenCandyDiscovered(String id) { return hiddenCandiesDiscovered.contains(id); }
    /**
     * Marks dirty only on the first discovery of an id.
     */
    public void discoverHiddenCandy(String id) {
        if (hiddenCandiesDiscovered.add(id)) markDirty();
    }

    public long getPlaytimeSeconds() { return playtimeSeconds; }
    /**
     * Adds to the total, which starts at 0. Loading calls this once on a new record, which
     * restores the saved total exactly.
     */
    public void addPlaytimeSeconds(long s) { this.playtimeSeconds += s; markDirty(); }
    public Set<String> getPlaytimeClaimed() { return playtimeClaimed; }
    public boolean isPlaytimeClaimed(String id) { return playtimeClaimed.contains(id); }
    public void claimPlaytime(String id) { playtimeClaimed.add(id); markDirty(); }

    public int getStreakCurrent() { return streakCurrent; }
    /**
     * No relation between current and best is enforced here. Callers keep best up to date
     * themselves.
     */
    public void setStreakCurrent(int v) { this.streakCurrent = v; markDirty(); }
    public int getStreakBest() { return streakBest; }
    public void setStreakBest(int v) { this.streakBest = v; markDirty(); }
    public String getLastActiveDate() { return lastActiveDate; }
    public void setLastActiveDate(String d) { this.lastActiveDate = d; markDirty(); }

    public Map<String, Long> getTrickCooldowns() { return trickCooldowns; }
    /**
     * Returns 0 for a trick that has never been recorded.
     */
    public long getTrickCooldown(String trickId) { return trickCooldowns.getOrDefault(trickId, 0L); }
    /**
     * Stores the given timestamp as it is, replacing any earlier value for that trick.
     */
    public void setTrickCooldown(String trickId, long timestamp) {
        trickCooldowns.put(trickId, timestamp); markDirty();
    }

    public Map<String, Integer> getDailyUsage() { return dailyUsage; }
    /**
     * Returns 0 for a key with no usage recorded.
     */
    public int getDailyUsed(String key) { return dailyUsage.getOrDefault(key, 0); }
    public void setDailyUsed(String key, int v) { dailyUsage.put(key, v); markDirty(); }
    /**
     * An unknown key counts from 0 and marks the record dirty through setDailyUsed.
     */
    public void addDailyUsed(String key, int n) { setDailyUsed(key, getDailyUsed(key) + n); }
    public String getLastDailyReset() { return lastDailyReset; }
    public void setLastDailyReset(String d) { this.lastDailyReset = d; markDirty(); }

    /**
     * Values are plain Objects, and no method here marks the record dirty when they change.
     */
    public Map<String, Object> getStatistics() { return statistics; }

    public List<String> getPendingRewards() { return pendingRewards; }
    /**
     * Rewards are kept in insertion order, and duplicates are allowed.
     */
    public void addPendingReward(String r) { pendingRewards.add(r); markDirty(); }
    public void clearPendingRewards() { pendingRewards.clear(); markDirty(); }

    public boolean isDirty() { return dirty; }
    public void markDirty() { this.dirty = true; }
    public void clearDirty() { this.dirty = false; }
}

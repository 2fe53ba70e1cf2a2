/*
 * Per-admin GUI state, held in a static map keyed by the admin's UUID. A session is created on
 * first lookup and kept until clear is called. Menus read and write it between rebuilds: the
 * selected target, list and history page numbers, and the pending key type and amount.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdminSession {

    private static final Map<UUID, AdminSession> SESSIONS = new ConcurrentHashMap<>();

    private UUID selectedPlayer;
    private String selectedPlayerName = "";
    private int playerListPage;
    private int historyPage;
    private String pendingKeyId = "rare";
    private int pendingKeyAmount = 1;

    /**
     * computeIfAbsent on a ConcurrentHashMap makes concurrent first calls for the same UUID share
     * a single session.
     */
    public static AdminSession of(UUID adminUuid) { return SESSIONS.computeIfAbsent(adminUuid, k -> new AdminSession()); }
    public static void clear(UUID adminUuid) { SESSIONS.remove(adminUuid); }

    public UUID getSelectedPlayer() { return selectedPlayer; }
    public void setSelectedPlayer(UUID uuid, String name) { this.selectedPlayer = uuid; this.selectedPlayerName = name != null ? name : ""; }
    public String getSelectedPlayerName() { return selectedPlayerName; }

    public int getPlayerListPage() { return playerListPage; }
    public void setPlayerListPage(int page) { this.playerListPage = Math.max(0, page); }

    public int getHistoryPage() { return historyPage; }
    public void setHistoryPage(int page) { this.historyPage = Math.max(0, page); }

    public String getPendingKeyId() { return pendingKeyId; }
    public void setPendingKeyId(String id) { this.pendingKeyId = id; }
    public int getPendingKeyAmount() { return pendingKeyAmount; }
    /**
     * Clamped to the range 1 to 64, so 0 becomes 1 and 100 becomes 64; the page setters likewise
     * never go below 0.
     */
    public void setPendingKeyAmount(int amount) { this.pendingKeyAmount = Math.max(1, Math.min(64, amount)); }
}

// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

/** A player who is not online now, or was never seen (then the name may be null). */
final class StandinOfflinePlayer implements OfflinePlayer {

    private final StandinServer server;
    private final UUID id;
    private final String name;

    StandinOfflinePlayer(StandinServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer p && p.getUniqueId().equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

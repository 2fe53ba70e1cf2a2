// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.util.Objects;

import com.destroystokyo.paper.profile.PlayerProfile;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

final class StandinSkullMeta extends StandinItemMeta implements SkullMeta {

    private StandinProfile profile;

    StandinSkullMeta() {
    }

    private StandinSkullMeta(StandinSkullMeta other) {
        super(other);
        profile = other.profile == null ? null : other.profile.copy();
    }

    /** The player of the profile's id; a profile without an id has no owning player. */
    @Override
    public OfflinePlayer getOwningPlayer() {
        // A profile with only a name gives null here, whereas Paper falls back to looking the
        // owner up by the profile's name.
        return profile == null || profile.getId() == null ? null : Bukkit.getOfflinePlayer(profile.getId());
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        profile = owner == null ? null : new StandinProfile(owner.getUniqueId(), owner.getName());
        return true;
    }

    @Override
    public void setPlayerProfile(PlayerProfile newProfile) {
        profile = StandinProfile.copyOf(newProfile);
    }

    @Override
    public StandinSkullMeta clone() {
        return new StandinSkullMeta(this);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(((StandinSkullMeta) o).profile, profile);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(profile);
    }

    @Override
    public String toString() {
        String base = super.toString();
        return profile == null ? base : ("head of " + profile + (base.isEmpty() ? "" : " " + base));
    }
}

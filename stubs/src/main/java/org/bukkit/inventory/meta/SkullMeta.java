// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;
import org.bukkit.OfflinePlayer;

/** The meta of a PLAYER_HEAD: whose head it is, as a profile. */
public interface SkullMeta extends ItemMeta {

    /** Null for a head without an owner. */
    OfflinePlayer getOwningPlayer();

    boolean setOwningPlayer(OfflinePlayer owner);

    void setPlayerProfile(PlayerProfile profile);

    @Override
    SkullMeta clone();
}

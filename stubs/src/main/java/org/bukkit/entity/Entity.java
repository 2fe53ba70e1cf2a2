// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    UUID getUniqueId();

    /** A copy: changing it does not move the entity. */
    Location getLocation();

    World getWorld();

    boolean isDead();
}

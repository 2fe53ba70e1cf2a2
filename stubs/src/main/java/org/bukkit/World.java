// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {

    String getName();

    void spawnParticle(Particle particle, Location location, int count,
                       double offsetX, double offsetY, double offsetZ, double extra);

    void dropItemNaturally(Location location, ItemStack item);
}

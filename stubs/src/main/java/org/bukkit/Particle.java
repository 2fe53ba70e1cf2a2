// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

/** The particles the plugin and its configs name (Minecraft 1.21 names). */
public enum Particle {
    FLAME,
    HAPPY_VILLAGER,
    LARGE_SMOKE,
    SOUL,
    TOTEM_OF_UNDYING,
    WITCH
}

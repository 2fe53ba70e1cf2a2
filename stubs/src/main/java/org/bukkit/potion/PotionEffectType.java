// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.potion;

/** The effects the plugin and its configs name (Minecraft 1.21 names). */
public enum PotionEffectType {
    /**
     * This stub declares a fixed enum of five effects, while the real PotionEffectType is a class
     * that holds many more effects.
     */
    BLINDNESS,
    INVISIBILITY,
    NAUSEA,
    SLOWNESS,
    SPEED
}

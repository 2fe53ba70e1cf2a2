// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.enchantments;

/** The enchantments the plugin and its configs name. */
public enum Enchantment {
    UNBREAKING
}

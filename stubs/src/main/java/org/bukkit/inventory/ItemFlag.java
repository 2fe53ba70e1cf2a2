// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}

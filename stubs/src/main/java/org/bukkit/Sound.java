// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

/** The sounds the plugin and its configs name (Minecraft 1.21 names). */
public enum Sound {
    BLOCK_CHEST_OPEN,
    BLOCK_ENDER_CHEST_OPEN,
    BLOCK_NOTE_BLOCK_HAT,
    ENTITY_EVOKER_CAST_SPELL,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PHANTOM_AMBIENT,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_WITCH_CELEBRATE,
    UI_BUTTON_CLICK,
    UI_TOAST_CHALLENGE_COMPLETE
}

// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package org.bukkit;

import java.util.Locale;

/** The item types the plugin and its configs name (Minecraft 1.21 names). */
public enum Material {
    AIR,
    AMETHYST_SHARD,
    ARROW,
    BARRIER,
    BLACK_STAINED_GLASS_PANE,
    BLAZE_POWDER,
    BOOK,
    BREWING_STAND,
    BUNDLE,
    CAKE,
    CANDLE,
    CARVED_PUMPKIN,
    CHEST,
    CLOCK,
    COMPARATOR,
    COMPASS,
    COOKIE,
    CYAN_STAINED_GLASS_PANE,
    DIAMOND,
    EMERALD,
    ENCHANTED_GOLDEN_APPLE,
    ENDER_CHEST,
    ENDER_EYE,
    GOLDEN_APPLE,
    GOLDEN_HELMET,
    GOLD_INGOT,
    GOLD_NUGGET,
    GRAY_DYE,
    GRAY_STAINED_GLASS_PANE,
    HONEY_BOTTLE,
    HOPPER,
    JACK_O_LANTERN,
    LIME_DYE,
    LIME_STAINED_GLASS_PANE,
    MAGENTA_STAINED_GLASS_PANE,
    MAGMA_BLOCK,
    NETHERITE_INGOT,
    NETHER_STAR,
    ORANGE_STAINED_GLASS_PANE,
    PAPER,
    PHANTOM_MEMBRANE,
    PINK_STAINED_GLASS_PANE,
    PLAYER_HEAD,
    PUMPKIN,
    PUMPKIN_PIE,
    PURPLE_STAINED_GLASS_PANE,
    RED_DYE,
    SOUL_LANTERN,
    SPECTRAL_ARROW,
    STICK,
    STONE,
    SUGAR,
    SWEET_BERRIES,
    TOTEM_OF_UNDYING,
    TRAPPED_CHEST,
    TRIPWIRE_HOOK,
    WITHER_SKELETON_SKULL,
    WRITABLE_BOOK,
    YELLOW_STAINED_GLASS_PANE;

    public boolean isAir() {
        return this == AIR;
    }

    /** How many of this item one inventory slot holds. */
    public int getMaxStackSize() {
        return switch (this) {
            case GOLDEN_HELMET, CAKE, WRITABLE_BOOK, BUNDLE, TOTEM_OF_UNDYING -> 1;
            case HONEY_BOTTLE -> 16;
            default -> 64;
        };
    }

    /** Case-insensitive, with an optional minecraft: prefix; null for a name that is no material. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        // Unlike Bukkit, this trims the name, strips the prefix whatever its case, and keeps other
        // non-word characters, which Bukkit deletes before the lookup.
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring("MINECRAFT:".length());
        n = n.replaceAll("\\s+", "_");
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

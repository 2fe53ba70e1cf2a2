/*
 * Builds player-head item stacks, either textured from a Base64 "textures" profile property or
 * owned by a given player, with an optional display name and lore parsed through ColorUtil.
 * createCustomHead and ensureTexture trim the texture or fall back to DEFAULT_HALLOWEEN, then hand
 * it to applyTexture, which wraps it in a PlayerProfile set on the SkullMeta. Each method edits
 * the meta and then stores it back with setItemMeta, so changes take effect on the item. The class
 * has only static members and a private constructor.
 */
package pl.normezo.cukierekalbopsikus.util;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public final class SkullUtil {

    /** Dynia z Halloween (Base64). */
    public static final String PUMPKIN =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk0NzM4YTg4Njc4ZDAwNDdmNzMwZGNjZGExODkxMGEwYjNkYmJhMjJhN2I3NDRjZjE2MTUxNDYyNjY3NjJhNiJ9fX0=";
    /** Duch (Base64). */
    public static final String GHOST =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjhkMjE4NjRjY2ZhZDBjNjc0NGNmYTllYjAxZmJlY2U2NDE1YjgxYWY0N2YyZmU5NTMwNDE1M2Y1NGY0NTc0ZiJ9fX0=";
    /** Jack (Base64). */
    public static final String JACK =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWFlMzg1NWY5NzljNmQyMjQ1NmNhYjE3ZTkyZThkM2U5NjMyZWE0NzgxMzI4N2Q1NjAxZTM3NzU3ZTIyNDdmIn19fQ==";
    /** Czarownica (Base64). */
    public static final String WITCH =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMjBlMTNkNjIwMTQwZmVlYWZmZWFiMTgzNmMwZTc5NzY1MWNjZTRhOWFhZjYxMzRiYWE4MjRiYjRlYjY1YyJ9fX0=";
    /** Cukierki (Base64). */
    public static final String CANDY =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGMwNzU4ZmYwY2FjNzU0YWFlYzU2M2NhMzhmZWFmZTJmZGE0MWYyYTFhNTYwYWFjMTYwNGQxNGY5YTlmNzZlYyJ9fX0=";
    /** Worek (Base64). */
    public static final String BAG =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzBhNDM3ZDJkYjBlNDc5YmFlZTlmOGYxY2Y2ZDdhN2Y4NWNmZmE5ZjQ5YjE4ZGRkYjY1YjQ5YjE4ZGRkYjY1In19fQ==";
    /** Domyślna głowa Halloween (dynia). */
    public static final String DEFAULT_HALLOWEEN = PUMPKIN;

    private SkullUtil() {}

    /** np. {@code DEFAULT_HALLOWEEN} lub {@link #JACK}; pusta tekstura = {@link #DEFAULT_HALLOWEEN}. */
    public static ItemStack createCustomHead(String textureBase64, String name, List<String> lore) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // Without meta the plain head is returned with no texture, name or lore.
        if (meta == null) {
            return head;
        }
        // A null or blank texture falls back to DEFAULT_HALLOWEEN, which is PUMPKIN. Surrounding
        // whitespace is trimmed, so "  abc " becomes "abc".
        String tex = textureBase64 != null && !textureBase64.isBlank()
                ? textureBase64.trim()
                : DEFAULT_HALLOWEEN;
        applyTexture(meta, tex);
        // A null name keeps the item's default name, and a null or empty lore list leaves the lore
        // unset.
        if (name != null) {
            meta.displayName(ColorUtil.parse(name));
        }
        if (lore != null && !lore.isEmpty()) {
            meta.lore(ColorUtil.parseList(lore));
        }
        head.setItemMeta(meta);
        // Ponowne nałożenie tekstury na świeżo pobraną metę przedmiotu.
        SkullMeta freshMeta = (SkullMeta) head.getItemMeta();
        // The meta is fetched again after it is stored, and the same trimmed texture is applied to
        // it and stored a second time.
        if (freshMeta != null) {
            applyTexture(freshMeta, tex);
            head.setItemMeta(freshMeta);
        }
        return head;
    }

    /**
     * The two-argument overload always uses the default texture. The three-argument overload
     * forwards unchanged, so a blank texture still falls back inside createCustomHead.
     */
    public static ItemStack createHalloweenHead(String name, List<String> lore) {
        return createCustomHead(DEFAULT_HALLOWEEN, name, lore);
    }

    /** Głowa z podaną teksturą (pusta = domyślna tekstura Halloween). */
    public static ItemStack createHalloweenHead(String texture, String name, List<String> lore) {
        return createCustomHead(texture, name, lore);
    }

    public static ItemStack createPlayerHead(OfflinePlayer player, String name, List<String> lore) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta == null) {
            return head;
        }
        // With a null player the head gets no owner, but the name and lore are still applied.
        if (player != null) {
            meta.setOwningPlayer(player);
        }
        if (name != null) {
            meta.displayName(ColorUtil.parse(name));
        }
        if (lore != null && !lore.isEmpty()) {
            meta.lore(ColorUtil.parseList(lore));
        }
        head.setItemMeta(meta);
        return head;
    }

    /**
     * Ustawia teksturę na SkullMeta (PlayerProfile + property "textures").
     * <p>UUID profilu jest wyliczany z tekstury; w razie błędu używany jest losowy.
     */
    public static void applyTexture(SkullMeta meta, String textureBase64) {
        // Unlike the item-level methods, a null or blank texture here does not fall back to the
        // default. The meta is left unchanged.
        if (meta == null || textureBase64 == null || textureBase64.isBlank()) {
            return;
        }
        String tex = textureBase64.trim();
        try {
            // The profile id comes from the texture string's hashCode, so the same texture gives
            // the same UUID on every call.
            UUID id = UUID.nameUUIDFromBytes(("mlk-head-" + tex.hashCode()).getBytes());
            PlayerProfile profile = Bukkit.createProfile(id, "MlkHead");
            // Any existing "textures" property is removed first, so only the given value remains
            // on the profile.
            profile.removeProperty("textures");
            profile.setProperty(new ProfileProperty("textures", tex));
            meta.setPlayerProfile(profile);
        } catch (Exception e) {
            // If building the hashed profile throws, the code retries with a random UUID. If that
            // also fails, the meta silently keeps its previous profile.
            try {
                PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID(), "MlkHead");
                profile.setProperty(new ProfileProperty("textures", tex));
                meta.setPlayerProfile(profile);
            } catch (Exception ignored) {
                // ignore
            }
        }
    }

    /**
     * Nakłada teksturę na istniejący przedmiot-głowę i zapisuje metę.
     */
    public static void ensureTexture(ItemStack item, String textureBase64) {
        // Items that are null or not PLAYER_HEAD are left untouched.
        if (item == null || item.getType() != Material.PLAYER_HEAD) {
            return;
        }
        // The pattern match binds meta only when the item's meta is a SkullMeta, and returns
        // otherwise.
        if (!(item.getItemMeta() instanceof SkullMeta meta)) {
            return;
        }
        // The blank-to-default rule matches createCustomHead, so ensureTexture(item, null) gives
        // the pumpkin texture.
        String tex = textureBase64 != null && !textureBase64.isBlank()
                ? textureBase64.trim()
                : DEFAULT_HALLOWEEN;
        applyTexture(meta, tex);
        item.setItemMeta(meta);
    }
}

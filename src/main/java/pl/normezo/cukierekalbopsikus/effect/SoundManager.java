/*
 * Plays a named sound to a single player. The sound, volume and pitch come from the section
 * "sounds.<key>" of the sounds file, and nothing plays when sounds are switched off in the main
 * config.
 */
package pl.normezo.cukierekalbopsikus.effect;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class SoundManager {

    private final CukierekAlboPsikusPlugin plugin;

    public SoundManager(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    public void play(Player player, String key) {
        // The main config switch defaults to on, like the one for particles.
        if (!plugin.getConfigManager().config().getBoolean("sounds.enabled", true)) return;
        ConfigurationSection sec = plugin.getConfigManager().sounds().getConfigurationSection("sounds." + key);
        // A key with no section in the sounds file plays nothing.
        if (sec == null) return;
        // An unknown sound name is logged, so a config typo never breaks the action that plays it.
        try {
            // The name must match a Sound constant; a section without one falls back to
            // UI_BUTTON_CLICK.
            Sound sound = Sound.valueOf(sec.getString("sound", "UI_BUTTON_CLICK"));
            // Volume and pitch default to 1.0, and the doubles are narrowed to the floats that
            // playSound takes.
            float volume = (float) sec.getDouble("volume", 1.0);
            float pitch = (float) sec.getDouble("pitch", 1.0);
            // Played only to this player, at their own location.
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (Exception e) {
            plugin.getLogger().warning("Blad dzwieku: " + key + " - " + e.getMessage());
        }
    }
}

/*
 * Spawns a configured particle burst at a player, reading the on/off switch from the main config
 * and the particle settings from the effects config under particles.<key>. Any failure while
 * reading or spawning is caught and logged, so a bad entry only loses its effect.
 */
package pl.normezo.cukierekalbopsikus.effect;

import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class ParticleManager {

    private final CukierekAlboPsikusPlugin plugin;

    public ParticleManager(CukierekAlboPsikusPlugin plugin) { this.plugin = plugin; }

    public void play(Player player, String key) {
        // The global switch defaults to true, so particles play unless explicitly disabled.
        if (!plugin.getConfigManager().config().getBoolean("particles.enabled", true)) return;
        ConfigurationSection sec = plugin.getConfigManager().effects().getConfigurationSection("particles." + key);
        if (sec == null) return;
        try {
            // valueOf throws for an unknown or misspelt particle name; the catch below turns that
            // into a warning.
            Particle particle = Particle.valueOf(sec.getString("type", "SPELL_WITCH"));
            int count = sec.getInt("count", 20);
            double ox = sec.getDouble("offset-x", 0.5);
            double oy = sec.getDouble("offset-y", 0.5);
            double oz = sec.getDouble("offset-z", 0.5);
            double speed = sec.getDouble("speed", 0.05);
            player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), count, ox, oy, oz, speed);
        } catch (Exception e) {
            plugin.getLogger().warning("Blad particle: " + key + " - " + e.getMessage());
        }
    }
}

/*
 * Registers a player-death handler whose body is empty, so death events pass through this listener
 * without any plugin effect on drops, messages or respawning.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerDeathListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public PlayerDeathListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
    }
}

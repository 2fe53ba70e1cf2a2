/*
 * Passes every joining player to StreakService.onPlayerJoin. The listener keeps no state of its
 * own and reads the service from the plugin at each event.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerJoinListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public PlayerJoinListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // The streak update also loads the player's data, so it is ready before any command.
        plugin.getStreakService().onPlayerJoin(event.getPlayer());
    }
}

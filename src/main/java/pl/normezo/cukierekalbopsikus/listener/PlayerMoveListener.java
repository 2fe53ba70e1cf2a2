/*
 * Registers a player-move handler whose body is empty, so movement events pass through this
 * listener without any plugin effect.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerMoveListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public PlayerMoveListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
    }
}

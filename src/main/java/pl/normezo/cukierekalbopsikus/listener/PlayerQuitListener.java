/*
 * Cleans up a leaving player's transient state. Bag and crate openings, animation and helmet trick
 * are undone first, and only then is the player's data record unloaded, so every earlier step runs
 * while the data is still loaded.
 */
package pl.normezo.cukierekalbopsikus.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class PlayerQuitListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;

    public PlayerQuitListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getBagService().cancelOpening(event.getPlayer().getUniqueId());
        plugin.getCrateService().cancelOpening(event.getPlayer().getUniqueId());
        plugin.getAnimationManager().cancel(event.getPlayer().getUniqueId());
        plugin.getTrickService().restoreHelmet(event.getPlayer());
        plugin.getPlayerDataManager().unload(event.getPlayer().getUniqueId());
    }
}

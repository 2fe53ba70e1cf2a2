/*
 * Turns a right-click on another player who holds a basket in their main hand into a single basket
 * interaction. Four handlers cover both entity-interact event types at the lowest and highest
 * priorities, and all of them feed tryClaim. tryClaim filters the click, cancels the event, and
 * passes the pair to the basket service at most once per 400 ms window, tracked in a shared map.
 */
package pl.normezo.cukierekalbopsikus.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;

public class BasketInteractListener implements Listener {

    private final CukierekAlboPsikusPlugin plugin;
    // Anti-double: jeden event na (gracz, cel) w ~400ms.
    private final Map<String, Long> recent = new ConcurrentHashMap<>();

    public BasketInteractListener(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    // Dwie pary priorytetow wlaczone razem; handler jest idempotentny dzieki anti-double.
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onEntityLowest(PlayerInteractEntityEvent event) {
        tryClaim(event.getPlayer(), event.getRightClicked(), event.getHand(), event);
    }

    /**
     * ignoreCancelled = false makes each handler run even when another plugin has already
     * cancelled the click.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onAtEntityLowest(PlayerInteractAtEntityEvent event) {
        tryClaim(event.getPlayer(), event.getRightClicked(), event.getHand(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onEntityHighest(PlayerInteractEntityEvent event) {
        tryClaim(event.getPlayer(), event.getRightClicked(), event.getHand(), event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onAtEntityHighest(PlayerInteractAtEntityEvent event) {
        tryClaim(event.getPlayer(), event.getRightClicked(), event.getHand(), event);
    }

    private void tryClaim(Player giver, Entity clicked, EquipmentSlot hand, Cancellable event) {
        // Tylko glowna reka (hand moze byc null) — odrzuca off-hand echo.
        if (hand != null && hand != EquipmentSlot.HAND) return;
        if (!(clicked instanceof Player holder)) return;
        // Claims are skipped while the basket service is absent or disabled, and the event is then
        // left uncancelled.
        if (plugin.getBasketService() == null || !plugin.getBasketService().isEnabled()) return;

        // Tylko gdy klikniety gracz trzyma koszyk w glownej rece.
        if (!plugin.getBasketService().isBasket(holder.getInventory().getItemInMainHand())) return;

        // Cancelling happens before the duplicate check, so every echo of the click is cancelled,
        // not only the first, and the vanilla entity interaction never goes through.
        event.setCancelled(true);

        // The key is ordered, so A clicking B and B clicking A are throttled separately.
        String pair = giver.getUniqueId() + ":" + holder.getUniqueId();
        long now = System.currentTimeMillis();
        Long last = recent.get(pair);
        // Duplikat = kolejny event tej samej pary w ciagu < 400ms.
        if (last != null && now - last < 400L) return;
        // Only accepted claims update the time. With clicks at 0, 300 and 600 ms, the second is
        // dropped and the third passes, since 600 − 0 ≥ 400.
        recent.put(pair, now);

        plugin.getBasketService().tryInteract(giver, holder);
    }
}

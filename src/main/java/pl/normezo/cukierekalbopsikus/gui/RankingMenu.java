/*
 * Builds a 45-slot leaderboard for one player and registers it under the RANKING key. Top entries
 * from the ranking service become player heads across the inner area. They are followed by the
 * viewer's own rank, back and close buttons, and decoration in every slot left empty. The
 * inventory and its slot-keyed button map are handed to the GUI manager only at the end.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.service.RankingService;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

public class RankingMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public RankingMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("ranking.title", "Ranking");
        Inventory inv = guiManager.createInventory(title, 45, "RANKING");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PURPLE_STAINED_GLASS_PANE);
        // The count comes from ranking.top-size, default 10, but at most 21 heads fit, so extra
        // entries are dropped by the slot check below.
        int topSize = plugin.getConfigManager().config().getInt("ranking.top-size", 10);
        List<RankingService.RankEntry> top = plugin.getRankingService().getTop(topSize);

        int slot = 10;
        for (RankingService.RankEntry entry : top) {
            if (slot > 34) break;
            ItemStack item = SkullUtil.createPlayerHead(
                    Bukkit.getOfflinePlayer(entry.uuid()),
                    "<yellow>#" + entry.position() + " " + entry.name() + "</yellow>",
                    List.of("<gold>" + entry.value() + "</gold>")
            );
            // When the built head ends up with no owning player, it is replaced by a head using a
            // fixed texture value, with the same name and lore.
            if (item.getItemMeta() instanceof SkullMeta sm && sm.getOwningPlayer() == null) {
                item = SkullUtil.createHalloweenHead(
                        "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk0NzM4YTg4Njc4ZDAwNDdmNzMwZGNjZGExODkxMGEwYjNkYmJhMjJhN2I3NDRjZjE2MTUxNDYyNjY3NjJhNiJ9fX0=",
                        "<yellow>#" + entry.position() + " " + entry.name() + "</yellow>",
                        List.of("<gold>" + entry.value() + "</gold>")
                );
            }
            inv.setItem(slot, item);
            buttons.put(slot, new GuiButton("rank_" + entry.position(), slot, item, Set.of(ClickType.LEFT), (p, c) -> {}, null));
            // Worked trace: after slot 16 the slot becomes 17, and (17 - 9) % 9 is 8, so it jumps
            // to 19. Likewise 26 goes to 28 and 35 goes to 37, which ends the loop at the check
            // above. The heads therefore land in slots 10–16, 19–25 and 28–34.
            slot++;
            // skip the border columns (right edge and left edge of the next row)
            if ((slot - 9) % 9 == 8) slot += 2;
        }

        // A rank of zero or below is shown as a question mark.
        int myRank = plugin.getRankingService().getRank(player.getUniqueId());
        ItemStack myPos = plugin.getItemFactory().createGuiItem(
                Material.NETHER_STAR,
                "<light_purple>Twoja pozycja: #" + (myRank > 0 ? myRank : "?") + "</light_purple>",
                List.of()
        );
        inv.setItem(40, myPos);

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<yellow>Powrot</yellow>", List.of());
        inv.setItem(36, back);
        buttons.put(36, new GuiButton("back", 36, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<red>Zamknij</red>", List.of());
        inv.setItem(44, close);
        buttons.put(44, new GuiButton("close", 44, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Runs after all real items are placed, so only unset slots get a pane, each its own
        // clone.
        for (int i = 0; i < 45; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }

        guiManager.register(player, "RANKING", inv, buttons);
    }
}

/*
 * Builds the 54-slot basket hub menu for one player and registers it with GuiManager under the key
 * "BASKET". open first checks that the basket module is enabled and that the player may use it. It
 * then reads the player's stored basket stats and candy balance once and places items through put,
 * which pairs each item with a left-click GuiButton keyed by slot. Most buttons only switch to
 * another menu key ("BASKET_STATS", "BASKET_HISTORY", "BASKET_REACTIONS", "BASKET_RANKING",
 * "MAIN"), and the pickup button hands out one basket. The frame and filler are added after the
 * buttons, and registration runs last with the finished inventory and button map.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminFrame;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

public class BasketMenu {
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public BasketMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    /**
     * The module check runs before the permission check, so a disabled module shows its own
     * message even to players without "normezo.cukierek.koszyk". Ops pass the permission check
     * without the node.
     */
    public void open(Player player) {
        if (!plugin.getBasketService().isEnabled()) {
            player.sendMessage(ColorUtil.parse("<#FF7777>Modul koszykow jest wylaczony.</#FF7777>"));
            return;
        }
        if (!player.hasPermission("normezo.cukierek.koszyk") && !player.isOp()) {
            plugin.getMessagesManager().send(player, "gui.no-permission");
            return;
        }

        // The title is tag markup handed to createInventory as-is; 54 slots is six rows of nine,
        // and the "BASKET" key here must match the one passed to register at the end.
        String title = "<gradient:#FF9D35:#C77DFF>\u1d0b\u1d0fs\u1d22\u028f\u1d0b\u026a \u2022 \u1d04\u1d1c\u1d0b\u026a\u1d07\u0280\u1d07\u1d0b \u1d00\u029f\u0299\u1d0f \u1d18s\u026a\u1d0b\u1d1cs</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "BASKET");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // Stats are looked up by UUID, with the current name passed along, and read once per open,
        // so every number in this menu is a snapshot that stays fixed until the menu is opened
        // again.
        pl.normezo.cukierekalbopsikus.service.basket.BasketDataService.PlayerBasketStats stats =
                plugin.getBasketService().getDataService().getStats(player.getUniqueId(), player.getName());
        // The same balance feeds both the cookie lore and the preview basket in slot 13.
        long candies = plugin.getCandyService().getCandies(player);
        // Runs on every open, before any item is built.
        plugin.getBasketService().refreshBasketLore(player);

        put(inv, buttons, 4, org.bukkit.Material.COOKIE,
                "<#FFB7D5>\u1d1b\u1d21\u1d0f\u1d0a\u1d07 \u1d04\u1d1c\u1d0b\u026a\u1d07\u0280\u1d0b\u026a</#FFB7D5>",
                List.of("<#A7E8BD>Saldo: <#FFD18A>" + candies + "</#FFD18A></#A7E8BD>",
                        "<#A9D9FF>Koszyk w rece pokazuje ta sama liczbe</#A9D9FF>"),
                p -> {});

        put(inv, buttons, 11, org.bukkit.Material.BOOK,
                "<#FFD18A>\u026a\u0274\u0493\u1d0f\u0280\u1d0d\u1d00\u1d04\u1d0a\u1d07</#FFD18A>",
                List.of("<#A9D9FF>1. Trzymaj koszyk w glownej rece</#A9D9FF>",
                        "<#A9D9FF>2. Inny gracz trzyma cukierek (cukier)</#A9D9FF>",
                        "<#A9D9FF>3. Klika w Ciebie PPM</#A9D9FF>",
                        "<#FFB7D5>Losowa reakcja Halloween!</#FFB7D5>"),
                p -> {});

        // The preview is a ready basket stack for amount 1 and the current balance, so it bypasses
        // put (which builds from material, name and lore) and gets its own "preview" id with a
        // no-op action.
        org.bukkit.inventory.ItemStack preview = plugin.getBasketService().createBasket(1, candies);
        inv.setItem(13, preview);
        buttons.put(13, new GuiButton("preview", 13, preview, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> {}, null));

        // Shows the snapshot counters inline; clicking switches to the separate stats menu, which
        // reads them again.
        put(inv, buttons, 15, org.bukkit.Material.PAPER,
                "<#A7E8BD>\u1d1b\u1d21\u1d0f\u1d0a\u1d07 s\u1d1b\u1d00\u1d1b\u028fs\u1d1b\u028f\u1d0b\u026a</#A7E8BD>",
                List.of("<#FFD18A>Uzycia koszyka: " + stats.uses + "</#FFD18A>",
                        "<#FFB7D5>Cukierki otrzymane: " + stats.candiesReceived + "</#FFB7D5>",
                        "<#E4C1FF>Reakcje: " + stats.reactionsTriggered + "</#E4C1FF>"),
                p -> guiManager.open(p, "BASKET_STATS"));

        put(inv, buttons, 20, org.bukkit.Material.WRITABLE_BOOK,
                "<#FFD18A>\u029c\u026as\u1d1b\u1d0f\u0280\u026a\u1d00</#FFD18A>",
                List.of("<#A9D9FF>Ostatnie interakcje</#A9D9FF>", "<#E4C1FF>\u279c Kliknij</#E4C1FF>"),
                p -> guiManager.open(p, "BASKET_HISTORY"));

        put(inv, buttons, 22, org.bukkit.Material.NETHER_STAR,
                "<#C77DFF>\u1d18\u0280\u1d22\u1d07\u1d21\u1d0f\u1d05\u0274\u026a\u1d0b \u0280\u1d07\u1d00\u1d0b\u1d04\u1d0a\u026a</#C77DFF>",
                List.of("<#FFD18A>Wszystkie mozliwe reakcje</#FFD18A>", "<#E4C1FF>\u279c Kliknij</#E4C1FF>"),
                p -> guiManager.open(p, "BASKET_REACTIONS"));

        put(inv, buttons, 24, org.bukkit.Material.GOLDEN_HELMET,
                "<#FFAA00>\u0280\u1d00\u0274\u1d0b\u026a\u0274\u0262 \u1d0b\u1d0fs\u1d22\u028f\u1d0b\u1d0f\u1d21</#FFAA00>",
                List.of("<#A9D9FF>Najaktywniejsi uczestnicy</#A9D9FF>", "<#E4C1FF>\u279c Kliknij</#E4C1FF>"),
                p -> guiManager.open(p, "BASKET_RANKING"));

        put(inv, buttons, 29, org.bukkit.Material.COMPARATOR,
                "<#A9D9FF>\u1d1cs\u1d1b\u1d00\u1d21\u026a\u1d07\u0274\u026a\u1d00</#A9D9FF>",
                List.of("<#FFD18A>Cooldownieg i cooldown w koszyki.yml</#FFD18A>",
                        "<gray>Zmienia administrator</gray>"),
                p -> {});

        put(inv, buttons, 31, org.bukkit.Material.CARVED_PUMPKIN,
                "<#FF9D35>\u1d0f\u1d05\u0299\u026a\u1d07\u0280\u1d22 \u1d0b\u1d0fs\u1d22\u028f\u1d0b</#FF9D35>",
                List.of("<#A7E8BD>Otrzymaj 1 koszyk cukierkow</#A7E8BD>", "<#E4C1FF>\u279c Kliknij, aby odebrac</#E4C1FF>"),
                p -> {
                    // Checked at click time, not at open time; any one of the pickup node, the
                    // general basket node or operator status is enough.
                    if (!p.hasPermission("normezo.cukierek.koszyk.odbierz") && !p.hasPermission("normezo.cukierek.koszyk") && !p.isOp()) {
                        plugin.getMessagesManager().send(p, "gui.no-permission");
                        return;
                    }
                    // The success message and sound appear only when giveBasket returns true; on
                    // false nothing is sent from here.
                    if (plugin.getBasketService().giveBasket(p, 1)) {
                        p.sendMessage(ColorUtil.parse("<#A7E8BD>Otrzymales koszyk cukierkow!</#A7E8BD>"));
                        plugin.getSoundManager().play(p, "reward-success");
                    }
                });

        put(inv, buttons, 40, org.bukkit.Material.ARROW,
                "<#E4C1FF>\u00ab \u1d0d\u1d07\u0274\u1d1c \u0262\u029f\u1d0f\u1d21\u0274\u1d07</#E4C1FF>",
                List.of("<#FFD18A>Wroc do /cukierek</#FFD18A>"),
                p -> guiManager.open(p, "MAIN"));

        put(inv, buttons, 49, org.bukkit.Material.JACK_O_LANTERN,
                "<#FF9D35>\u1d07\u1d20\u1d07\u0274\u1d1b \u029c\u1d00\u029f\u029f\u1d0f\u1d21\u1d07\u1d07\u0274</#FF9D35>",
                List.of("<#FFD18A>Cukierek albo Psikus</#FFD18A>", "<#A7E8BD>Modul: Koszyki</#A7E8BD>"),
                p -> {});

        // An empty lore list gives the close button a name only.
        put(inv, buttons, 53, org.bukkit.Material.BARRIER,
                "<#FF7777>\u1d22\u1d00\u1d0d\u1d0b\u0274\u026a\u1d0a</#FF7777>",
                List.of(),
                p -> guiManager.close(p));

        // The frame and filler go in after every button slot is set, and register must come last
        // so GuiManager receives the complete inventory and button map.
        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(player, "BASKET", inv, buttons);
    }

    /**
     * Builds the item from material, name and lore, puts it in the slot, and registers a
     * left-click-only button with id "b_" plus the slot. The Consumer<Player> is adapted to the
     * two-argument handler by ignoring the click argument. Because the map is keyed by slot,
     * calling put twice for one slot keeps only the later button.
     */
    private void put(Inventory inv, Map<Integer, GuiButton> buttons, int slot, org.bukkit.Material mat, String name, List<String> lore, java.util.function.Consumer<Player> action) {
        org.bukkit.inventory.ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("b_" + slot, slot, item, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p, c) -> action.accept(p), null));
    }
}

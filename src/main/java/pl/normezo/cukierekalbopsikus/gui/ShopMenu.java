/*
 * Builds a 45-slot shop where one player spends candies on bags and keys, and registers it under
 * the SHOP key. The balance item and every price label are read when the menu is built. Each buy
 * button calls the shop service with its id; when that call returns true, the button rebuilds the
 * whole menu by calling open again, so the shown balance matches the new state. On a false return
 * the menu stays as it is. Back and close buttons sit in the bottom corners, and empty slots are
 * padded with decoration.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class ShopMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public ShopMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    /** Menu: paczki (torby) + klucze za cukierki. */
    public void open(Player player) {
        // Unlike the other menus, this title is fixed text rather than read from the GUI config.
        String title = "<gradient:#A7E8BD:#FFAD66>sᴋʟᴇᴘ ʜᴀʟʟᴏᴡᴇᴇɴ</gradient>";
        Inventory inv = guiManager.createInventory(title, 45, "SHOP");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // Player data is read once here; only the balance line uses it, and it is refreshed only
        // when open runs again.
        PlayerData data = plugin.getPlayerDataManager().get(player);
        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PURPLE_STAINED_GLASS_PANE);

        ItemStack balance = plugin.getItemFactory().createGuiItem(
                Material.GOLD_INGOT,
                "<#FFAD66>ᴛᴡᴏᴊᴇ ᴄᴜᴋɪᴇʀᴋɪ: " + data.getCandies() + "</#FFAD66>",
                List.of("<#FFD0A3>Kupuj torby i klucze za cukierki</#FFD0A3>")
        );
        inv.setItem(4, balance);
        // The balance button has an empty action, so clicking it does nothing.
        buttons.put(4, new GuiButton("balance", 4, balance, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // Bags fill slots 19, 21 and 23, and keys fill slots 28 to 31. Each price is looked up
        // from the shop service by the same id the button later sends.
        addBuyBag(inv, buttons, 19, "basic", Material.CHEST, "<#FFAD66>ᴛᴏʀʙᴀ ᴅʏɴɪᴏᴡᴀ</#FFAD66>",
                plugin.getShopService().getBagPrice("basic"));
        addBuyBag(inv, buttons, 21, "rare", Material.ENDER_CHEST, "<#C8A2FF>ᴛᴏʀʙᴀ ᴅᴜᴄʜᴏ́ᴡ</#C8A2FF>",
                plugin.getShopService().getBagPrice("rare"));
        addBuyBag(inv, buttons, 23, "legendary", Material.TRAPPED_CHEST, "<gradient:#FFAD66:#C8A2FF>ᴛᴏʀʙᴀ ʟᴇɢᴇɴᴅᴀʀɴᴀ</gradient>",
                plugin.getShopService().getBagPrice("legendary"));

        addBuyKey(inv, buttons, 28, "rare", Material.TRIPWIRE_HOOK, "<#55FF55>KLUCZ DO RZADKIEJ SKRZYNKI!</#55FF55>",
                plugin.getShopService().getKeyPrice("rare"));
        addBuyKey(inv, buttons, 29, "epic", Material.TRIPWIRE_HOOK, "<#D580FF>KLUCZ DO EPIEKIEJ SKRZYNKI!</#D580FF>",
                plugin.getShopService().getKeyPrice("epic"));
        addBuyKey(inv, buttons, 30, "anarchic", Material.TRIPWIRE_HOOK, "<#FF5555>KLUCZ DO ANARCHICZNEJ SKRZYNKI!</#FF5555>",
                plugin.getShopService().getKeyPrice("anarchic"));
        addBuyKey(inv, buttons, 31, "hell", Material.TRIPWIRE_HOOK, "<#FFAA00>PIEKIELNE KLUCZE</#FFAA00>",
                plugin.getShopService().getKeyPrice("hell"));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW,
                "<#FFD0A3>ᴘᴏᴡʀᴏ́ᴛ</#FFD0A3>", List.of("<#C8A2FF>Wroc do menu glownego</#C8A2FF>"));
        inv.setItem(36, back);
        buttons.put(36, new GuiButton("back", 36, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
                "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(44, close);
        buttons.put(44, new GuiButton("close", 44, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        for (int i = 0; i < 45; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, deco.clone());
        }

        guiManager.register(player, "SHOP", inv, buttons);
    }

    /**
     * Places one bag item at the given slot, with its price in the lore, and adds a left-click
     * button. The price only labels the item, since the purchase call receives just the bag id.
     */
    private void addBuyBag(Inventory inv, Map<Integer, GuiButton> buttons, int slot, String bagId,
                           Material mat, String name, long price) {
        ItemStack item = plugin.getItemFactory().createGuiItem(
                mat, name,
                List.of(
                        "<#FFD0A3>Cena: <#FFAD66>" + price + "</#FFAD66> cukierkow</#FFD0A3>",
                        "",
                        "<#A7E8BD>» Kliknij, aby kupic</#A7E8BD>"
                )
        );
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("buy_bag_" + bagId, slot, item, Set.of(ClickType.LEFT),
                (p, c) -> {
                    // Reopening on success rebuilds the inventory and buttons from scratch, which
                    // is what updates the balance item at slot 4.
                    if (plugin.getShopService().buyBag(p, bagId)) {
                        open(p);
                    }
                }, null));
    }

    /**
     * Works like addBuyBag but for keys: it adds an extra lore line and calls buyKey, and a
     * successful purchase reopens the menu.
     */
    private void addBuyKey(Inventory inv, Map<Integer, GuiButton> buttons, int slot, String keyId,
                           Material mat, String name, long price) {
        ItemStack item = plugin.getItemFactory().createGuiItem(
                mat, name,
                List.of(
                        "<#FFD0A3>Cena: <#FFAD66>" + price + "</#FFAD66> cukierkow</#FFD0A3>",
                        "<#A9D9FF>Fizyczny klucz do ekwipunku</#A9D9FF>",
                        "",
                        "<#A7E8BD>» Kliknij, aby kupic</#A7E8BD>"
                )
        );
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("buy_key_" + keyId, slot, item, Set.of(ClickType.LEFT),
                (p, c) -> {
                    if (plugin.getShopService().buyKey(p, keyId)) {
                        open(p);
                    }
                }, null));
    }
}

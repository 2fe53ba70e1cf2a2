/*
 * Builds a 45-slot candy shop for one player that shows the virtual balance and the configured
 * cap, with buttons to withdraw fixed amounts as physical candy, deposit every physical candy or
 * only the main-hand stack, go back, or close. Each button is stored by slot in a map, which is
 * registered with the GUI manager under "CANDY" together with the inventory. Withdraw and
 * deposit-all call open again, so the shown balance is rebuilt from fresh player data.
 * Deposit-hand closes the GUI instead. Decoration fills whatever slots are still empty, and
 * registration happens last.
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
import org.bukkit.inventory.meta.ItemMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

public class CandyMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public CandyMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player player) {
        String title = plugin.getConfigManager().gui().getString("candy.title",
                "<gradient:#FFB7D5:#FF9D35>ᴍᴀɢᴀᴢʏɴ ᴄᴜᴋɪᴇʀᴋᴏᴡ</gradient>");
        Inventory inv = guiManager.createInventory(title, 45, "CANDY");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        PlayerData data = plugin.getPlayerDataManager().get(player);
        long balance = data.getCandies();
        // The cap comes from config with a default of 999,999 and is only displayed in the lore
        // here; nothing in this method checks the balance against it.
        long max = plugin.getConfigManager().config().getLong("limits.max-candies", 999_999L);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PINK_STAINED_GLASS_PANE);

        // central info item (physical candy with head skin)
        ItemStack candy = plugin.getCandyService().createPhysicalCandy(1);
        // getItemMeta can return null, and then the candy is placed without the balance name and
        // lore.
        ItemMeta m = candy.getItemMeta();
        if (m != null) {
            m.displayName(ColorUtil.parse("<gradient:#FFB7D5:#FF9D35>Twoje cukierki: " + balance + "</gradient>"));
            m.lore(ColorUtil.parseList(List.of(
                    "<#A7E8BD>Saldo wirtualne: " + balance + "</#A7E8BD>",
                    "<#FFD18A>Limit max: " + max + "</#FFD18A>",
                    "<#A9D9FF>Fizyczny item ma ten skin (glowa)</#A9D9FF>"
            )));
            candy.setItemMeta(m);
        }
        inv.setItem(13, candy);
        // Set.of(LEFT) is widened by GuiButton to include RIGHT as well, but the action is a
        // no-op, so this slot only displays information.
        buttons.put(13, new GuiButton("info", 13, candy, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // withdraw buttons 1,8,16,32,64
        int[] amounts = {1, 8, 16, 32, 64};
        // This array runs parallel to amounts and must have the same length, because the loop
        // reads both with the same index i. For example, index 2 puts the x16 button in slot 30.
        int[] slots = {28, 29, 30, 31, 32};
        for (int i = 0; i < amounts.length; i++) {
            int amt = amounts[i];
            int slot = slots[i];
            ItemStack btn = SkullUtil.createCustomHead(
                    "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGMwNzU4ZmYwY2FjNzU0YWFlYzU2M2NhMzhmZWFmZTJmZGE0MWYyYTFhNTYwYWFjMTYwNGQxNGY5YTlmNzZlYyJ9fX0=",
                    "<#A7E8BD>ᴡʏᴘʟᴀᴄ x" + amt + "</#A7E8BD>",
                    List.of("<#FFD18A>Saldo -> fizyczny cukierek</#FFD18A>", "<#E4C1FF>➜ Kliknij (koszt: " + amt + " z salda)</#E4C1FF>"));
            inv.setItem(slot, btn);
            buttons.put(slot, new GuiButton("withdraw_" + amt, slot, btn, Set.of(ClickType.LEFT), (p, c) -> {
                // The menu is reopened only when withdraw returns true, so a failed withdrawal
                // leaves the current view unchanged. amt is a per-iteration local, so each lambda
                // keeps its own amount.
                if (plugin.getCandyService().withdraw(p, amt)) open(p);
            }, null));
        }

        // deposit all inventory
        ItemStack depAll = plugin.getItemFactory().createGuiItem(Material.HOPPER,
                "<#FF9D35>ᴡᴘʟᴀᴄ ᴡsᴢʏsᴛᴋɪᴇ</#FF9D35>",
                List.of("<#FFD18A>Wszystkie fizyczne cukierki z ekwipunku -> saldo</#FFD18A>", "<#E4C1FF>➜ Kliknij</#E4C1FF>"));
        inv.setItem(33, depAll);
        buttons.put(33, new GuiButton("deposit_all", 33, depAll, Set.of(ClickType.LEFT), (p, c) -> {
            // The result of depositAll is not checked, and the menu is reopened in every case to
            // show the new balance.
            plugin.getCandyService().depositAll(p); open(p);
        }, null));

        // deposit only the candies held in the main hand
        ItemStack depHand = plugin.getItemFactory().createGuiItem(Material.CHEST,
                "<#C77DFF>ᴡᴘʟᴀᴄ ᴢ ʀᴇᴋɪ</#C77DFF>",
                List.of("<#FFD18A>Tylko cukierki z glownej reki -> saldo</#FFD18A>",
                        "<#E4C1FF>➜ Kliknij (zamknij GUI, trzymac w rece, otworz i kliknij)</#E4C1FF>",
                        "<gray>Albo: trzymaj w rece i uzyj komendy /cukierek candy wplac</gray>"));
        inv.setItem(34, depHand);
        buttons.put(34, new GuiButton("deposit_hand", 34, depHand, Set.of(ClickType.LEFT), (p, c) -> {
            // The GUI is closed before depositing and is not reopened afterwards, so the player
            // ends with no menu open.
            guiManager.close(p);
            plugin.getCandyService().depositHand(p);
        }, null));

        // back & close
        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW,
                "<#E4C1FF>\u00ab \u1d18\u1d0f\u1d21\u0280\u1d0f\u0301\u1d1b</#E4C1FF>", List.of());
        inv.setItem(36, back);
        buttons.put(36, new GuiButton("back", 36, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.goBack(p), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
                "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(44, close);
        buttons.put(44, new GuiButton("close", 44, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // This runs after every button is placed, so only untouched slots get a pane. Each slot
        // receives its own clone rather than a shared stack.
        for (int i = 0; i < 45; i++) if (inv.getItem(i) == null) inv.setItem(i, deco.clone());

        guiManager.register(player, "CANDY", inv, buttons);
    }
}

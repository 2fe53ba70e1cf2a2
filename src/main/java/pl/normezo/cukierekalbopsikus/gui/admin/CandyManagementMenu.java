/*
 * Builds a 54-slot admin inventory that shows candy statistics and offers buttons that change the
 * clicking player's own candy balance or hand them physical candy items. Every button goes into a
 * slot-to-GuiButton map, which is registered with GuiManager under "ADMIN_CANDIES" together with
 * the inventory. Click handlers call the plugin's admin action service or candy service, then call
 * open again, so the menu is rebuilt and its statistics are re-read after each change.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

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
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

public class CandyManagementMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public CandyManagementMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin) {
        String title = "<gradient:#FFB7D5:#FF9D35>ᴀᴄᴍᴇᴅᴇᴠ • ᴄᴜᴋɪᴇʀᴇᴄᴢᴋɪ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_CANDIES");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // Accumulates into a long over every entry returned by getAll(); for example, three
        // players holding 100, 250 and 0 candies give a total of 350.
        long totalCandies = 0;
        for (PlayerData d : plugin.getPlayerDataManager().getAll()) totalCandies += d.getCandies();

        // The lore calls getAll() a second time to get the player count, and reads the admin's own
        // balance through get(admin).
        ItemStack info = plugin.getItemFactory().createGuiItem(
                Material.SUGAR, "<#FFB7D5>sᴛᴀᴛʏsᴛʏᴋɪ ᴄᴜᴋɪᴇʀᴋᴏ́ᴡ</#FFB7D5>",
                List.of("<#FFD18A>Suma w systemie: <#FF9D35>" + totalCandies + "</#FF9D35></#FFD18A>",
                        "<#A9D9FF>Graczy z danymi: " + plugin.getPlayerDataManager().getAll().size() + "</#A9D9FF>",
                        "<#A7E8BD>Twoje cukierki: " + plugin.getPlayerDataManager().get(admin).getCandies() + "</#A7E8BD>"));
        inv.setItem(4, info);
        // The info item gets an empty action, so a left click on it changes nothing.
        buttons.put(4, new GuiButton("info", 4, info, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        // Add own candies
        putSelf(inv, buttons, 19, 100);
        putSelf(inv, buttons, 20, 500);
        putSelf(inv, buttons, 21, 1000);

        // Give physical candies to self
        putPhysical(inv, buttons, 23, 1);
        putPhysical(inv, buttons, 24, 8);
        putPhysical(inv, buttons, 25, 16);
        putPhysical(inv, buttons, 28, 32);
        putPhysical(inv, buttons, 29, 64);

        // Remove from self
        ItemStack rem = plugin.getItemFactory().createGuiItem(Material.RED_DYE, "<#FF7777>-100 ᴄᴜᴋɪᴇʀᴋᴏ́ᴡ (sᴏʙɪᴇ)</#FF7777>",
                List.of("<#E4C1FF>➜ Kliknij</#E4C1FF>"));
        inv.setItem(30, rem);
        // The target UUID and name are taken from the clicker p, so the removal always applies to
        // whoever clicks. Reopening afterwards redraws the statistics with the updated balance.
        buttons.put(30, new GuiButton("rem_self", 30, rem, Set.of(ClickType.LEFT), (p, c) -> {
            plugin.getAdminActionService().removeCandies(p, p.getUniqueId(), p.getName(), 100);
            open(p);
        }, null));

        // Zero self
        ItemStack zero = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴜsᴛᴀᴡ 0 (sᴏʙɪᴇ)</#FF7777>",
                List.of("<#FFD18A>Uwaga: wyzeruje Twoje cukierki</#FFD18A>","<#E4C1FF>➜ Kliknij</#E4C1FF>"));
        inv.setItem(32, zero);
        // Sets the clicker's balance to exactly 0 through the admin action service and then
        // rebuilds the menu.
        buttons.put(32, new GuiButton("zero_self", 32, zero, Set.of(ClickType.LEFT), (p, c) -> {
            plugin.getAdminActionService().setCandies(p, p.getUniqueId(), p.getName(), 0);
            open(p);
        }, null));

        // Players
        ItemStack players = SkullUtil.createHalloweenHead(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk0NzM4YTg4Njc4ZDAwNDdmNzMwZGNjZGExODkxMGEwYjNkYmJhMjJhN2I3NDRjZjE2MTUxNDYyNjY3NjJhNiJ9fX0=",
                "<#FF9D35>ᴢᴀʀᴢaᴅᴢᴀᴊ ɢʀᴀᴄᴢᴇᴍ</#FF9D35>",
                List.of("<#FFD18A>Wybierz gracza i zarzadzaj cukierkami w profilu</#FFD18A>",
                        "<#E4C1FF>➜ Otworz liste</#E4C1FF>"));
        inv.setItem(40, players);
        // Switches to the player list screen through GuiManager instead of handling the candies
        // here.
        buttons.put(40, new GuiButton("players", 40, players, Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN_PLAYERS"), null));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN"), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // The frame and filler are applied only after all buttons are placed. Registration comes
        // last, so GuiManager receives the finished inventory and the complete button map.
        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin, "ADMIN_CANDIES", inv, buttons);
    }

    /**
     * Places a sugar item whose label and button id come from amount; for example, 500 at slot 20
     * yields "+500 (sᴏʙɪᴇ)" and the id "add_500". The lambda captures amount, and each click adds
     * it to the clicker's balance and reopens the menu.
     */
    private void putSelf(Inventory inv, Map<Integer, GuiButton> buttons, int slot, int amount) {
        ItemStack item = plugin.getItemFactory().createGuiItem(Material.SUGAR,
                "<#A7E8BD>+" + amount + " (sᴏʙɪᴇ)</#A7E8BD>", List.of("<#E4C1FF>➜ Kliknij</#E4C1FF>"));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("add_" + amount, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
            plugin.getAdminActionService().addCandies(p, p.getUniqueId(), p.getName(), amount);
            open(p);
        }, null));
    }

    /**
     * Unlike putSelf, this gives an item rather than a balance change: each click creates a
     * physical candy stack of the captured amount and puts it in the clicker's inventory.
     */
    private void putPhysical(Inventory inv, Map<Integer, GuiButton> buttons, int slot, int amount) {
        ItemStack item = SkullUtil.createCustomHead(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOGMwNzU4ZmYwY2FjNzU0YWFlYzU2M2NhMzhmZWFmZTJmZGE0MWYyYTFhNTYwYWFjMTYwNGQxNGY5YTlmNzZlYyJ9fX0=",
                "<#FFB7D5>Fizyczne x" + amount + " (sobie)</#FFB7D5>",
                List.of("<#FFD18A>Daje fizyczny item cukierka (nie saldo)</#FFD18A>",
                        "<#E4C1FF>➜ Kliknij</#E4C1FF>"));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("phys_" + amount, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
            ItemStack candy = plugin.getCandyService().createPhysicalCandy(amount);
            // addItem returns the stacks that did not fit. Each of them is dropped at the player's
            // location, so with a full inventory nothing is lost; for example, if only 40 of 64
            // fit, the remaining 24 are dropped.
            var left = p.getInventory().addItem(candy);
            if (!left.isEmpty()) left.values().forEach(s -> p.getWorld().dropItemNaturally(p.getLocation(), s));
            // The message always reports the requested amount, including any part that was dropped
            // on the ground.
            p.sendMessage(ColorUtil.parse("<#A7E8BD>Otrzymales " + amount + " fizycznych cukierkow.</#A7E8BD>"));
            open(p);
        }, null));
    }
}

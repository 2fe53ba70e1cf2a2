/*
 * Builds an admin statistics view by adding up every stored player record each time the menu
 * opens, then showing the totals as lore on display-only items. No click handler except back and
 * close does anything. The frame and filler are added after the items, and the inventory is then
 * registered under "ADMIN_STATS".
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

public class StatisticsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public StatisticsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin){
        String title = "<gradient:#A7E8BD:#FF9D35>ᴇxᴀᴍᴘʟᴇsᴛᴜᴅɪᴏ • sᴛᴀᴛʏsᴛʏᴋɪ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_STATS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // totalCandies is a long because it sums candy across all players. The other totals are
        // int.
        long totalCandies = 0;
        int totalBags = 0, totalCrates = 0, totalKeys = 0;
        int participants = 0;
        String topName = "-";
        long topCandies = 0;

        for (PlayerData d : plugin.getPlayerDataManager().getAll()){
            participants++;
            totalCandies += d.getCandies();
            totalBags += d.getBagsOpened();
            totalCrates += d.getCratesOpened();
            // Each player's key count is the sum over all key types in their key map.
            totalKeys += d.getKeys().values().stream().mapToInt(Integer::intValue).sum();
            // The strict comparison keeps the first player found when two are tied; if A and B
            // both have 5, A stays on top. Because topCandies starts at 0, it stays "-" with 0
            // when nobody has more than 0 candies, so the item then reads "- (0)".
            if (d.getCandies() > topCandies){
                topCandies = d.getCandies();
                topName = d.getName();
            }
        }

        // Participants head
        ItemStack partHead = SkullUtil.createHalloweenHead(
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDk0NzM4YTg4Njc4ZDAwNDdmNzMwZGNjZGExODkxMGEwYjNkYmJhMjJhN2I3NDRjZjE2MTUxNDYyNjY3NjJhNiJ9fX0=",
                "<#FF9D35>ᴜᴄᴢᴇsᴛɴɪᴄʏ</#FF9D35>",
                List.of("<#FFD18A>"+participants+" graczy z danymi</#FFD18A>"));
        inv.setItem(20, partHead);
        buttons.put(20, new GuiButton("stat_20", 20, partHead, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{}, null));

        putStat(inv, buttons, 22, Material.SUGAR, "<#FFB7D5>ᴄᴜᴋɪᴇʀᴋɪ ʟᴀᴄᴢɴɪᴇ</#FFB7D5>", String.valueOf(totalCandies));
        putStat(inv, buttons, 24, Material.TRIPWIRE_HOOK, "<#FFD18A>ᴋʟᴜᴄᴢᴇ ʟᴀᴄᴢɴɪᴇ</#FFD18A>", String.valueOf(totalKeys));
        putStat(inv, buttons, 29, Material.CHEST, "<#E4C1FF>ᴛᴏʀʙʏ ᴏᴛᴡᴀʀᴛᴇ</#E4C1FF>", String.valueOf(totalBags));
        putStat(inv, buttons, 31, Material.ENDER_CHEST, "<#A9D9FF>sᴋʀᴢʏɴɪᴇ ᴏᴛᴡᴀʀᴛᴇ</#A9D9FF>", String.valueOf(totalCrates));
        putStat(inv, buttons, 33, Material.NETHER_STAR, "<#A7E8BD>ᴛᴏᴘ ɢʀᴀᴄᴢ</#A7E8BD>", topName + " (" + topCandies + ")");
        // The online count comes from the live server when the menu opens, not from stored player
        // data.
        putStat(inv, buttons, 40, Material.EMERALD, "<#A7E8BD>ᴏɴʟɪɴᴇ</#A7E8BD>", String.valueOf(Bukkit.getOnlinePlayers().size()));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW,
                "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->guiManager.openAdmin(p,"ADMIN"), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
                "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin,"ADMIN_STATS", inv, buttons);
    }

    /**
     * Puts one statistic on an item whose only lore line is the value. Its button id is "stat_"
     * plus the slot, and its empty handler makes it display-only.
     */
    private void putStat(Inventory inv, Map<Integer, GuiButton> buttons, int slot, Material mat, String name, String value){
        ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, List.of("<#FFD18A>"+value+"</#FFD18A>"));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("stat_"+slot, slot, item, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{}, null));
    }
}

/*
 * Shows a read-only preview of the crate and bag definitions loaded from configuration, with the
 * crates in one row and the bags in the row below, each in every second slot. Every entry button
 * has an empty handler, so only the back and close buttons do anything. The frame and filler are
 * applied after all items are placed, and the inventory is then registered under "ADMIN_REWARDS".
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;

public class RewardManagementMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public RewardManagementMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin){
        String title = "<gradient:#E4C1FF:#FF9D35>ᴇxᴀᴍᴘʟᴇsᴛᴜᴅɪᴏ • sᴋʀᴢʏɴɪᴇ ɪ ɴᴀɢʀᴏᴅʏ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_REWARDS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        ConfigurationSection crates = plugin.getConfigManager().crates().getConfigurationSection("crates");
        // Crates use slots 19, 21, 23 and 25, so at most four are shown. A fifth crate would reach
        // slot 27 and end the loop.
        int slot = 19;
        if (crates != null){
            for (String crateId : crates.getKeys(false)){
                if (slot > 25) break;
                ConfigurationSection sec = crates.getConfigurationSection(crateId);
                // An entry that is not a section is skipped before the slot advances, so it leaves
                // no gap.
                if (sec == null) continue;
                String display = sec.getString("display-name", crateId);
                // "?" is shown when a crate names no required key.
                String reqKey = sec.getString("required-key", "?");
                List<?> rewards = sec.getList("rewards");
                // The count is 0 when "rewards" is missing or is not a list.
                int rewardCount = rewards != null ? rewards.size() : 0;
                List<String> lore = new ArrayList<>();
                lore.add("<#A9D9FF>ID: "+crateId+"</#A9D9FF>");
                lore.add("<#FFD18A>Wymagany klucz: "+reqKey+"</#FFD18A>");
                lore.add("<#A7E8BD>Pozycji nagrod: "+rewardCount+"</#A7E8BD>");
                lore.add("<#E4C1FF>Podglad konfiguracji (tylko odczyt)</#E4C1FF>");
                // matchMaterial returns null for an unknown name, and CHEST is used in that case
                // as well as when the key is absent.
                Material mat = Material.matchMaterial(sec.getString("material", "CHEST"));
                if (mat == null) mat = Material.CHEST;
                ItemStack item = plugin.getItemFactory().createGuiItem(mat, "<#FF9D35>"+display+"</#FF9D35>", lore);
                inv.setItem(slot, item);
                buttons.put(slot, new GuiButton("crate_"+crateId, slot, item,
                        java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{}, null));
                slot += 2;
            }
        }

        ConfigurationSection bags = plugin.getConfigManager().bags().getConfigurationSection("bags");
        // Bags use slots 28, 30, 32 and 34, with the same cap of four and the same rule for
        // skipping entries.
        slot = 28;
        if (bags != null){
            for (String bagId : bags.getKeys(false)){
                if (slot > 34) break;
                ConfigurationSection sec = bags.getConfigurationSection(bagId);
                if (sec == null) continue;
                String display = sec.getString("display-name", bagId);
                List<?> rewards = sec.getList("rewards");
                int rewardCount = rewards != null ? rewards.size() : 0;
                // Bags always use BUNDLE. Unlike crates, a configured material is not read.
                ItemStack item = plugin.getItemFactory().createGuiItem(Material.BUNDLE,
                        "<#FFD18A>"+display+"</#FFD18A>",
                        List.of("<#A9D9FF>ID: "+bagId+"</#A9D9FF>",
                                "<#A7E8BD>Nagrody: "+rewardCount+"</#A7E8BD>"));
                inv.setItem(slot, item);
                buttons.put(slot, new GuiButton("bag_"+bagId, slot, item,
                        java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{}, null));
                slot += 2;
            }
        }

        // Info
        ItemStack info = plugin.getItemFactory().createGuiItem(Material.ENDER_CHEST,
                "<#E4C1FF>ᴋᴏɴғɪɢᴜʀᴀᴄᴊᴀ ᴡ ʏᴀᴍʟ</#E4C1FF>",
                List.of("<#FFD18A>crates.yml / bags.yml / rewards.yml</#FFD18A>",
                        "<#A9D9FF>Edycja plikow + /cukierekadmin reload</#A9D9FF>"));
        inv.setItem(4, info);
        // The info item is display-only. It points to editing the YAML files and running the
        // reload command.
        buttons.put(4, new GuiButton("info", 4, info, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->{}, null));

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
        guiManager.register(admin, "ADMIN_REWARDS", inv, buttons);
    }
}

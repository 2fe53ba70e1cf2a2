/*
 * Builds a 54-slot admin inventory that shows one player's profile and registers it with the GUI
 * manager, along with a map from slot number to button. The target player comes from the admin's
 * AdminSession, and the profile data is read when the menu is built. The candy and key buttons run
 * actions through the admin action service. When an action succeeds, the button calls open again,
 * so the counts on screen are rebuilt from fresh data. The frame and filler are applied after
 * every button item is placed, and the inventory is registered under "ADMIN_PROFILE" as the last
 * step.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

public class PlayerProfileMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public PlayerProfileMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin){
        // The target is whichever player is selected in this admin's session. With no selection
        // there is no profile to show, so the admin is sent back to the player list and nothing is
        // built.
        AdminSession session = AdminSession.of(admin.getUniqueId());
        UUID targetUuid = session.getSelectedPlayer();
        if (targetUuid == null){
            guiManager.openAdmin(admin, "ADMIN_PLAYERS");
            return;
        }
        String targetName = session.getSelectedPlayerName();
        // The profile is looked up by UUID together with the name stored in the session.
        PlayerData data = plugin.getPlayerDataManager().get(targetUuid, targetName);

        // Bukkit.getPlayer returns null for a player who is not online, so this tests presence on
        // the server, not whether player data exists.
        boolean online = Bukkit.getPlayer(targetUuid) != null;

        String title = "<gradient:#FF9D35:#E4C1FF>ᴇxᴀᴍᴘʟᴇsᴛᴜᴅɪᴏ • ᴘʀᴏғɪʟ ɢʀᴀᴄᴢᴀ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_PROFILE");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // getItemMeta can return null. If it does, the head is still placed, but without an owner,
        // name or lore.
        SkullMeta sm = (SkullMeta) head.getItemMeta();
        if (sm != null) {
            sm.setOwningPlayer(Bukkit.getOfflinePlayer(targetUuid));
            sm.displayName(ColorUtil.parse("<#FF9D35>"+data.getName()+"</#FF9D35>"));
            int totalKeys = data.getKeys().values().stream().mapToInt(Integer::intValue).sum();
            // The UUID is cut to its first 8 characters in the lore, so "1a2b3c4d-..." is shown as
            // "1a2b3c4d...".
            sm.lore(ColorUtil.parseList(List.of(
                    online?"<#A7E8BD>● ONLINE</#A7E8BD>":"<#FF7777>○ OFFLINE</#FF7777>",
                    "<#FFB7D5>Cukierki: <#FF9D35>"+data.getCandies()+"</#FF9D35></#FFB7D5>",
                    "<#FFD18A>Klucze: rare="+data.getKeyCount("rare")+" epic="+data.getKeyCount("epic")+" anarchic="+data.getKeyCount("anarchic")+" hell="+data.getKeyCount("hell")+"</#FFD18A>",
                    "<#A9D9FF>Torby: "+data.getBagsOpened()+" | Skrzynie: "+data.getCratesOpened()+"</#A9D9FF>",
                    "<#E4C1FF>UUID: "+targetUuid.toString().substring(0,8)+"...</#E4C1FF>"
            )));
            head.setItemMeta(sm);
        }
        inv.setItem(4, head);
        // The empty handler makes the head display-only, even though it is registered as a button.
        buttons.put(4, new GuiButton("head", 4, head, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{}, null));

        // Cukierki dodaj
        addCandyBtn(inv, buttons, 19, 1, true, targetUuid, targetName);
        // The add row sits in slots 19 to 23 with amounts 1, 8, 16, 32 and 64.
        addCandyBtn(inv, buttons, 20, 8, true, targetUuid, targetName);
        addCandyBtn(inv, buttons, 21, 16, true, targetUuid, targetName);
        addCandyBtn(inv, buttons, 22, 32, true, targetUuid, targetName);
        addCandyBtn(inv, buttons, 23, 64, true, targetUuid, targetName);
        // Cukierki odejmij
        addCandyBtn(inv, buttons, 28, 1, false, targetUuid, targetName);
        // The remove row sits directly below, in slots 28 to 32, with the same amounts in the same
        // order.
        addCandyBtn(inv, buttons, 29, 8, false, targetUuid, targetName);
        addCandyBtn(inv, buttons, 30, 16, false, targetUuid, targetName);
        addCandyBtn(inv, buttons, 31, 32, false, targetUuid, targetName);
        addCandyBtn(inv, buttons, 32, 64, false, targetUuid, targetName);

        // Rzad kluczy
        addKeyBtn(inv, buttons, 36, "rare", targetUuid, targetName);
        // One key button per key id sits in slots 36 to 39, and each click gives a single key.
        addKeyBtn(inv, buttons, 37, "epic", targetUuid, targetName);
        addKeyBtn(inv, buttons, 38, "anarchic", targetUuid, targetName);
        addKeyBtn(inv, buttons, 39, "hell", targetUuid, targetName);

        // Historia
        ItemStack hist = plugin.getItemFactory().createGuiItem(Material.WRITABLE_BOOK,
                "<#FFD18A>ʜɪsᴛᴏʀɪᴀ ɢʀᴀᴄᴢᴀ</#FFD18A>",
                List.of("<#A9D9FF>Operacje na tym graczu</#A9D9FF>", "<#E4C1FF>➜ Kliknij</#E4C1FF>"));
        inv.setItem(41, hist);
        buttons.put(41, new GuiButton("player_hist", 41, hist, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->guiManager.openAdmin(p, "ADMIN_HISTORY"), null));

        // Odswiez profil
        ItemStack refresh = plugin.getItemFactory().createGuiItem(Material.LIME_DYE,
                "<#A7E8BD>ᴏᴅsᴡɪᴇᴢ ᴘʀᴏғɪʟ</#A7E8BD>", List.of());
        inv.setItem(43, refresh);
        // open(p) reads the clicker's session again and rebuilds the whole inventory, which
        // refreshes every count.
        buttons.put(43, new GuiButton("refresh", 43, refresh, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)-> open(p), null));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW,
                "<#E4C1FF>« ʟɪsᴛᴀ ɢʀᴀᴄᴢʏ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->guiManager.openAdmin(p,"ADMIN_PLAYERS"), null));

        ItemStack main = plugin.getItemFactory().createGuiItem(Material.SPECTRAL_ARROW,
                "<#FF9D35>« ᴘᴀɴᴇʟ ɢʟᴏᴡɴʏ</#FF9D35>", List.of());
        inv.setItem(49, main);
        buttons.put(49, new GuiButton("main", 49, main, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->guiManager.openAdmin(p,"ADMIN"), null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
                "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT),
                (p,c)->guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin, "ADMIN_PROFILE", inv, buttons);
    }

    /**
     * Creates one candy button. The add flag picks the material, the name prefix, the lore, the
     * button id and which service method runs. For example, amount 16 with add false gives a
     * RED_DYE named "-16", the id "rem_16" and a call to removeCandies. The target UUID and name
     * are captured when the menu is built, so a click acts on the player shown here. On success
     * the admin gets a message and a sound and the menu reopens. On failure only a message is sent
     * and the view is not refreshed.
     */
    private void addCandyBtn(Inventory inv, Map<Integer, GuiButton> buttons, int slot, int amount,
                             boolean add, UUID targetUuid, String targetName){
        Material mat = add ? Material.SUGAR : Material.RED_DYE;
        String prefix = add ? "<#A7E8BD>+" : "<#FF7777>-";
        String name = prefix + amount + " ᴄᴜᴋɪᴇʀᴋᴏ́ᴡ</#>";
        ItemStack item = plugin.getItemFactory().createGuiItem(mat, name,
                List.of(
                        add?"<#A7E8BD>Dodaj " + amount + " cukierkow</#A7E8BD>":"<#FF7777>Odejmij " + amount + " cukierkow</#FF7777>",
                        "<#E4C1FF>➜ Kliknij, aby wykonac</#E4C1FF>"
                ));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton((add?"add_":"rem_")+amount, slot, item,
                java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{
            boolean ok = add? plugin.getAdminActionService().addCandies(p, targetUuid, targetName, amount)
                    : plugin.getAdminActionService().removeCandies(p, targetUuid, targetName, amount);
            if (ok){
                p.sendMessage(ColorUtil.parse("<#A7E8BD>Operacja wykonana: "+(add?"+":"-")+amount+" cukierkow dla "+targetName+"</#A7E8BD>"));
                plugin.getSoundManager().play(p, "reward-success");
                open(p);
            } else p.sendMessage(ColorUtil.parse("<#FF7777>Operacja nieudana.</#FF7777>"));
        }, null));
    }

    /**
     * Creates one key button. Its title is the key's "display-name" from the crates config at
     * "keys.<id>", and falls back to the raw id when that value is missing or reading it throws.
     * The owned count is read from player data again for each key button and stays 0 if that
     * lookup throws. A click asks giveKey for exactly one key. Success sends a message, plays a
     * sound and reopens the menu; failure only sends a message.
     */
    private void addKeyBtn(Inventory inv, Map<Integer, GuiButton> buttons, int slot, String keyId,
                           UUID targetUuid, String targetName){
        String display = keyId;
        try {
            org.bukkit.configuration.ConfigurationSection sec = plugin.getConfigManager().crates()
                    .getConfigurationSection("keys." + keyId);
            if (sec != null && sec.getString("display-name") != null) display = sec.getString("display-name");
        } catch (Exception ignored) {}
        int owned = 0;
        try { owned = plugin.getPlayerDataManager().get(targetUuid, targetName).getKeyCount(keyId); } catch (Exception ignored){}
        ItemStack item = plugin.getItemFactory().createGuiItem(Material.TRIPWIRE_HOOK, display,
                List.of(
                        "<#A9D9FF>ID: "+keyId+" | Ma: "+owned+"</#A9D9FF>",
                        "<#A7E8BD>➜ LPM: daj +1 fizyczny klucz</#A7E8BD>"));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("key_"+keyId, slot, item,
                java.util.Set.of(org.bukkit.event.inventory.ClickType.LEFT), (p,c)->{
            boolean ok = plugin.getAdminActionService().giveKey(p, targetUuid, targetName, keyId, 1);
            if (ok){
                p.sendMessage(ColorUtil.parse("<#A7E8BD>Przyznano klucz "+keyId+" graczowi "+targetName+"</#A7E8BD>"));
                plugin.getSoundManager().play(p, "reward-success");
                open(p);
            } else p.sendMessage(ColorUtil.parse("<#FF7777>Nie udalo sie przyznac klucza.</#FF7777>"));
        }, null));
    }
}

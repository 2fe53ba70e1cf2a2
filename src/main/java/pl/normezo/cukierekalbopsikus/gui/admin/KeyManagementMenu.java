/*
 * Builds the 54-slot admin inventory for choosing a key type and an amount and then granting keys,
 * either to the clicking admin or by moving on to the player list. Key ids come from the "keys"
 * section of the crates config. When that section is missing or empty, four fixed ids are used
 * instead. The chosen id and amount live in the admin's AdminSession, not in this class. Every
 * handler updates that session and calls open again, so the whole inventory is rebuilt from
 * session state after each click. The slot-to-button map is registered with the GuiManager under
 * "ADMIN_KEYS".
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.SkullUtil;

/**
 * Administrative key management from config "keys" section.
 */
public class KeyManagementMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public KeyManagementMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    /**
     * Only eight display slots exist, so the loop below stops after the eighth key id and any
     * further ids get no button.
     */
    private static final int[] KEY_SLOTS = {19, 20, 21, 22, 23, 24, 25, 28};

    public void open(Player admin) {
        AdminSession session = AdminSession.of(admin.getUniqueId());
        String title = "<gradient:#FF9D35:#E4C1FF>ᴀᴄᴍᴇsᴛᴜᴅɪᴏ • ᴋʟᴜᴄᴢᴇ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_KEYS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        // crates() can be null, in which case keys stays null and neither display names nor lore
        // are read from config.
        ConfigurationSection keys = plugin.getConfigManager().crates() != null
                ? plugin.getConfigManager().crates().getConfigurationSection("keys") : null;
        List<String> keyIds = new ArrayList<>();
        if (keys != null) keyIds.addAll(keys.getKeys(false));
        // Fallback ids are used when the section is absent or has no children, so keyIds is never
        // empty past this point.
        if (keyIds.isEmpty()) keyIds.addAll(List.of("rare", "epic", "anarchic", "hell"));
        // Resets the pending id to the first listed key when it is not one of the listed ids. This
        // covers a stored id that no longer exists in config; get(0) is valid because of the
        // fallback above.
        if (!keyIds.contains(session.getPendingKeyId())) {
            session.setPendingKeyId(keyIds.get(0));
        }

        ItemStack info = plugin.getItemFactory().createGuiItem(Material.BOOK,
            "<#FFD18A>ᴡʏʙɪᴇʀᴢ ʀᴏᴅᴢᴀᴊ ᴋʟᴜᴄᴢᴀ</#FFD18A>",
            List.of(
                "<#A9D9FF>Kliknij klucz, potem ilosc</#A9D9FF>",
                "<#A7E8BD>Aktualnie: " + session.getPendingKeyId() + " x" + session.getPendingKeyAmount() + "</#A7E8BD>"
            ));
        inv.setItem(4, info);
        // The info item has a no-op action and only shows the current selection, which is read
        // from the session when the menu is built.
        buttons.put(4, new GuiButton("info", 4, info, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        int i = 0;
        for (String keyId : keyIds) {
            if (i >= KEY_SLOTS.length) break;
            int slot = KEY_SLOTS[i++];
            // With fallback ids or an entry without a subsection, sec is null, so the raw key id
            // is shown as the name and no config lore is added.
            ConfigurationSection sec = keys != null ? keys.getConfigurationSection(keyId) : null;
            String display = sec != null ? sec.getString("display-name", keyId) : keyId;
            boolean selected = keyId.equals(session.getPendingKeyId());
            List<String> lore = new ArrayList<>();
            lore.add("<#A9D9FF>ID: " + keyId + "</#A9D9FF>");
            if (sec != null && sec.isList("lore")) lore.addAll(sec.getStringList("lore"));
            lore.add("");
            lore.add(selected ? "<#A7E8BD>● WYBRANY ●</#A7E8BD>" : "<#E4C1FF>➜ Kliknij, aby wybrac</#E4C1FF>");
            lore.add("<#FFD18A>LPM: wybierz | PPM: daj sobie x1</#FFD18A>");

            ItemStack item = plugin.getItemFactory().createGuiItem(Material.TRIPWIRE_HOOK,
                (selected ? "<#A7E8BD>● " : "") + display + (selected ? " ●</#A7E8BD>" : ""),
                lore);
            inv.setItem(slot, item);
            // Left click only changes the pending key id. Right click grants exactly one of this
            // key to the clicker and ignores the pending amount. On success it sends a message and
            // plays a sound; on failure it sends nothing. Both branches reopen the menu to refresh
            // the highlights.
            buttons.put(slot, new GuiButton("sel_" + keyId, slot, item,
                Set.of(ClickType.LEFT, ClickType.RIGHT), (p, c) -> {
                    if (c == ClickType.RIGHT) {
                        boolean ok = plugin.getAdminActionService().giveKey(p, p.getUniqueId(), p.getName(), keyId, 1);
                        if (ok) {
                            p.sendMessage(ColorUtil.parse("<#A7E8BD>Przyznano klucz: " + keyId + " x1</#A7E8BD>"));
                            plugin.getSoundManager().play(p, "reward-success");
                        }
                    } else {
                        AdminSession.of(p.getUniqueId()).setPendingKeyId(keyId);
                    }
                    open(p);
                }, null));
        }

        // amounts and amtSlots are parallel arrays, so amounts[a] is shown at amtSlots[a]; for
        // example x16 sits in slot 39.
        int[] amounts = {1, 8, 16, 32, 64};
        int[] amtSlots = {37, 38, 39, 40, 41};
        for (int a = 0; a < amounts.length; a++) {
            int amt = amounts[a];
            // Only a preset equal to the session amount is highlighted; if the pending amount
            // matches none of the five, no amount button is marked.
            boolean sel = session.getPendingKeyAmount() == amt;
            ItemStack item = plugin.getItemFactory().createGuiItem(Material.GOLD_NUGGET,
                (sel ? "<#A7E8BD>● " : "<#FF9D35>") + "x" + amt + (sel ? " ●</#A7E8BD>" : "</#FF9D35>"),
                List.of("<#E4C1FF>➜ Ustaw ilosc</#E4C1FF>"));
            inv.setItem(amtSlots[a], item);
            buttons.put(amtSlots[a], new GuiButton("amt_" + amt, amtSlots[a], item,
                Set.of(ClickType.LEFT), (p, c) -> {
                    AdminSession.of(p.getUniqueId()).setPendingKeyAmount(amt);
                    open(p);
                }, null));
        }

        // The lore captures the id and amount at build time. This is accurate only because every
        // selection click reopens the menu.
        ItemStack giveSelf = plugin.getItemFactory().createGuiItem(Material.LIME_DYE,
            "<#A7E8BD>ᴘʀᴢʏᴢɴᴀᴊ sᴏʙɪᴇ</#A7E8BD>",
            List.of("<#FFD18A>" + session.getPendingKeyId() + " x" + session.getPendingKeyAmount() + "</#FFD18A>",
                "<#E4C1FF>➜ Kliknij, aby przyznac</#E4C1FF>"));
        inv.setItem(43, giveSelf);
        buttons.put(43, new GuiButton("give_self", 43, giveSelf,
            Set.of(ClickType.LEFT), (p, c) -> {
                // Reads the session again at click time rather than using captured values, so the
                // grant uses whatever id and amount are pending at the moment of the click.
                AdminSession s = AdminSession.of(p.getUniqueId());
                boolean ok = plugin.getAdminActionService().giveKey(p, p.getUniqueId(), p.getName(),
                    s.getPendingKeyId(), s.getPendingKeyAmount());
                if (ok) {
                    p.sendMessage(ColorUtil.parse("<#A7E8BD>Przyznano: " + s.getPendingKeyId() + " x" + s.getPendingKeyAmount() + "</#A7E8BD>"));
                    plugin.getSoundManager().play(p, "reward-success");
                } else {
                    p.sendMessage(ColorUtil.parse("<#FF7777>Nie udalo sie przyznac klucza.</#FF7777>"));
                }
                open(p);
            }, null));

        ItemStack giveOther = SkullUtil.createHalloweenHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjhkMjE4NjRjY2ZhZDBjNjc0NGNmYTllYjAxZmJlY2U2NDE1YjgxYWY0N2YyZmU5NTMwNDE1M2Y1NGY0NTc0ZiJ9fX0=",
            "<#FF9D35>ᴘʀᴢʏᴢɴᴀᴊ ɢʀᴀᴄᴢᴏᴡɪ</#FF9D35>",
            List.of("<#FFD18A>Otworz liste graczy / profil</#FFD18A>", "<#E4C1FF>➜ Lista graczy</#E4C1FF>"));
        inv.setItem(44, giveOther);
        // Opens the admin player list, where a target player is chosen before granting to someone
        // else.
        buttons.put(44, new GuiButton("give_other", 44, giveOther,
            Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN_PLAYERS"), null));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW,
            "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back,
            Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN"), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
            "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close,
            Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        // Registration happens last, after the frame and filler are applied, and passes the map of
        // every button placed above.
        guiManager.register(admin, "ADMIN_KEYS", inv, buttons);
    }
}

/*
 * Builds a 54-slot admin inventory with one on/off toggle for each boolean config key:
 * event.enabled plus seven features.* keys. Each toggle shows the current value read from the
 * plugin config. A click flips that value, saves config.yml in the plugin data folder, writes a
 * history entry, plays a sound and reopens the menu so the dye and labels reflect the new state.
 * Buttons are gathered in a slot map that is registered with GuiManager under "ADMIN_SETTINGS"
 * once the frame is applied.
 */
package pl.normezo.cukierekalbopsikus.gui.admin;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.GuiButton;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

public class EventSettingsMenu {

    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public EventSettingsMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    public void open(Player admin) {
        String title = "<gradient:#A9D9FF:#FF9D35>ᴀᴄᴍᴇᴅᴇᴠ • ᴜsᴛᴀᴡɪᴇɴɪᴀ</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "ADMIN_SETTINGS");
        Map<Integer, GuiButton> buttons = new HashMap<>();

        FileConfiguration cfg = plugin.getConfigManager().config();

        // A missing key defaults to true, so an absent setting is shown as ON.
        boolean eventOn = cfg.getBoolean("event.enabled", true);
        putToggle(inv, buttons, 20, "event.enabled", eventOn, "ᴇᴠᴇɴᴛ ɢʟᴏᴡɴʏ");

        // features and slots are parallel arrays; index i pairs a key with a slot, for example
        // "quests" at index 3 goes to slot 24. The loop bound comes from features, so slots needs
        // at least as many entries.
        String[] features = {"bags","crates","tricks","quests","achievements","ranking","animations"};
        int[] slots = {21,22,23,24,29,30,31};
        for (int i = 0; i < features.length; i++) {
            boolean on = cfg.getBoolean("features." + features[i], true);
            // The display label is the upper-cased key, so "bags" is shown as "BAGS".
            putToggle(inv, buttons, slots[i], "features." + features[i], on, features[i].toUpperCase());
        }

        ItemStack saveInfo = plugin.getItemFactory().createGuiItem(
                Material.WRITABLE_BOOK, "<#FFD18A>ᴢᴍɪᴀɴʏ ᴢᴀᴘɪsʏᴡᴀɴᴇ ᴀᴜᴛᴏᴍᴀᴛʏᴄᴢɴɪᴇ</#FFD18A>",
                List.of("<#A9D9FF>Klikniecie przelacza i zapisuje config.yml</#A9D9FF>"));
        inv.setItem(4, saveInfo);
        buttons.put(4, new GuiButton("info", 4, saveInfo, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        ItemStack back = plugin.getItemFactory().createGuiItem(Material.ARROW, "<#E4C1FF>« ᴘᴏᴡʀᴏ́ᴛ</#E4C1FF>", List.of());
        inv.setItem(45, back);
        buttons.put(45, new GuiButton("back", 45, back, Set.of(ClickType.LEFT), (p, c) -> guiManager.openAdmin(p, "ADMIN"), null));
        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER, "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of());
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        AdminFrame.apply(inv, plugin.getItemFactory());
        AdminFrame.fillEmpty(inv, plugin.getItemFactory());
        guiManager.register(admin, "ADMIN_SETTINGS", inv, buttons);
    }

    private void putToggle(Inventory inv, Map<Integer, GuiButton> buttons, int slot, String path, boolean current, String label) {
        // current decides the dye, the name colour, the ON/OFF suffix and the click prompt all at
        // once.
        Material mat = current ? Material.LIME_DYE : Material.RED_DYE;
        String name = (current ? "<#A7E8BD>● " : "<#FF7777>○ ") + label + (current ? " ON</#A7E8BD>" : " OFF</#FF7777>");
        ItemStack item = plugin.getItemFactory().createGuiItem(mat, name,
                List.of("<#FFD18A>Sciezka: " + path + "</#FFD18A>",
                        current ? "<#A7E8BD>Kliknij, aby WYLACZYC</#A7E8BD>" : "<#FF7777>Kliknij, aby WLACZYC</#FF7777>"));
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton("tog_" + path, slot, item, Set.of(ClickType.LEFT), (p, c) -> {
            FileConfiguration cfg = plugin.getConfigManager().config();
            // The value is re-read at click time instead of using the captured current. The stored
            // value is therefore flipped even if it changed after the menu was drawn, and a
            // missing key again counts as true.
            boolean newValue = !cfg.getBoolean(path, true);
            cfg.set(path, newValue);
            // If saving throws, the admin gets an error message, and the history entry, sound and
            // reopen are skipped.
            try {
                cfg.save(new File(plugin.getDataFolder(), "config.yml"));
            } catch (Exception e) {
                p.sendMessage(ColorUtil.parse("<#FF7777>Blad zapisu konfiguracji!</#FF7777>"));
                return;
            }
            // The entry is tagged "SETTING:" plus the path. The three numbers are 1, 0, 1 when a
            // setting is switched on and 0, 1, 0 when it is switched off.
            plugin.getAdminActionService().getHistory().log(p.getUniqueId(), p.getName(), null,
                    "", "SETTING:" + path, newValue ? 1L : 0L, newValue ? 0L : 1L, newValue ? 1L : 0L);
            p.sendMessage(ColorUtil.parse("<#A7E8BD>Ustawiono " + path + " = " + newValue + "</#A7E8BD>"));
            plugin.getSoundManager().play(p, "reward-success");
            open(p);
        }, null));
    }
}

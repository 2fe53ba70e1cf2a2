/*
 * Builds the main event menu: a 54-slot inventory with a glass border, a profile head and one
 * button per feature, each of which opens another menu through the GUI manager by its key. Every
 * figure on the buttons is read from the player's data once, when open runs, so it stays unchanged
 * until the menu is built again. Items go into the inventory and a matching slot-to-button map
 * side by side, and the map is passed to the GUI manager together with the inventory only after
 * every slot is set.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;
import pl.normezo.cukierekalbopsikus.util.TimeUtil;

public class MainMenu {

    /**
     * Used for the player data, item factory, ranking service and config reads; the menu keeps no
     * state of its own between calls.
     */
    private final CukierekAlboPsikusPlugin plugin;
    private final GuiManager guiManager;

    public MainMenu(CukierekAlboPsikusPlugin plugin, GuiManager guiManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
    }

    /**
     * Each call builds a new inventory and button map; a player sees fresh values only by opening
     * the menu again.
     */
    public void open(Player player) {
        String title = "<gradient:#C8A2FF:#FFAD66>ᴄᴜᴋɪᴇʀᴇᴋ ᴀʟʙᴏ ᴘsɪᴋᴜs</gradient>";
        Inventory inv = guiManager.createInventory(title, 54, "MAIN");
        Map<Integer, GuiButton> buttons = new HashMap<>();
        PlayerData data = plugin.getPlayerDataManager().get(player);

        ItemStack deco = plugin.getItemFactory().createDecoration(Material.PURPLE_STAINED_GLASS_PANE);
        // Covers the top row except slot 4 (the head), the side columns, and the bottom row except
        // 49, 50 and 53, which hold the streaks, event info and close buttons; slots inside the
        // border that get no button stay empty.
        int[] border = {0, 1, 2, 3, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 51, 52};
        // Each slot gets its own clone, so the decoration stack placed in one slot is never the
        // same object as in another.
        for (int s : border) inv.setItem(s, deco.clone());

        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        // If the head has no skull meta, it is still placed and clickable, but without an owner,
        // name or lore.
        if (skullMeta != null) {
            skullMeta.setOwningPlayer(player);
            skullMeta.displayName(ColorUtil.parse("<#E4C1FF>ᴘʀᴏ\u0493ɪʟ: <#FFD0A3>" + player.getName() + "</#FFD0A3></#E4C1FF>"));
            skullMeta.lore(ColorUtil.parseList(List.of(
                    "<#A9D9FF>✦ Twoje cukierki: <#FFAD66>" + data.getCandies() + "</#FFAD66></#A9D9FF>",
                    "<#A7E8BD>✦ Torby otwarte: <#FFD0A3>" + data.getBagsOpened() + "</#FFD0A3></#A7E8BD>",
                    "<#FFB7D5>✦ Skrzynie otwarte: <#FFD0A3>" + data.getCratesOpened() + "</#FFD0A3></#FFB7D5>",
                    "<#C8A2FF>✦ Seria: <#FFAD66>" + data.getStreakCurrent() + "</#FFAD66> dni</#C8A2FF>",
                    "",
                    "<#FFD0A3>Kliknij, aby zobaczyc magazyn cukierkow</#FFD0A3>"
            )));
            head.setItemMeta(skullMeta);
        }
        inv.setItem(4, head);
        // The profile head leads to the menu registered under the key "CANDY"; like every button
        // here it reacts to a left click only.
        buttons.put(4, new GuiButton("profile", 4, head, Set.of(ClickType.LEFT), (p, c) -> guiManager.open(p, "CANDY"), null));

        // Slots 10 to 24 step by two across rows two and three, then 29, 31 and 33 in row four.
        // Each add call places the item and registers its button in one step.
        add(inv, buttons, 10, "bags", Material.CHEST, "<#FFAD66>ᴍᴀɢɪᴄᴢɴᴇ ᴛᴏʀʙʏ</#FFAD66>",
                List.of("<#FFD0A3>Otwieraj torby pelne nagrod!</#FFD0A3>",
                        "<#A7E8BD>Posiadane torby: <#FFAD66>" + totalBags(data) + "</#FFAD66></#A7E8BD>",
                        "", "<#C8A2FF>» Kliknij, aby otworzyc menu toreb</#C8A2FF>"), p -> guiManager.open(p, "BAGS"));
        add(inv, buttons, 12, "crates", Material.ENDER_CHEST, "<#C8A2FF>sᴋʀᴢʏɴɪᴇ ʜᴀʟʟᴏᴡᴇᴇɴ</#C8A2FF>",
                List.of("<#E4C1FF>Otwieraj skrzynie magicznymi kluczami</#E4C1FF>",
                        "<#FFAD66>Wymagany fizyczny klucz w ekwipunku!</#FFAD66>",
                        "", "<#C8A2FF>» Kliknij, aby otworzyc menu skrzyn</#C8A2FF>"), p -> guiManager.open(p, "CRATES"));
        add(inv, buttons, 14, "quests", Material.WRITABLE_BOOK, "<#A9D9FF>ᴢᴀᴅᴀɴɪᴀ ᴅᴢɪᴇɴɴᴇ</#A9D9FF>",
                List.of("<#A7E8BD>Wykonuj zadania i zbieraj nagrody</#A7E8BD>",
                        "<#FFD0A3>Ukonczone: <#A7E8BD>" + data.getQuestsClaimed().size() + "</#A7E8BD></#FFD0A3>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc zadania</#C8A2FF>"), p -> guiManager.open(p, "QUESTS"));
        add(inv, buttons, 16, "tricks", Material.BREWING_STAND, "<#FFB7D5>ᴘsɪᴋᴜsʏ ɪ ᴢᴀɢʀʏᴡᴋɪ</#FFB7D5>",
                List.of("<#E4C1FF>Wydawaj cukierki na psikusy!</#E4C1FF>",
                        "<#FFAD66>Przestraszaj, dezorientuj, baw sie</#FFAD66>",
                        "", "<#C8A2FF>» Kliknij, aby otworzyc menu psikusow</#C8A2FF>"), p -> guiManager.open(p, "TRICKS"));
        add(inv, buttons, 20, "achievements", Material.NETHER_STAR, "<#FFAD66>ᴏsɪᴀɢɴɪ\u1d07ᴄɪᴀ</#FFAD66>",
                List.of("<#FFD0A3>Odblokowuj osiagniecia i zbieraj nagrody</#FFD0A3>",
                        "<#A7E8BD>Ukonczone: <#FFAD66>" + data.getAchievementsCompleted().size() + "</#FFAD66></#A7E8BD>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc osiagniecia</#C8A2FF>"), p -> guiManager.open(p, "ACHIEVEMENTS"));
        add(inv, buttons, 22, "ranking", Material.GOLDEN_HELMET, "<gradient:#C8A2FF:#FFAD66>ʀᴀɴᴋɪɴɢ ᴛᴏᴘ 10</gradient>",
                List.of("<#E4C1FF>Najlepsi gracze wydarzenia</#E4C1FF>",
                        "<#FFD0A3>Twoja pozycja: <#FFAD66>#" + rankOf(player) + "</#FFAD66></#FFD0A3>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc ranking</#C8A2FF>"), p -> guiManager.open(p, "RANKING"));
        add(inv, buttons, 24, "shop", Material.EMERALD, "<#A7E8BD>sᴋʟᴇᴘ ʜᴀʟʟᴏᴡᴇᴇɴ</#A7E8BD>",
                List.of("<#FFD0A3>Kupuj torby i klucze za cukierki!</#FFD0A3>",
                        "<#A9D9FF>Twoje cukierki: <#FFAD66>" + data.getCandies() + "</#FFAD66></#A9D9FF>",
                        "", "<#C8A2FF>» Kliknij, aby otworzyc sklep</#C8A2FF>"), p -> guiManager.open(p, "SHOP"));
        add(inv, buttons, 29, "hidden", Material.SOUL_LANTERN, "<#A9D9FF>ᴜᴋʀʏᴛᴇ ᴄᴜᴋɪᴇʀᴋɪ</#A9D9FF>",
                List.of("<#E4C1FF>Szukaj ukrytych cukierkow w swiecie</#E4C1FF>",
                        "<#A7E8BD>Znalezione: <#FFAD66>" + data.getHiddenCandiesDiscovered().size() + "</#FFAD66></#A7E8BD>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc postep</#C8A2FF>"), p -> guiManager.open(p, "HIDDEN_CANDIES"));
        add(inv, buttons, 31, "collection", Material.ENDER_EYE, "<#C8A2FF>ᴋᴏʟᴇᴋᴄᴊᴀ</#C8A2FF>",
                List.of("<#E4C1FF>Przedmioty kolekcjonerskie Halloween</#E4C1FF>",
                        "<#FFD0A3>Odkryte: <#A7E8BD>" + data.getCollectionDiscovered().size() + "</#A7E8BD></#FFD0A3>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc kolekcje</#C8A2FF>"), p -> guiManager.open(p, "COLLECTION"));
        add(inv, buttons, 33, "playtime", Material.CLOCK, "<#FFD0A3>ɴᴀɢʀᴏᴅʏ ᴢᴀ ᴄᴢᴀs ɢʀʏ</#FFD0A3>",
                List.of("<#A7E8BD>Czas gry: <#FFAD66>" + TimeUtil.formatSeconds(data.getPlaytimeSeconds()) + "</#FFAD66></#A7E8BD>",
                        "<#E4C1FF>Odbieraj nagrody za aktywnosc</#E4C1FF>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc progi</#C8A2FF>"), p -> guiManager.open(p, "PLAYTIME_REWARDS"));
        add(inv, buttons, 49, "streaks", Material.ARROW, "<#FFAD66>sᴇʀɪᴇ ᴀᴋᴛʏᴡɴᴏs\u0301ᴄɪ</#FFAD66>",
                List.of("<#A7E8BD>Aktualna seria: <#FFAD66>" + data.getStreakCurrent() + "</#FFAD66> dni</#A7E8BD>",
                        "<#FFD0A3>Najlepsza: <#C8A2FF>" + data.getStreakBest() + "</#C8A2FF></#FFD0A3>",
                        "", "<#C8A2FF>» Kliknij, aby zobaczyc serie</#C8A2FF>"), p -> guiManager.open(p, "STREAKS"));

        ItemStack eventInfo = plugin.getItemFactory().createGuiItem(Material.AMETHYST_SHARD,
                "<#C8A2FF>ɪɴ\u0493ᴏʀᴍᴀᴄᴊᴇ ᴏ ᴇᴠᴇɴᴄɪᴇ</#C8A2FF>",
                List.of("<#E4C1FF>✦ Cukierek albo Psikus</#E4C1FF>",
                        "<#FFD0A3>Wydarzenie Halloween</#FFD0A3>",
                        "<#A7E8BD>Zbieraj cukierki, otwieraj torby,</#A7E8BD>",
                        "<#A7E8BD>skrzynie i wykonuj psikusy!</#A7E8BD>",
                        "",
                        "<#A9D9FF>Status: <#A7E8BD>" + (plugin.getConfigManager().isEventEnabled() ? "Aktywne" : "Wylaczone") + "</#A7E8BD></#A9D9FF>"));
        inv.setItem(50, eventInfo);
        // Registered with an action that does nothing, so clicking the info item leaves the menu
        // as it is.
        buttons.put(50, new GuiButton("event_info", 50, eventInfo, Set.of(ClickType.LEFT), (p, c) -> {}, null));

        ItemStack close = plugin.getItemFactory().createGuiItem(Material.BARRIER,
                "<#FF7777>ᴢᴀᴍᴋɴɪᴊ</#FF7777>", List.of("<#FFD0A3>Zamknij menu Halloween</#FFD0A3>"));
        inv.setItem(53, close);
        buttons.put(53, new GuiButton("close", 53, close, Set.of(ClickType.LEFT), (p, c) -> guiManager.close(p), null));

        // Must come last: the inventory and button map are handed over under the key "MAIN" only
        // once both are complete.
        guiManager.register(player, "MAIN", inv, buttons);
    }

    /**
     * Wraps the player-only action in the two-argument click handler and drops the click value, so
     * all buttons made here respond in the same way to a left click.
     */
    private void add(Inventory inv, Map<Integer, GuiButton> buttons, int slot, String id, Material mat, String name, List<String> lore, Consumer<Player> action) {
        ItemStack item = plugin.getItemFactory().createGuiItem(mat, name, lore);
        inv.setItem(slot, item);
        buttons.put(slot, new GuiButton(id, slot, item, Set.of(ClickType.LEFT), (p, c) -> action.accept(p), null));
    }

    private int totalBags(PlayerData data) {
        // Sums every value in the bag map: bags {a=2, b=3} give 5, and an empty map gives 0.
        return data.getBags().values().stream().mapToInt(Integer::intValue).sum();
    }

    private String rankOf(Player player) {
        int r = plugin.getRankingService().getRank(player.getUniqueId());
        // A positive rank is shown as a number, for example 3 as "3"; zero or a negative result
        // from the ranking service is shown as "?".
        return r > 0 ? String.valueOf(r) : "?";
    }
}

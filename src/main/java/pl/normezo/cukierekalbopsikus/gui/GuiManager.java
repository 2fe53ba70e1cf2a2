/*
 * Opens chest-style menus by string id and tracks, for each player, which menu is open, which slot
 * runs which button, and which menus came before it. Each menu class built in the constructor
 * fills an inventory and then calls register, which stores the id and buttons and shows the
 * inventory. open and openAdmin push the current id onto the navigation history before switching,
 * and goBack pops it. The suppress set stops the close event caused by swapping or closing
 * inventories from wiping that state until the next tick. In other cases onInventoryClose clears
 * everything.
 */
package pl.normezo.cukierekalbopsikus.gui;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminHistoryMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminMainMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.AdminSession;
import pl.normezo.cukierekalbopsikus.gui.admin.CandyManagementMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.EventSettingsMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.KeyManagementMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.PlayerListMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.PlayerProfileMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.RewardManagementMenu;
import pl.normezo.cukierekalbopsikus.gui.admin.StatisticsMenu;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

public class GuiManager {
    private final CukierekAlboPsikusPlugin plugin;
    /**
     * Id of the menu each player has open. isGuiOpen reports true exactly while a key is present.
     */
    private final Map<UUID, String> activeGui = new ConcurrentHashMap<>();
    /**
     * Slot-to-button map for the open menu. It is replaced whole on each register, so buttons from
     * a previous menu can never fire in a new one.
     */
    private final Map<UUID, Map<Integer, GuiButton>> activeButtons = new ConcurrentHashMap<>();
    private final GuiNavigation navigation = new GuiNavigation();
    /**
     * Millisecond time of each player's last accepted click, used by the rate limit in
     * handleClick.
     */
    private final Map<UUID, Long> lastClick = new ConcurrentHashMap<>();
    /**
     * Players whose inventory close events must not clear state. Each entry is removed by a task
     * on the next scheduler tick.
     */
    private final Set<UUID> suppressCloseCleanup = ConcurrentHashMap.newKeySet();

    private final MainMenu mainMenu;
    private final CandyMenu candyMenu;
    private final BagsMenu bagsMenu;
    private final BagRewardsMenu bagRewardsMenu;
    private final KeysMenu keysMenu;
    private final CratesMenu cratesMenu;
    private final TricksMenu tricksMenu;
    private final TrickTargetMenu trickTargetMenu;
    private final QuestsMenu questsMenu;
    private final AchievementsMenu achievementsMenu;
    private final CollectionMenu collectionMenu;
    private final HiddenCandiesMenu hiddenCandiesMenu;
    private final PlaytimeRewardsMenu playtimeRewardsMenu;
    private final StreaksMenu streaksMenu;
    private final RankingMenu rankingMenu;
    private final ShopMenu shopMenu;
    private final BasketMenu basketMenu;
    private final BasketReactionsMenu basketReactionsMenu;
    private final BasketStatsMenu basketStatsMenu;
    private final BasketHistoryMenu basketHistoryMenu;
    private final BasketRankingMenu basketRankingMenu;
    private final BasketAdminMenu basketAdminMenu;
    private final AdminMainMenu adminMainMenu;
    private final PlayerListMenu playerListMenu;
    private final PlayerProfileMenu playerProfileMenu;
    private final KeyManagementMenu keyManagementMenu;
    private final CandyManagementMenu candyManagementMenu;
    private final EventSettingsMenu eventSettingsMenu;
    private final RewardManagementMenu rewardManagementMenu;
    private final StatisticsMenu statisticsMenu;
    private final AdminHistoryMenu adminHistoryMenu;

    /**
     * Every menu gets this manager so it can call createInventory, register, goBack and close.
     */
    public GuiManager(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
        this.mainMenu = new MainMenu(plugin, this);
        this.candyMenu = new CandyMenu(plugin, this);
        this.bagsMenu = new BagsMenu(plugin, this);
        this.bagRewardsMenu = new BagRewardsMenu(plugin, this);
        this.keysMenu = new KeysMenu(plugin, this);
        this.cratesMenu = new CratesMenu(plugin, this);
        this.tricksMenu = new TricksMenu(plugin, this);
        this.trickTargetMenu = new TrickTargetMenu(plugin, this);
        this.questsMenu = new QuestsMenu(plugin, this);
        this.achievementsMenu = new AchievementsMenu(plugin, this);
        this.collectionMenu = new CollectionMenu(plugin, this);
        this.hiddenCandiesMenu = new HiddenCandiesMenu(plugin, this);
        this.playtimeRewardsMenu = new PlaytimeRewardsMenu(plugin, this);
        this.streaksMenu = new StreaksMenu(plugin, this);
        this.rankingMenu = new RankingMenu(plugin, this);
        this.shopMenu = new ShopMenu(plugin, this);
        this.basketMenu = new BasketMenu(plugin, this);
        this.basketReactionsMenu = new BasketReactionsMenu(plugin, this);
        this.basketStatsMenu = new BasketStatsMenu(plugin, this);
        this.basketHistoryMenu = new BasketHistoryMenu(plugin, this);
        this.basketRankingMenu = new BasketRankingMenu(plugin, this);
        this.basketAdminMenu = new BasketAdminMenu(plugin, this);
        this.adminMainMenu = new AdminMainMenu(plugin, this);
        this.playerListMenu = new PlayerListMenu(plugin, this);
        this.playerProfileMenu = new PlayerProfileMenu(plugin, this);
        this.keyManagementMenu = new KeyManagementMenu(plugin, this);
        this.candyManagementMenu = new CandyManagementMenu(plugin, this);
        this.eventSettingsMenu = new EventSettingsMenu(plugin, this);
        this.rewardManagementMenu = new RewardManagementMenu(plugin, this);
        this.statisticsMenu = new StatisticsMenu(plugin, this);
        this.adminHistoryMenu = new AdminHistoryMenu(plugin, this);
    }

    /**
     * Ids are matched case-insensitively. Any id starting with ADMIN goes to openAdmin before the
     * event check, so admin menus work while the event is disabled.
     */
    public void open(Player player, String guiId) {
        // Admin GUI ma osobna sciezke (prefiks ADMIN), bez sprawdzan eventu
        if (guiId != null && guiId.toUpperCase().startsWith("ADMIN")) {
            openAdmin(player, guiId);
            return;
        }
        // When the event is off the player only gets a message. No history is pushed and the
        // current menu stays as it is.
        if (!plugin.getConfigManager().isEventEnabled()) {
            plugin.getMessagesManager().send(player, "general.event-disabled");
            return;
        }
        // History is pushed only when switching to a different id, so rebuilding the same menu
        // does not stack duplicates. Example: from CANDY, open("BAGS") pushes CANDY, and goBack
        // later reopens CANDY.
        String current = activeGui.get(player.getUniqueId());
        if (current != null && !current.equalsIgnoreCase(guiId)) {
            navigation.push(player.getUniqueId(), current);
        }
        switch (guiId.toUpperCase()) {
            case "MAIN" -> mainMenu.open(player);
            case "CANDY" -> candyMenu.open(player);
            case "BAGS" -> bagsMenu.open(player);
            case "BAG_REWARDS" -> bagRewardsMenu.open(player);
            case "KEYS" -> keysMenu.open(player);
            case "CRATES" -> cratesMenu.open(player);
            case "TRICKS" -> tricksMenu.open(player);
            case "TRICK_TARGET" -> { /* wymaga celu - uzyj openTrickTarget */ }
            case "QUESTS" -> questsMenu.open(player);
            case "ACHIEVEMENTS" -> achievementsMenu.open(player);
            case "COLLECTION" -> collectionMenu.open(player);
            case "HIDDEN_CANDIES" -> hiddenCandiesMenu.open(player);
            case "PLAYTIME_REWARDS" -> playtimeRewardsMenu.open(player);
            case "STREAKS" -> streaksMenu.open(player);
            case "RANKING" -> rankingMenu.open(player);
            case "SHOP" -> shopMenu.open(player);
            case "BASKET" -> basketMenu.open(player);
            case "BASKET_REACTIONS" -> basketReactionsMenu.open(player);
            case "BASKET_STATS" -> basketStatsMenu.open(player);
            case "BASKET_HISTORY" -> basketHistoryMenu.open(player);
            case "BASKET_RANKING" -> basketRankingMenu.open(player);
            case "BASKET_ADMIN" -> basketAdminMenu.open(player);
            // Unknown ids are only logged, and nothing new is shown.
            default -> plugin.getLogger().warning("Nieznane GUI: " + guiId);
        }
    }

    /**
     * Otwiera menu wyboru celu dla triku.
     */
    public void openTrickTarget(Player player, String trickId) {
        // This path pushes no history of its own.
        trickTargetMenu.openForCaster(player, trickId);
    }

    /**
     * Otwiera GUI admina po podanym id (z guiId). Wymaga permissji admina.
     */
    public void openAdmin(Player player, String guiId) {
        // Any one of the two permissions or operator status is enough. A denied player gets a
        // message and no state changes.
        if (!player.hasPermission("normezo.admin")
                && !player.hasPermission("normezo.cukierek.admin") && !player.isOp()) {
            plugin.getMessagesManager().send(player, "gui.no-permission");
            return;
        }
        String current = activeGui.get(player.getUniqueId());
        if (current != null && !current.equalsIgnoreCase(guiId)) {
            navigation.push(player.getUniqueId(), current);
        }
        // Unlike open, an unknown admin id is not logged; it falls back to the main admin menu.
        switch (guiId.toUpperCase()) {
            case "ADMIN", "ADMIN_MAIN" -> adminMainMenu.open(player);
            case "ADMIN_PLAYERS" -> playerListMenu.open(player);
            case "ADMIN_PROFILE" -> playerProfileMenu.open(player);
            case "ADMIN_KEYS" -> keyManagementMenu.open(player);
            case "ADMIN_CANDIES" -> candyManagementMenu.open(player);
            case "ADMIN_SETTINGS" -> eventSettingsMenu.open(player);
            case "ADMIN_REWARDS" -> rewardManagementMenu.open(player);
            case "ADMIN_STATS" -> statisticsMenu.open(player);
            case "ADMIN_HISTORY" -> adminHistoryMenu.open(player);
            default -> adminMainMenu.open(player);
        }
    }

    // Menu wywoluja to po przygotowaniu inventory i bindingow
    public void register(Player player, String guiId, Inventory inv,
                          Map<Integer, GuiButton> buttons) {
        UUID uuid = player.getUniqueId();
        // Zamkniecie poprzedniego inventory przy otwarciu nowego nie moze czyscic stanu;
        // blokada cleanupu zwalniana jest dopiero w nastepnym ticku.
        suppressCloseCleanup.add(uuid);
        // Storing the new id and buttons before openInventory means a click arriving right after
        // the swap is matched against the new buttons.
        activeGui.put(uuid, guiId);
        activeButtons.put(uuid, buttons);
        player.openInventory(inv);
        plugin.getSoundManager().play(player, "menu-open");
        // Removal waits one tick so the close event fired for the old inventory during
        // openInventory is still ignored.
        Bukkit.getScheduler().runTask(plugin, () -> suppressCloseCleanup.remove(uuid));
    }

    public void handleClick(Player player, int slot, ClickType clickType) {
        // Ignoruj kliki poza inventory (ujemny slot)
        if (slot < 0) return;
        // Anti-spam (CPS limit)
        long now = System.currentTimeMillis();
        Long last = lastClick.get(player.getUniqueId());
        // Minimum gap is 1000 / maxCps ms. For example, the default 8 gives 125 ms, so a click 100
        // ms after the last one is dropped and its time is not stored. A configured value below 1
        // falls back to 8, which avoids a division by zero. Values above 1000 give a gap of 0 and
        // no limit.
        int maxCps = plugin.getConfigManager().config().getInt("security.max-clicks-per-second", 8);
        if (maxCps < 1) maxCps = 8;
        if (last != null && now - last < (1000L / maxCps)) {
            return;
        }
        // The time is stored before the button lookup, so clicks on empty or decoration slots also
        // count toward the limit.
        lastClick.put(player.getUniqueId(), now);

        Map<Integer, GuiButton> buttons = activeButtons.get(player.getUniqueId());
        if (buttons == null) return;
        GuiButton button = buttons.get(slot);
        if (button == null) return;
        try {
            // The click type is passed through unchanged; the button itself decides how to react
            // to it.
            button.execute(player, clickType);
        } catch (Exception e) {
            // Zaloguj wyjatek przycisku z kontekstem GUI zamiast przepuszczac go dalej
            String gui = activeGui.getOrDefault(player.getUniqueId(), "?");
            plugin.getLogger().severe("Blad przycisku GUI " + gui + " / " + button.getId()
                    + " slot=" + slot + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void close(Player player) {
        UUID uuid = player.getUniqueId();
        // State is cleared right away. The suppress flag stops the close event from the deferred
        // closeInventory from running the same cleanup a second time.
        suppressCloseCleanup.add(uuid);
        activeGui.remove(uuid);
        activeButtons.remove(uuid);
        navigation.clear(uuid);
        lastClick.remove(uuid);
        // Wyczysc sesje admina po zamknieciu GUI
        AdminSession.clear(uuid);
        // The actual close happens on the next tick. The online check skips players who left in
        // the meantime. The flag is dropped only after the close, so that close event is skipped.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) player.closeInventory();
            suppressCloseCleanup.remove(uuid);
        });
        try {
            // A failing sound is ignored so close always finishes.
            plugin.getSoundManager().play(player, "menu-close");
        } catch (Exception ignored) {}
    }

    public void goBack(Player player) {
        UUID uuid = player.getUniqueId();
        // pop gives the most recently pushed id. Null and empty are both treated below as having
        // no history.
        String previous = navigation.pop(uuid);
        // The menu being left is dropped first, so reopening the previous one does not push it
        // back onto the history.
        String current = activeGui.remove(uuid);
        // Without history the fallback depends on the menu being left. ADMIN_KEYS goes to ADMIN,
        // SHOP goes to MAIN, and MAIN, ADMIN, ADMIN_MAIN or no menu at all close the GUI.
        if (previous == null || previous.isEmpty()) {
            // Jesli jestesmy w pod-menu admina bez historii - wracaj do ADMIN
            if (current != null && current.toUpperCase().startsWith("ADMIN")
                    && !current.equalsIgnoreCase("ADMIN") && !current.equalsIgnoreCase("ADMIN_MAIN")) {
                openAdmin(player, "ADMIN");
                return;
            }
            // Jesli gracz jest w pod-menu MAIN bez historii, otworz MAIN
            if (current != null && !current.equalsIgnoreCase("MAIN")
                    && !current.toUpperCase().startsWith("ADMIN")) {
                open(player, "MAIN");
            } else {
                close(player);
            }
            return;
        }
        // Poprzednie GUI to samo co obecne - zamknij
        if (previous.equalsIgnoreCase(current)) {
            close(player);
            return;
        }
        // Admin GUI uzywa openAdmin (prefix ADMIN)
        if (previous.toUpperCase().startsWith("ADMIN")) {
            openAdmin(player, previous);
            return;
        }
        open(player, previous);
    }

    // Pomocnicza: budowanie inventory z GuiHolder
    public Inventory createInventory(String title, int size, String guiId) {
        // Walidacja rozmiaru: min 9, max 54, musi byc wielokrotnoscia 9
        if (size < 9) size = 9;
        if (size > 54) size = 54;
        if (size % 9 != 0) {
            size = ((size / 9) + 1) * 9;
        }
        // The holder is created first and given the inventory afterwards, because
        // Bukkit.createInventory needs the holder and the holder keeps the inventory.
        GuiHolder holder = new GuiHolder(guiId);
        Inventory inv = Bukkit.createInventory(holder, size, ColorUtil.parse(title));
        holder.setInventory(inv);
        return inv;
    }

    // Pomocnicza: dekoracyjny panel
    public void fillDecoration(Inventory inv, ItemStack decoration) {
        // Only empty slots are filled, so call this after placing buttons. Each slot gets its own
        // clone of the stack.
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, decoration.clone());
            }
        }
    }

    public String getActiveGui(Player player) {
        return activeGui.get(player.getUniqueId());
    }

    public boolean isGuiOpen(Player player) {
        return activeGui.containsKey(player.getUniqueId());
    }

    public GuiNavigation getNavigation() {
        return navigation;
    }

    /**
     * True from a register or close call until the task it scheduled runs on the next tick.
     */
    public boolean shouldSuppressCloseCleanup(UUID uuid) {
        return suppressCloseCleanup.contains(uuid);
    }

    /**
     * An unsuppressed close means the player left the menu themselves. In that case the open menu,
     * buttons, click time, history and admin session are all dropped. A suppressed close changes
     * nothing, because register or close has already set the state.
     */
    public void onInventoryClose(Player player) {
        UUID uuid = player.getUniqueId();
        if (suppressCloseCleanup.contains(uuid)) {
            return;
        }
        activeGui.remove(uuid);
        activeButtons.remove(uuid);
        lastClick.remove(uuid);
        navigation.clear(uuid);
        AdminSession.clear(uuid);
    }
}

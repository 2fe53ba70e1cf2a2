/*
 * Serves as the plugin's entry point. onEnable builds every manager and service in a fixed order,
 * wires the two commands and the event listeners, and onDisable stops animations, returns helmets
 * and saves data. Each component receives this plugin instance and reaches the others through its
 * getters, so this class is the shared registry. Config is loaded and player data migrated and
 * loaded before any service is constructed, and listeners are registered only once every field is
 * set.
 */
package pl.normezo.cukierekalbopsikus;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

import pl.normezo.cukierekalbopsikus.animation.AnimationManager;
import pl.normezo.cukierekalbopsikus.command.HalloweenAdminCommand;
import pl.normezo.cukierekalbopsikus.command.HalloweenCommand;
import pl.normezo.cukierekalbopsikus.command.TabCompleterHandler;
import pl.normezo.cukierekalbopsikus.config.ConfigManager;
import pl.normezo.cukierekalbopsikus.config.MessagesManager;
import pl.normezo.cukierekalbopsikus.data.DataMigrationManager;
import pl.normezo.cukierekalbopsikus.data.PlayerDataManager;
import pl.normezo.cukierekalbopsikus.effect.ParticleManager;
import pl.normezo.cukierekalbopsikus.effect.SoundManager;
import pl.normezo.cukierekalbopsikus.effect.TrickEffectManager;
import pl.normezo.cukierekalbopsikus.gui.GuiClickListener;
import pl.normezo.cukierekalbopsikus.gui.GuiManager;
import pl.normezo.cukierekalbopsikus.integration.PlaceholderApiHook;
import pl.normezo.cukierekalbopsikus.item.CustomItemFactory;
import pl.normezo.cukierekalbopsikus.item.ItemDeliveryService;
import pl.normezo.cukierekalbopsikus.item.ItemIdentityManager;
import pl.normezo.cukierekalbopsikus.listener.BasketHoldListener;
import pl.normezo.cukierekalbopsikus.listener.BasketInteractListener;
import pl.normezo.cukierekalbopsikus.listener.PlayerDeathListener;
import pl.normezo.cukierekalbopsikus.listener.PlayerInteractListener;
import pl.normezo.cukierekalbopsikus.listener.PlayerJoinListener;
import pl.normezo.cukierekalbopsikus.listener.PlayerMoveListener;
import pl.normezo.cukierekalbopsikus.listener.PlayerPlaytimeListener;
import pl.normezo.cukierekalbopsikus.listener.PlayerQuitListener;
import pl.normezo.cukierekalbopsikus.service.AchievementService;
import pl.normezo.cukierekalbopsikus.service.BagService;
import pl.normezo.cukierekalbopsikus.service.CandyService;
import pl.normezo.cukierekalbopsikus.service.CollectionService;
import pl.normezo.cukierekalbopsikus.service.CrateService;
import pl.normezo.cukierekalbopsikus.service.HiddenCandyService;
import pl.normezo.cukierekalbopsikus.service.KeyService;
import pl.normezo.cukierekalbopsikus.service.PlaytimeRewardService;
import pl.normezo.cukierekalbopsikus.service.QuestService;
import pl.normezo.cukierekalbopsikus.service.RankingService;
import pl.normezo.cukierekalbopsikus.service.RewardService;
import pl.normezo.cukierekalbopsikus.service.ShopService;
import pl.normezo.cukierekalbopsikus.service.StreakService;
import pl.normezo.cukierekalbopsikus.service.TrickService;
import pl.normezo.cukierekalbopsikus.service.admin.AdminActionService;
import pl.normezo.cukierekalbopsikus.service.admin.AdminHistoryService;
import pl.normezo.cukierekalbopsikus.service.basket.BasketDataService;
import pl.normezo.cukierekalbopsikus.service.basket.BasketService;
import pl.normezo.cukierekalbopsikus.util.ConsoleBanner;

public class CukierekAlboPsikusPlugin extends JavaPlugin {

    /**
     * Every field below is assigned exactly once, in onEnable, and is otherwise only read, through
     * the getters further down.
     */
    private ConfigManager configManager;
    private MessagesManager messagesManager;
    private PlayerDataManager playerDataManager;
    private DataMigrationManager dataMigrationManager;
    private ItemIdentityManager itemIdentityManager;
    private CustomItemFactory itemFactory;
    private ItemDeliveryService itemDeliveryService;
    private RewardService rewardService;
    private CandyService candyService;
    private BagService bagService;
    private CrateService crateService;
    private KeyService keyService;
    private TrickService trickService;
    private QuestService questService;
    private AchievementService achievementService;
    private CollectionService collectionService;
    private HiddenCandyService hiddenCandyService;
    private PlaytimeRewardService playtimeRewardService;
    private StreakService streakService;
    private RankingService rankingService;
    private ShopService shopService;
    private AdminHistoryService adminHistoryService;
    private AdminActionService adminActionService;
    private BasketDataService basketDataService;
    private BasketService basketService;
    private SoundManager soundManager;
    private ParticleManager particleManager;
    private TrickEffectManager trickEffectManager;
    private AnimationManager animationManager;
    private GuiManager guiManager;

    @Override
    public void onEnable() {
        // Creates the data folder, including any missing parents, before any manager is built; the
        // boolean result of mkdirs is not checked.
        if (!getDataFolder().exists()) getDataFolder().mkdirs();

        // Configuration is loaded before MessagesManager and every service are constructed, so any
        // constructor that reads config through getConfigManager sees loaded values.
        configManager = new ConfigManager(this);
        configManager.loadAll();
        messagesManager = new MessagesManager(this);

        // Migration runs before PlayerDataManager is built and loaded, so loadAll reads whatever
        // state migrateIfNeeded leaves behind.
        dataMigrationManager = new DataMigrationManager(this);
        dataMigrationManager.migrateIfNeeded();

        playerDataManager = new PlayerDataManager(this);
        playerDataManager.loadAll();
        // Auto-save starts right after the initial load; onDisable still calls saveAll for a final
        // save.
        playerDataManager.startAutoSave();

        // The identity manager comes first because the item factory takes it as a constructor
        // argument, and RewardService in turn takes the factory.
        itemIdentityManager = new ItemIdentityManager(this);
        itemFactory = new CustomItemFactory(this, itemIdentityManager);
        itemDeliveryService = new ItemDeliveryService(this);

        // Services are built one after another with the plugin reference; a constructor that
        // called a getter for a field assigned further down, such as getGuiManager, would receive
        // null at this point.
        rewardService = new RewardService(this, itemFactory);
        candyService = new CandyService(this);
        bagService = new BagService(this);
        crateService = new CrateService(this);
        keyService = new KeyService(this);
        trickService = new TrickService(this);
        questService = new QuestService(this);
        achievementService = new AchievementService(this);
        collectionService = new CollectionService(this);
        hiddenCandyService = new HiddenCandyService(this);
        playtimeRewardService = new PlaytimeRewardService(this);
        streakService = new StreakService(this);
        rankingService = new RankingService(this);
        shopService = new ShopService(this);
        // AdminActionService and BasketService take their history and data services directly, so
        // each of those is built on the line just before.
        adminHistoryService = new AdminHistoryService(this);
        adminActionService = new AdminActionService(this, adminHistoryService);
        basketDataService = new BasketDataService(this);
        basketService = new BasketService(this, basketDataService);

        // The effect, animation and GUI managers are built after all services, so they see a fully
        // populated service layer through the getters.
        soundManager = new SoundManager(this);
        particleManager = new ParticleManager(this);
        trickEffectManager = new TrickEffectManager(this);
        animationManager = new AnimationManager(this);
        guiManager = new GuiManager(this);

        // getCommand returns null when the command is not declared in the plugin description, and
        // the command is then skipped instead of stopping startup.
        PluginCommand cukierekCmd = getCommand("cukierek");
        if (cukierekCmd != null) {
            cukierekCmd.setExecutor(new HalloweenCommand(this));
            // Each command gets its own TabCompleterHandler, built with no arguments.
            cukierekCmd.setTabCompleter(new TabCompleterHandler());
        }
        PluginCommand adminCmd = getCommand("cukierekadmin");
        if (adminCmd != null) {
            adminCmd.setExecutor(new HalloweenAdminCommand(this));
            adminCmd.setTabCompleter(new TabCompleterHandler());
        }

        // Listeners are registered only after every field is assigned, so any event handled from
        // here on can reach every component through the getters.
        Bukkit.getPluginManager().registerEvents(new GuiClickListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerInteractListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerMoveListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerPlaytimeListener(this), this);
        Bukkit.getPluginManager().registerEvents(new BasketInteractListener(this), this);
        Bukkit.getPluginManager().registerEvents(new BasketHoldListener(this), this);

        // The PlaceholderAPI hook is created and registered only when a plugin with that name is
        // loaded on the server.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderApiHook(this).register();
        }

        // The banner is printed last, so it appears only when every earlier step completed without
        // throwing.
        ConsoleBanner.print(getLogger());
    }

    @Override
    public void onDisable() {
        // Null checks let shutdown proceed even if onEnable stopped before assigning some fields.
        // Animations are cancelled first so no tracked bag timer runs its completion callback
        // during shutdown.
        if (animationManager != null) animationManager.cancelAll();
        // The pumpkin trick's restore tasks end with the plugin, so the helmets they wait to put
        // back are returned now.
        if (trickService != null) Bukkit.getOnlinePlayers().forEach(trickService::restoreHelmet);
        // Player data is saved after helmets are restored, followed by basket data.
        if (playerDataManager != null) playerDataManager.saveAll();
        if (basketDataService != null) basketDataService.save();
        getLogger().info("Cukierek albo Psikus wylaczony.");
    }

    /**
     * Each getter returns the field assigned in onEnable, so it yields null before onEnable runs
     * or for any field onEnable did not reach.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public ItemIdentityManager getItemIdentityManager() {
        return itemIdentityManager;
    }

    public CustomItemFactory getItemFactory() {
        return itemFactory;
    }

    public ItemDeliveryService getItemDeliveryService() {
        return itemDeliveryService;
    }

    public RewardService getRewardService() {
        return rewardService;
    }

    public CandyService getCandyService() {
        return candyService;
    }

    public BagService getBagService() {
        return bagService;
    }

    public CrateService getCrateService() {
        return crateService;
    }

    public KeyService getKeyService() {
        return keyService;
    }

    public TrickService getTrickService() {
        return trickService;
    }

    public QuestService getQuestService() {
        return questService;
    }

    public AchievementService getAchievementService() {
        return achievementService;
    }

    public CollectionService getCollectionService() {
        return collectionService;
    }

    public HiddenCandyService getHiddenCandyService() {
        return hiddenCandyService;
    }

    public PlaytimeRewardService getPlaytimeRewardService() {
        return playtimeRewardService;
    }

    public StreakService getStreakService() {
        return streakService;
    }

    public RankingService getRankingService() {
        return rankingService;
    }

    public ShopService getShopService() {
        return shopService;
    }

    public AdminActionService getAdminActionService() {
        return adminActionService;
    }

    public AdminHistoryService getAdminHistoryService() {
        return adminHistoryService;
    }

    public BasketService getBasketService() {
        return basketService;
    }

    public BasketDataService getBasketDataService() {
        return basketDataService;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ParticleManager getParticleManager() {
        return particleManager;
    }

    public AnimationManager getAnimationManager() {
        return animationManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }
}

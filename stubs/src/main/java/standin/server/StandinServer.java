// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import com.destroystokyo.paper.profile.PlayerProfile;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server. Nothing runs by itself: the caller steps the ticks (a test with tick(n),
 * the console server from its 20-a-second loop) and acts for the players. Only one server runs at
 * a time; start sets it as Bukkit's server and stop clears it.
 */
public final class StandinServer implements Server {

    private static StandinServer current;

    private final File root;
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinWorld world = new StandinWorld(this, "world");
    private final ConsoleSender console = new ConsoleSender(this);
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> seen = new HashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, PluginDescription.PermissionEntry> permissions = new HashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private volatile Consumer<String> output;

    private StandinServer(File root) {
        this.root = root;
    }

    // ---- life cycle ----

    /** Starts a server in rootDir (plugins/<name>/ go under it) with the PlaceholderAPI plugin enabled. */
    public static synchronized StandinServer start(File rootDir) {
        if (current != null) throw new IllegalStateException("A stand-in server is already running; stop it first");
        StandinServer server = new StandinServer(rootDir.getAbsoluteFile());
        Bukkit.setServer(server);
        current = server;
        PluginDescription papi = new PluginDescription("PlaceholderAPI", "2.11.6-standin",
                PlaceholderAPIPlugin.class.getName(), List.of(), Map.of());
        server.enablePlugin(server.load(PlaceholderAPIPlugin.class, papi, name -> null));
        return server;
    }

    /** The running server, or null. */
    public static synchronized StandinServer get() {
        return current;
    }

    /** Disables every plugin, takes the players off without quit events (as a shutdown does) and clears Bukkit's server. */
    public void stop() {
        disable();
        players.values().forEach(p -> p.setOnline(false));
        players.clear();
        synchronized (StandinServer.class) {
            if (current == this) {
                current = null;
                Bukkit.setServer(null);
            }
        }
    }

    /** Loads the plugin whose plugin.yml is on main's class path, then enables it; throws if onEnable fails. */
    public <T extends JavaPlugin> T enable(Class<T> main) {
        ClassLoader loader = main.getClassLoader();
        PluginDescription description = describe(loader.getResource("plugin.yml"), main.getName());
        if (!description.getMain().equals(main.getName())) {
            throw new IllegalArgumentException("plugin.yml names " + description.getMain() + " as main class, not " + main.getName());
        }
        return enablePlugin(load(main, description, loader::getResource));
    }

    /** Loads a plugin jar (plugin.yml and bundled files read from the jar itself) and enables it. */
    public JavaPlugin enableJar(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandinServer.class.getClassLoader());
        PluginDescription description = describe(loader.findResource("plugin.yml"), jar.getPath());
        try {
            Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
            return enablePlugin(load(main, description, loader::findResource));
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Cannot load main class " + description.getMain() + " of " + jar, e);
        }
    }

    private static PluginDescription describe(URL pluginYml, String where) {
        if (pluginYml == null) throw new IllegalArgumentException("No plugin.yml found for " + where);
        try {
            return PluginDescription.parse(pluginYml.openStream());
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid plugin.yml for " + where + ": " + e.getMessage(), e);
        }
    }

    private <T extends JavaPlugin> T load(Class<T> main, PluginDescription description, Function<String, URL> resources) {
        File dataFolder = new File(root, "plugins" + File.separator + description.getName());
        PluginContext context = new PluginContext(this, description, dataFolder, resources);
        T plugin;
        try {
            plugin = context.create(main);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + main.getName(), e);
        }
        pluginManager.add(plugin);
        for (PluginDescription.CommandEntry c : description.getCommands()) {
            PluginCommand command = new PluginCommand(c.name(), c.usage(), plugin);
            context.commands.put(c.name().toLowerCase(Locale.ROOT), command);
        }
        permissions.putAll(description.getPermissions());
        return plugin;
    }

    private <T extends JavaPlugin> T enablePlugin(T plugin) {
        log(plugin.getName(), "INFO", "Enabling " + plugin.getName() + " v" + plugin.getPluginMeta().getVersion(), null);
        for (PluginDescription.CommandEntry c : ((PluginDescription) plugin.getPluginMeta()).getCommands()) {
            PluginCommand command = plugin.getCommand(c.name());
            // Commands are registered only under their bare names and aliases, and the first
            // plugin to claim a name keeps it. Paper also registers each command under
            // pluginname:command, so that prefixed form gives "Unknown command" here.
            commands.putIfAbsent(c.name().toLowerCase(Locale.ROOT), command);
            c.aliases().forEach(a -> commands.putIfAbsent(a.toLowerCase(Locale.ROOT), command));
        }
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            log(plugin.getName(), "SEVERE", "Error occurred while enabling " + plugin.getName(), e);
            disable(plugin);
            // If onEnable throws, this stub also throws to the caller after disabling the plugin,
            // whereas Paper logs the error, disables the plugin and carries on starting the
            // server.
            throw new IllegalStateException("Enabling " + plugin.getName() + " failed", e);
        }
        return plugin;
    }

    /** Runs onDisable of every enabled plugin, the last enabled first, and cancels their tasks and handlers. */
    public void disable() {
        List<Plugin> all = pluginManager.plugins();
        Collections.reverse(all);
        all.forEach(this::disable);
    }

    private void disable(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        log(plugin.getName(), "INFO", "Disabling " + plugin.getName(), null);
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            log(plugin.getName(), "SEVERE", "Error occurred while disabling " + plugin.getName(), e);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
        commands.values().removeIf(c -> c.getPlugin() == plugin);
    }

    /** Advances n ticks: due tasks run, effects count down, players who died respawn. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            for (StandinPlayer p : new ArrayList<>(players.values())) {
                p.tickEffects();
                // Dead players respawn at spawn on the next tick without a PlayerRespawnEvent. On
                // Paper, a player stays dead until the client asks to respawn, and then
                // PlayerRespawnEvent fires.
                if (p.isDead()) {
                    p.setDead(false);
                    p.moveTo(world.spawn());
                    emit("[" + p.getName() + "] respawned at " + world.spawn(), false);
                }
            }
        }
    }

    public long currentTick() {
        return scheduler.currentTick();
    }

    /** Tasks scheduled and not yet finished or cancelled. */
    public int pendingTasks() {
        return scheduler.pending();
    }

    // ---- output ----

    /** Where every report line goes; by default (null) only the log is printed, to standard output. */
    public void setOutput(Consumer<String> sink) {
        output = sink;
    }

    void emit(String line, boolean isLog) {
        Consumer<String> sink = output;
        if (sink != null) sink.accept(line);
        else if (isLog) System.out.println(line);
    }

    void log(String source, String level, String message, Throwable error) {
        StringBuilder line = new StringBuilder("[" + level + "] [" + source + "] " + message);
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            line.append(System.lineSeparator()).append(trace.toString().stripTrailing());
        }
        log.add(line.toString());
        emit(line.toString(), true);
    }

    /** Every log line so far, as "[LEVEL] [Plugin] message" (with the stack trace of an error). */
    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    // ---- players and what they do ----

    /** A player joins (offline-mode UUID from the name) at the world spawn; PlayerJoinEvent fires. */
    public StandinPlayer join(String name, boolean op) {
        if (!name.matches("[A-Za-z0-9_]{1,16}")) throw new IllegalArgumentException("Invalid player name " + name);
        if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        UUID id = offlineId(name);
        seen.put(id, name);
        StandinPlayer player = new StandinPlayer(this, name, id, op, world.spawn());
        players.put(name.toLowerCase(Locale.ROOT), player);
        emit("[" + name + "] joined" + (op ? " (op)" : ""), false);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Closes the player's inventory, fires PlayerQuitEvent and takes the player off. */
    public void quit(String name) {
        StandinPlayer player = online(name);
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        players.remove(name.toLowerCase(Locale.ROOT));
        emit("[" + player.getName() + "] left", false);
    }

    /** The online player of exactly that name (case ignored); throws when there is none. */
    public StandinPlayer online(String name) {
        StandinPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    /** Fires InventoryClickEvent on the open view; if nobody cancels it, the items move as on a real server. */
    public InventoryClickEvent click(Player player, int rawSlot, ClickType click) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && player.getOpenInventory() == view) {
            ((StandinPlayer) player).applyClick(view, rawSlot, click);
        }
        return event;
    }

    public void close(Player player) {
        player.closeInventory();
    }

    /** Right click into the air with the held item; null (and no event) when the hand is empty. */
    public PlayerInteractEvent use(Player player) {
        ItemStack held = player.getInventory().getItem(player.getInventory().getHeldItemSlot());
        if (held == null) return null;
        PlayerInteractEvent event = new PlayerInteractEvent(player, held);
        pluginManager.callEvent(event);
        return event;
    }

    /** Right click on another player: PlayerInteractEntityEvent, then PlayerInteractAtEntityEvent. */
    public void useOn(Player player, Player target) {
        pluginManager.callEvent(new PlayerInteractEntityEvent(player, target, EquipmentSlot.HAND));
        pluginManager.callEvent(new PlayerInteractAtEntityEvent(player, target, EquipmentSlot.HAND));
    }

    /** Selects hotbar slot 0-8 (PlayerItemHeldEvent first); false when a plugin cancelled it. */
    public boolean hand(Player player, int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Hotbar slots are 0-8, not " + slot);
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, player.getInventory().getHeldItemSlot(), slot);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        ((StandinPlayerInventory) player.getInventory()).setHeldItemSlot(slot);
        return true;
    }

    /** Moves the player in the world (PlayerMoveEvent first); false when a plugin cancelled it. */
    public boolean teleport(Player player, double x, double y, double z) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, new Location(world, x, y, z));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        ((StandinPlayer) player).moveTo(event.getTo());
        return true;
    }

    /** The player dies (PlayerDeathEvent), keeps the inventory and respawns at spawn on the next tick. */
    public void die(Player player) {
        ((StandinPlayer) player).setDead(true);
        emit("[" + player.getName() + "] died", false);
        pluginManager.callEvent(new PlayerDeathEvent(player));
    }

    /** The text with its PlaceholderAPI placeholders resolved for the player. */
    public String papi(Player player, String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    public ConsoleSender console() {
        return console;
    }

    public StandinWorld world() {
        return world;
    }

    public File root() {
        return root;
    }

    // ---- commands ----

    /**
     * Runs a command line (a leading slash is dropped). Whether the sender may use the command is
     * for the plugin to decide. False for an unknown command or one that failed or showed its usage.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String text = line.strip();
        if (text.startsWith("/")) text = text.substring(1);
        String[] parts = text.split(" +");
        String label = parts[0];
        PluginCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            if (command.execute(sender, label, args)) return true;
        } catch (Throwable e) {
            log(command.getPlugin().getName(), "SEVERE", "Unhandled exception executing command '" + label + "' in plugin "
                    + command.getPlugin().getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!command.getUsage().isEmpty()) {
            for (String usageLine : command.getUsage().replace("<command>", label).split("\n")) sender.sendMessage(usageLine);
        }
        return false;
    }

    /** What tab completion offers for a partly typed command line (the last word may be empty). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String text = line.stripLeading();
        if (text.startsWith("/")) text = text.substring(1);
        String[] parts = text.split(" ", -1);
        if (parts.length == 1) {
            String typed = parts[0].toLowerCase(Locale.ROOT);
            return commands.keySet().stream().filter(k -> k.startsWith(typed)).sorted().toList();
        }
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) return List.of();
        List<String> offered = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return offered == null ? List.of() : offered;
    }

    /** An explicit grant or denial, else the declared default (applied with its children), else op. */
    boolean hasPermission(Map<String, Boolean> explicit, boolean op, String node) {
        String n = node.toLowerCase(Locale.ROOT);
        Map<String, Boolean> effective = new HashMap<>();
        for (PluginDescription.PermissionEntry p : permissions.values()) {
            if (p.defaultFor(op)) apply(p.name(), true, effective, new HashSet<>());
        }
        explicit.forEach((k, v) -> apply(k, v, effective, new HashSet<>()));
        Boolean value = effective.get(n);
        if (value != null) return value;
        PluginDescription.PermissionEntry declared = permissions.get(n);
        return declared != null ? declared.defaultFor(op) : op;
    }

    private void apply(String node, boolean value, Map<String, Boolean> into, Set<String> seenNodes) {
        if (!seenNodes.add(node)) return;
        into.put(node, value);
        PluginDescription.PermissionEntry p = permissions.get(node);
        if (p != null) p.children().forEach((child, childValue) -> apply(child, childValue == value, into, seenNodes));
    }

    // ---- Server ----

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<StandinPlayer> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String prefix = name.toLowerCase(Locale.ROOT);
        StandinPlayer best = null;
        for (StandinPlayer p : players.values()) {
            String n = p.getName().toLowerCase(Locale.ROOT);
            if (n.startsWith(prefix) && (best == null || n.length() < best.getName().length())) best = p;
        }
        return best;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandinPlayer p : players.values()) {
            if (p.getUniqueId().equals(id)) return p;
        }
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** The online player, else a player seen before, else an offline player with the offline-mode UUID of the name. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) return online;
        for (Map.Entry<UUID, String> e : seen.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) return new StandinOfflinePlayer(this, e.getKey(), e.getValue());
        }
        // An unseen name always gets the offline-mode UUID here, whereas an online-mode Paper
        // server looks the name up through the profile service.
        return new StandinOfflinePlayer(this, offlineId(name), name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new StandinOfflinePlayer(this, id, seen.get(id));
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Inventory size must be a multiple of 9 from 9 to 54, not " + size);
        }
        return new StandinInventory(holder, size, title);
    }

    @Override
    public PlayerProfile createProfile(UUID id, String name) {
        return new StandinProfile(id, name);
    }

    /** The UUID an offline-mode server gives a player name. */
    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}

// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The console server: java -jar paper-standin-1.0-server.jar PLUGIN.jar [--root DIR]. It enables
 * the plugin, ticks 20 times a second and runs each console line on the tick thread; end of input
 * counts as stop.
 */
public final class ConsoleMain {

    /**
     * Unlike the real Paper console, which takes only server commands, each line here must start
     * with one of these verbs, which act out joins, clicks, moves and deaths without a client; a
     * server or plugin command goes through cmd, and perm grants or denies nodes, which Paper has
     * no built-in command for.
     */
    private static final Map<String, String> USAGE = new LinkedHashMap<>();

    static {
        USAGE.put("join", "join <name> [op]");
        USAGE.put("quit", "quit <name>");
        USAGE.put("perm", "perm <name> <node>   (-<node> denies it)");
        USAGE.put("cmd", "cmd <name|console> <command line without the slash>");
        USAGE.put("click", "click <name> <slot> [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]");
        USAGE.put("close", "close <name>");
        USAGE.put("give", "give <name> <MATERIAL> [amount]");
        USAGE.put("hand", "hand <name> <0-8>");
        USAGE.put("use", "use <name>");
        USAGE.put("useon", "useon <name> <target>");
        USAGE.put("tp", "tp <name> <x> <y> <z>");
        USAGE.put("die", "die <name>");
        USAGE.put("inv", "inv <name>");
        USAGE.put("items", "items <name>");
        USAGE.put("papi", "papi <name> <text>");
        USAGE.put("tab", "tab <name|console> <command line without the slash>   (a trailing space asks for the next word)");
        USAGE.put("wait", "wait <seconds>");
        USAGE.put("stop", "stop");
    }

    private record Job(String line, CountDownLatch done) {}

    private final StandinServer server;
    private final BlockingQueue<Job> queue = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private final CountDownLatch stopped = new CountDownLatch(1);

    private ConsoleMain(StandinServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        File jar = null;
        File root = new File("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--root") && i + 1 < args.length) root = new File(args[++i]);
            else if (jar == null) jar = new File(args[i]);
        }
        if (jar == null || !jar.isFile()) {
            System.out.println("usage: java -jar paper-standin-1.0-server.jar <plugin.jar> [--root <server folder, default run>]");
            System.exit(2);
        }
        System.out.println("Stand-in Paper server (not the real Paper) in " + root.getAbsolutePath());
        StandinServer server = StandinServer.start(root);
        server.setOutput(System.out::println);
        try {
            JavaPlugin plugin = server.enableJar(jar);
            System.out.println("Enabled " + plugin.getName() + " " + plugin.getPluginMeta().getVersion()
                    + ". Type help for the verbs.");
        } catch (Exception e) {
            System.out.println("Could not enable " + jar + ": " + e.getMessage());
            server.stop();
            System.exit(1);
        }
        new ConsoleMain(server).run();
        System.exit(0);
    }

    private void run() throws InterruptedException {
        // Ctrl-C stops the server the same way as the stop verb, so the plugin still saves.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            running = false;
            try {
                stopped.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // exiting anyway
            }
        }));
        Thread reader = new Thread(this::readInput, "console-reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (running) {
            Job job;
            while (running && (job = queue.poll()) != null) {
                try {
                    execute(job.line());
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                } finally {
                    job.done().countDown();
                }
            }
            if (!running) break;
            server.tick(1);
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long sleep = next - System.nanoTime();
            if (sleep > 0) TimeUnit.NANOSECONDS.sleep(sleep);
            else next = System.nanoTime();
        }
        server.stop();
        System.out.println("Server stopped.");
        stopped.countDown();
    }

    /** Reads console lines; each waits for the tick thread to run it, and wait pauses the reading while ticks go on. */
    private void readInput() {
        boolean echo = System.console() == null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while (running && (line = in.readLine()) != null) {
                String raw = line;
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (echo) System.out.println("> " + line);
                String[] w = line.split("\\s+");
                // The real console has no wait verb; here it sleeps on the reader thread while the
                // tick loop keeps running, so timers and delayed tasks advance during the pause.
                if (w[0].equalsIgnoreCase("wait")) {
                    try {
                        Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        System.out.println("usage: " + USAGE.get("wait"));
                    }
                    continue;
                }
                // tab keeps its trailing space: it asks for the next word.
                submit(w[0].equalsIgnoreCase("tab") ? raw.stripLeading() : line);
            }
        } catch (Exception e) {
            System.out.println("console input failed: " + e);
        }
        if (running) submit("stop");
    }

    private void submit(String line) {
        Job job = new Job(line, new CountDownLatch(1));
        queue.add(job);
        try {
            while (running && !job.done().await(100, TimeUnit.MILLISECONDS)) {
                // the tick thread runs it at its next tick
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void execute(String line) {
        String[] w = line.split("\\s+");
        String verb = w[0].toLowerCase(Locale.ROOT);
        if (verb.equals("help")) {
            System.out.println("verbs:");
            USAGE.values().forEach(u -> System.out.println("  " + u));
            return;
        }
        if (!USAGE.containsKey(verb)) {
            System.out.println("unknown verb " + w[0] + "; type help for the verbs");
            return;
        }
        try {
            if (!run(verb, w, line)) System.out.println("usage: " + USAGE.get(verb));
        } catch (NumberFormatException e) {
            System.out.println("usage: " + USAGE.get(verb));
        } catch (IllegalArgumentException | IllegalStateException e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    /** False when the line does not fit the verb's usage. */
    private boolean run(String verb, String[] w, String line) {
        switch (verb) {
            case "join" -> {
                if (w.length < 2 || w.length > 3 || (w.length == 3 && !w[2].equalsIgnoreCase("op"))) return false;
                server.join(w[1], w.length == 3);
            }
            case "quit" -> {
                if (w.length != 2) return false;
                server.quit(w[1]);
            }
            case "perm" -> {
                if (w.length != 3) return false;
                boolean deny = w[2].startsWith("-");
                server.online(w[1]).setPermission(deny ? w[2].substring(1) : w[2], !deny);
                System.out.println("[" + w[1] + "] " + (deny ? "denied " : "granted ") + (deny ? w[2].substring(1) : w[2]));
            }
            case "cmd" -> {
                if (w.length < 3) return false;
                CommandSender sender = w[1].equalsIgnoreCase("console") ? server.console() : server.online(w[1]);
                server.dispatch(sender, rest(line, 2));
            }
            case "click" -> {
                if (w.length < 3 || w.length > 4) return false;
                ClickType type = ClickType.LEFT;
                if (w.length == 4) {
                    try {
                        type = ClickType.valueOf(w[3].toUpperCase(Locale.ROOT));
                    } catch (IllegalArgumentException e) {
                        return false;
                    }
                }
                StandinPlayer p = server.online(w[1]);
                if (!server.click(p, Integer.parseInt(w[2]), type).isCancelled()) {
                    System.out.println("[" + p.getName() + "] click not cancelled; cursor: " + StandinInventory.describe(p.cursor()));
                }
            }
            case "close" -> {
                if (w.length != 2) return false;
                server.close(server.online(w[1]));
            }
            case "give" -> {
                if (w.length < 3 || w.length > 4) return false;
                Material material = Material.matchMaterial(w[2]);
                if (material == null || material.isAir()) throw new IllegalArgumentException("unknown material " + w[2]);
                int amount = w.length == 4 ? Integer.parseInt(w[3]) : 1;
                StandinPlayer p = server.online(w[1]);
                p.getInventory().addItem(new ItemStack(material, amount)).values()
                        .forEach(rest -> p.getWorld().dropItemNaturally(p.getLocation(), rest));
                System.out.println("[" + p.getName() + "] got " + material + " x" + amount);
            }
            case "hand" -> {
                if (w.length != 3) return false;
                StandinPlayer p = server.online(w[1]);
                if (server.hand(p, Integer.parseInt(w[2]))) {
                    System.out.println("[" + p.getName() + "] holds slot " + w[2] + ": " + StandinInventory.describe(p.getInventory().getItem(Integer.parseInt(w[2]))));
                } else {
                    System.out.println("[" + p.getName() + "] slot change cancelled");
                }
            }
            case "use" -> {
                if (w.length != 2) return false;
                if (server.use(server.online(w[1])) == null) System.out.println("[" + w[1] + "] has nothing in hand");
            }
            case "useon" -> {
                if (w.length != 3) return false;
                server.useOn(server.online(w[1]), server.online(w[2]));
            }
            case "tp" -> {
                if (w.length != 5) return false;
                StandinPlayer p = server.online(w[1]);
                if (server.teleport(p, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]))) {
                    System.out.println("[" + p.getName() + "] now at " + p.getLocation());
                } else {
                    System.out.println("[" + p.getName() + "] move cancelled");
                }
            }
            case "die" -> {
                if (w.length != 2) return false;
                server.die(server.online(w[1]));
            }
            case "inv" -> {
                if (w.length != 2) return false;
                printOpenInventory(server.online(w[1]));
            }
            case "items" -> {
                if (w.length != 2) return false;
                printItems(server.online(w[1]));
            }
            case "papi" -> {
                if (w.length < 3) return false;
                System.out.println("[" + w[1] + "] " + server.papi(server.online(w[1]), rest(line, 2)));
            }
            case "tab" -> {
                if (w.length < 3) return false;
                CommandSender sender = w[1].equalsIgnoreCase("console") ? server.console() : server.online(w[1]);
                List<String> offered = server.tabComplete(sender, rest(line, 2));
                System.out.println("[" + w[1] + "] " + (offered.isEmpty() ? "(nothing offered)" : String.join(", ", offered)));
            }
            case "stop" -> {
                if (w.length != 1) return false;
                running = false;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** The line from its n-th word on, spacing kept (a trailing space too: only tab lines keep one). */
    private static String rest(String line, int n) {
        return line.stripLeading().split("\\s+", n + 1)[n];
    }

    private static void printOpenInventory(StandinPlayer p) {
        if (p.openTitle() == null) {
            System.out.println("[" + p.getName() + "] has no inventory open");
            return;
        }
        Inventory top = p.getOpenInventory().getTopInventory();
        String holder = top.getHolder() == null ? "none" : top.getHolder().getClass().getSimpleName();
        System.out.println("[" + p.getName() + "] open inventory \"" + p.openTitle() + "\" (" + top.getSize()
                + " slots, holder " + holder + "):");
        printSlots(top);
        if (p.cursor() != null) System.out.println("  cursor: " + StandinInventory.describe(p.cursor()));
    }

    private static void printItems(StandinPlayer p) {
        var inv = p.getInventory();
        System.out.println("[" + p.getName() + "] own inventory (held slot " + inv.getHeldItemSlot() + "):");
        printSlots(inv);
        System.out.println("  main hand: " + StandinInventory.describe(inv.getItem(inv.getHeldItemSlot())));
        System.out.println("  helmet: " + StandinInventory.describe(inv.getHelmet()));
    }

    private static void printSlots(Inventory inv) {
        boolean any = false;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;
            any = true;
            System.out.println("  " + i + ": " + StandinInventory.describe(item));
        }
        if (!any) System.out.println("  (empty)");
    }
}

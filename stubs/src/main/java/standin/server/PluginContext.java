// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.command.PluginCommand;

/**
 * What a JavaPlugin gets from the loader creating it: the server, its plugin.yml, data folder,
 * logger, bundled files and declared commands.
 */
public final class PluginContext {

    private static final ThreadLocal<PluginContext> PENDING = new ThreadLocal<>();
    private static final SimpleFormatter FORMAT = new SimpleFormatter();

    private final StandinServer server;
    private final PluginDescription meta;
    private final File dataFolder;
    private final Logger logger;
    private final Function<String, URL> resources;
    final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    PluginContext(StandinServer server, PluginDescription meta, File dataFolder, Function<String, URL> resources) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.resources = resources;
        // Records are never passed to a parent logger, and the single handler sends each one to
        // server.log under the plugin name. Bukkit's PluginLogger works differently: it adds a
        // prefix of the plugin name in brackets and hands the record to the server's logger.
        this.logger = new Logger(meta.getName(), null) {};
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                server.log(meta.getName(), r.getLevel().getName(), FORMAT.formatMessage(r), r.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Creates the plugin's main class with this context waiting for its constructor. */
    <T> T create(Class<T> main) throws ReflectiveOperationException {
        PENDING.set(this);
        try {
            return main.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    /** Called by the JavaPlugin constructor; a plugin created any other way is refused. */
    public static PluginContext claim(Class<?> main) {
        // Bukkit ties a plugin to its loader through PluginClassLoader. This stub does it with the
        // thread-local that create sets. Only the first JavaPlugin built on that thread during
        // create gets the context, because the slot is cleared at once.
        PluginContext context = PENDING.get();
        if (context == null) {
            throw new IllegalStateException(main.getName() + " can only be created by the server");
        }
        PENDING.remove();
        return context;
    }

    public StandinServer server() {
        return server;
    }

    public PluginDescription meta() {
        return meta;
    }

    public File dataFolder() {
        return dataFolder;
    }

    public Logger logger() {
        return logger;
    }

    public URL resource(String name) {
        return resources.apply(name);
    }

    public PluginCommand command(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }
}

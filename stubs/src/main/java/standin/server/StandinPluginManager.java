// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Loaded plugins by name and the event handlers they registered. */
final class StandinPluginManager implements PluginManager {

    private record Handler(Plugin plugin, Object listener, Method method, EventPriority priority, boolean ignoreCancelled) {}

    private final StandinServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Class<?>, List<Handler>> handlers = new HashMap<>();

    StandinPluginManager(StandinServer server) {
        this.server = server;
    }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin " + plugin.getName() + " attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method m : methods) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation == null || m.isBridge() || m.isSynthetic()) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                server.log(plugin.getName(), "SEVERE", plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m + "\"", null);
                continue;
            }
            m.setAccessible(true);
            handlers.computeIfAbsent(params[0], k -> new ArrayList<>())
                    .add(new Handler(plugin, listener, m, annotation.priority(), annotation.ignoreCancelled()));
        }
    }

    @Override
    public void callEvent(Event event) {
        List<Handler> list;
        synchronized (this) {
            // Only handlers registered for the event's exact class are found, so a handler taking
            // a parent event type never runs for a subclass. Bukkit files handlers in the
            // HandlerList of the parameter type, and subclasses without their own list share it.
            list = new ArrayList<>(handlers.getOrDefault(event.getClass(), List.of()));
        }
        list.sort(Comparator.comparing(Handler::priority));
        for (Handler h : list) {
            if (!h.plugin().isEnabled()) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                server.log(h.plugin().getName(), "SEVERE", "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + h.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase(Locale.ROOT));
    }

    synchronized void add(Plugin plugin) {
        String key = plugin.getName().toLowerCase(Locale.ROOT);
        if (plugins.containsKey(key)) throw new IllegalStateException("A plugin named " + plugin.getName() + " is already loaded");
        plugins.put(key, plugin);
    }

    synchronized List<Plugin> plugins() {
        return new ArrayList<>(plugins.values());
    }

    synchronized void unregister(Plugin plugin) {
        handlers.values().forEach(list -> list.removeIf(h -> h.plugin() == plugin));
    }
}

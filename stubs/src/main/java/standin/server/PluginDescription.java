// Stand-in for the Paper server (not the real one): part of the small server behind the stand-in API.
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.yaml.snakeyaml.Yaml;

/** The parts of plugin.yml the server uses: name, version, main class, commands and permissions. */
public final class PluginDescription implements PluginMeta {

    public record CommandEntry(String name, String usage, List<String> aliases) {}

    /** A declared permission: its default (true, false, op, not op) and children (node to value). */
    public record PermissionEntry(String name, String defaultValue, Map<String, Boolean> children) {

        public boolean defaultFor(boolean op) {
            // Bukkit's PermissionDefault also accepts spellings such as isop, operator and admin,
            // while here these fall to the default branch and mean false.
            return switch (defaultValue) {
                case "true" -> true;
                case "op" -> op;
                case "not op", "notop", "!op" -> !op;
                default -> false;
            };
        }
    }

    private final String name;
    private final String version;
    private final String main;
    private final List<CommandEntry> commands;
    private final Map<String, PermissionEntry> permissions;

    public PluginDescription(String name, String version, String main,
                             List<CommandEntry> commands, Map<String, PermissionEntry> permissions) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = commands;
        this.permissions = permissions;
    }

    public static PluginDescription parse(InputStream in) throws IOException {
        try (in) {
            Map<?, ?> root = new Yaml().load(in);
            if (root == null) throw new IOException("plugin.yml is empty");
            String name = required(root, "name");
            if (!name.matches("[A-Za-z0-9 _.-]+")) throw new IOException("Invalid plugin name " + name);
            List<CommandEntry> commands = new ArrayList<>();
            if (root.get("commands") instanceof Map<?, ?> cmds) {
                for (Map.Entry<?, ?> e : cmds.entrySet()) {
                    Map<?, ?> c = e.getValue() instanceof Map<?, ?> m ? m : Map.of();
                    List<String> aliases = new ArrayList<>();
                    Object a = c.get("aliases");
                    if (a instanceof List<?> list) list.forEach(x -> aliases.add(String.valueOf(x)));
                    else if (a != null) aliases.add(String.valueOf(a));
                    Object usage = c.get("usage");
                    commands.add(new CommandEntry(String.valueOf(e.getKey()), usage == null ? "" : String.valueOf(usage), aliases));
                }
            }
            Map<String, PermissionEntry> permissions = new LinkedHashMap<>();
            if (root.get("permissions") instanceof Map<?, ?> perms) {
                for (Map.Entry<?, ?> e : perms.entrySet()) {
                    Map<?, ?> p = e.getValue() instanceof Map<?, ?> m ? m : Map.of();
                    Map<String, Boolean> children = new LinkedHashMap<>();
                    if (p.get("children") instanceof Map<?, ?> ch) {
                        ch.forEach((k, v) -> children.put(String.valueOf(k).toLowerCase(Locale.ROOT), !Boolean.FALSE.equals(v)));
                    } else if (p.get("children") instanceof List<?> ch) {
                        ch.forEach(k -> children.put(String.valueOf(k).toLowerCase(Locale.ROOT), true));
                    }
                    String node = String.valueOf(e.getKey()).toLowerCase(Locale.ROOT);
                    Object def = p.get("default");
                    String defaultValue = def == null ? "op" : String.valueOf(def).toLowerCase(Locale.ROOT);
                    permissions.put(node, new PermissionEntry(node, defaultValue, children));
                }
            }
            // Bukkit refuses a plugin.yml that has no version, while here a missing version
            // becomes the text "null" because of String.valueOf.
            return new PluginDescription(name, String.valueOf(root.get("version")), required(root, "main"), commands, permissions);
        }
    }

    private static String required(Map<?, ?> root, String key) throws IOException {
        Object value = root.get(key);
        if (value == null) throw new IOException("plugin.yml has no " + key);
        return String.valueOf(value);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<CommandEntry> getCommands() {
        return commands;
    }

    public Map<String, PermissionEntry> getPermissions() {
        return permissions;
    }
}

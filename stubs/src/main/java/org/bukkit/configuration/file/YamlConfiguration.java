// Stand-in for the Paper server API, written for this plugin's tests and console server; not the real Paper/Bukkit code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/** A FileConfiguration read and written as YAML with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    private static final Logger LOG = Logger.getLogger(YamlConfiguration.class.getName());

    /**
     * Never throws and never returns null: a missing, unreadable or malformed file is logged and
     * gives an empty configuration, since the plugin's callers use the result unchecked and save
     * over the file later.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) {
            LOG.warning("Cannot load " + file + ": no such file");
            return config;
        }
        try {
            // Comments in the file are lost here on load and save; Bukkit's YamlConfiguration
            // keeps them by default.
            Object root = yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            if (root instanceof Map<?, ?> map) config.fill(map);
            else if (root != null) LOG.severe("Cannot load " + file + ": the top level is not a mapping");
        } catch (IOException | YAMLException e) {
            LOG.log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @Override
    protected String saveToString() {
        Map<String, Object> map = toMap();
        // An empty map would dump as "{}"; an empty file loads back the same and reads better.
        return map.isEmpty() ? "" : yaml().dump(map);
    }

    // Built per call because Yaml instances are not thread-safe and saves may run off the main thread.
    private static Yaml yaml() {
        LoaderOptions loader = new LoaderOptions();
        // save.yml holds every player, so lift SnakeYAML's 3 MB default input limit.
        loader.setCodePointLimit(Integer.MAX_VALUE);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setIndicatorIndent(2);
        dumper.setIndentWithIndicator(true);
        // Long MiniMessage lines stay on one line instead of being folded.
        dumper.setSplitLines(false);
        return new Yaml(new Constructor(loader), new Representer(dumper), dumper, loader);
    }

    private static final class Constructor extends SafeConstructor {
        Constructor(LoaderOptions options) {
            super(options);
            // Unquoted dates stay text: the plugin stores dates as strings and reads them with getString.
            yamlConstructors.put(Tag.TIMESTAMP, new ConstructYamlStr());
        }
    }
}

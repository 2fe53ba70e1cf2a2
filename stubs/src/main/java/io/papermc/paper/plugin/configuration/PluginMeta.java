// Stand-in for the Paper server API (not the real one), written from what the plugin calls.
package io.papermc.paper.plugin.configuration;

/** What a plugin's plugin.yml says about it. */
public interface PluginMeta {

    String getName();

    String getVersion();
}

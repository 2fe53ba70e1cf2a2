/*
 * Exposes per-player plugin statistics to PlaceholderAPI. Each request reads the player's data
 * record, or the ranking service for rank, and returns a string chosen by the lowercased
 * parameter.
 */
package pl.normezo.cukierekalbopsikus.integration;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;

public class PlaceholderApiHook extends PlaceholderExpansion {

    private final CukierekAlboPsikusPlugin plugin;

    public PlaceholderApiHook(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        // PlaceholderAPI builds placeholders as %identifier_param%, so these resolve as
        // %cukierekalbopsikus_candies% and so on.
        return "cukierekalbopsikus";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // Requests without a player context get an empty string rather than null.
        if (player == null) return "";
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Lowercasing makes parameters case-insensitive, so "CANDIES" matches "candies".
        return switch (params.toLowerCase()) {
            case "candies" -> String.valueOf(data.getCandies());
            case "bags_opened" -> String.valueOf(data.getBagsOpened());
            case "crates_opened" -> String.valueOf(data.getCratesOpened());
            case "quests_completed" -> String.valueOf(data.getQuestsClaimed().size());
            case "rank" -> {
                int r = plugin.getRankingService().getRank(player.getUniqueId());
                // A rank of zero or below means the player is unranked, and it is shown as "-".
                yield r > 0 ? String.valueOf(r) : "-";
            }
            case "streak" -> String.valueOf(data.getStreakCurrent());
            // Czas gry w minutach
            case "playtime" -> String.valueOf(data.getPlaytimeSeconds() / 60L);
            // Null tells PlaceholderAPI the parameter is unknown, which leaves the placeholder
            // text unreplaced.
            default -> null;
        };
    }
}

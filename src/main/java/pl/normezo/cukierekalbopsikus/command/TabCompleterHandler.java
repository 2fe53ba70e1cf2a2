/*
 * Supplies tab completion for the player command and for cukierekadmin. onTabComplete picks a
 * candidate list from the registered command name and the number of arguments typed so far. It
 * then keeps the candidates that start with the word being typed, ignoring case. The candidates
 * are fixed words, except where a player is expected; there the names of the players online at
 * that moment are read.
 */
package pl.normezo.cukierekalbopsikus.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Serves both commands. At each position it offers the words HalloweenCommand and
 * HalloweenAdminCommand accept there, and online player names where a player is expected.
 */
public class TabCompleterHandler implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // getName is the command's registered name, so an alias of cukierekadmin still gets the
        // admin words.
        List<String> options = command.getName().equalsIgnoreCase("cukierekadmin")
                ? adminOptions(args) : playerOptions(args);
        // The last argument is the word being completed, so "/cukierek ko" yields koszyk and
        // koszykadmin. With no arguments the empty prefix matches everything.
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        List<String> result = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(typed)) result.add(option);
        }
        return result;
    }

    private List<String> playerOptions(String[] args) {
        if (args.length == 1) {
            return List.of("gui", "menu", "torby", "bags", "skrzynie", "crates", "ranking", "top", "sklep",
                    "shop", "admin", "koszyk", "koszykadmin", "candy", "cukierki", "cukierek", "pomoc", "help");
        }
        // args[0] is the subcommand, and the choices at positions two and three depend on it.
        String sub = args[0].toLowerCase();
        if (args.length == 2) {
            return switch (sub) {
                case "koszyk" -> List.of("pomoc", "help", "statystyki", "stats", "odbierz", "claim");
                case "koszykadmin" -> List.of("daj", "give", "zabierz", "take", "statystyki", "stats",
                        "historia", "history", "przeladuj", "reload");
                case "candy", "cukierki", "cukierek" -> List.of("gui", "menu", "wyplac", "withdraw", "wplac", "deposit");
                default -> List.of();
            };
        }
        if (args.length == 3) {
            String action = args[1].toLowerCase();
            // After "koszykadmin daj" or "zabierz" the third word is a player. After a candy alias
            // with wplac or deposit, the only offer is reka.
            if (sub.equals("koszykadmin") && List.of("daj", "give", "zabierz", "take").contains(action)) {
                return onlineNames();
            }
            if (List.of("candy", "cukierki", "cukierek").contains(sub) && List.of("wplac", "deposit").contains(action)) {
                return List.of("reka");
            }
        }
        return List.of();
    }

    private List<String> adminOptions(String[] args) {
        if (args.length == 1) {
            return List.of("pomoc", "help", "reload", "gui", "panel", "candy", "give", "inspect");
        }
        String sub = args[0].toLowerCase();
        // Example: "cukierekadmin give A" gives args of length 2, so online names starting with
        // "a" are offered; the word after that is the item type.
        if (args.length == 2 && List.of("candy", "give", "inspect").contains(sub)) {
            return onlineNames();
        }
        if (args.length == 3 && sub.equals("give")) {
            return List.of("bag", "key", "candy");
        }
        return List.of();
    }

    private List<String> onlineNames() {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            names.add(p.getName());
        }
        return names;
    }
}

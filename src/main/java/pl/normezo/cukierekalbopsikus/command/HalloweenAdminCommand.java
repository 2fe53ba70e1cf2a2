/*
 * Handles the admin command: after a permission gate it dispatches on the first argument to open
 * the admin GUI, reload config and messages, set or give candies, give bags and keys, or print a
 * player's stats. Replies go through the messages manager by key with placeholders, except usage
 * lines and the inspect figures, which are sent as plain text. Every path returns true, so Bukkit
 * never prints the command's own usage text.
 */
package pl.normezo.cukierekalbopsikus.command;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.data.PlayerData;
import pl.normezo.cukierekalbopsikus.util.NumberUtil;

public class HalloweenAdminCommand implements CommandExecutor {

    private final CukierekAlboPsikusPlugin plugin;

    public HalloweenAdminCommand(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A sender passes with either admin permission, or by being an operator player.
        if (!sender.hasPermission("normezo.cukierek.admin")
                && !sender.hasPermission("normezo.admin")
                && !(sender instanceof Player p && p.isOp())) {
            plugin.getMessagesManager().send(sender, "general.no-permission");
            return true;
        }

        // With no arguments a player gets the admin GUI, and any other sender gets the admin help
        // list.
        if (args.length == 0) {
            if (sender instanceof Player player) {
                plugin.getGuiManager().openAdmin(player, "ADMIN");
            } else {
                plugin.getMessagesManager().sendList(sender, "help.admin");
            }
            return true;
        }

        // Subcommands match case-insensitively; unknown ones fall through to the help list at the
        // end.
        switch (args[0].toLowerCase()) {
            case "pomoc", "help" -> plugin.getMessagesManager().sendList(sender, "help.admin");
            case "reload" -> {
                // Reload needs its own permission on top of the admin gate above.
                if (!sender.hasPermission("normezo.cukierek.reload")) {
                    plugin.getMessagesManager().send(sender, "general.no-permission");
                    return true;
                }
                try {
                    // Config files are reloaded before messages. Any exception from either is
                    // reported to the sender under a generic error key and logged with its message
                    // only.
                    plugin.getConfigManager().reloadAll();
                    plugin.getMessagesManager().reload();
                    plugin.getMessagesManager().send(sender, "general.reload-success");
                } catch (Exception e) {
                    plugin.getMessagesManager().send(sender, "general.reload-error");
                    plugin.getLogger().severe("Reload error: " + e.getMessage());
                }
            }
            case "gui", "panel" -> {
                if (sender instanceof Player player) {
                    plugin.getGuiManager().openAdmin(player, "ADMIN");
                } else {
                    plugin.getMessagesManager().send(sender, "general.player-only");
                }
            }
            // Sets the balance to the given value rather than adding to it; give with type candy,
            // below, adds instead.
            case "candy" -> {
                if (args.length < 3) {
                    sender.sendMessage("Uzycie: /cukierekadmin candy <gracz> <ilosc>");
                    return true;
                }
                // Bukkit.getPlayer matches online players only, so an offline name reports
                // player-not-found.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    plugin.getMessagesManager().send(sender, "general.player-not-found",
                            plugin.getMessagesManager().placeholders("player", args[1]));
                    return true;
                }
                // A null result means args[2] could not be read as an integer.
                Integer amount = NumberUtil.parseIntSafe(args[2]);
                if (amount == null) {
                    plugin.getMessagesManager().send(sender, "general.invalid-amount",
                            plugin.getMessagesManager().placeholders("amount", args[2]));
                    return true;
                }
                plugin.getCandyService().setCandies(target, amount);
                plugin.getMessagesManager().send(sender, "admin.candy-set",
                        plugin.getMessagesManager().placeholders("player", target.getName(), "amount", String.valueOf(amount)));
            }
            case "give" -> {
                if (args.length < 4) {
                    sender.sendMessage("Uzycie: /cukierekadmin give <gracz> <bag|key|candy> <id/ilosc> [ilosc]");
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    plugin.getMessagesManager().send(sender, "general.player-not-found",
                            plugin.getMessagesManager().placeholders("player", args[1]));
                    return true;
                }
                // The item type matches case-insensitively, while the bag or key id in args[3] is
                // passed on exactly as typed.
                String type = args[2].toLowerCase();
                switch (type) {
                    case "bag" -> {
                        String bagId = args[3];
                        // The optional fifth argument is the amount; when it is missing or
                        // unparsable it becomes 1, so "give <player> bag basic x" gives one bag.
                        int amount = args.length > 4 ? (NumberUtil.parseIntSafe(args[4]) != null ? NumberUtil.parseIntSafe(args[4]) : 1) : 1;
                        plugin.getBagService().giveBag(target, bagId, amount);
                        plugin.getMessagesManager().send(sender, "admin.item-given",
                                plugin.getMessagesManager().placeholders("item", bagId, "amount", String.valueOf(amount), "player", target.getName()));
                    }
                    case "key" -> {
                        String keyId = args[3];
                        int amount = args.length > 4 ? (NumberUtil.parseIntSafe(args[4]) != null ? NumberUtil.parseIntSafe(args[4]) : 1) : 1;
                        plugin.getKeyService().giveKey(target, keyId, amount);
                        plugin.getMessagesManager().send(sender, "admin.item-given",
                                plugin.getMessagesManager().placeholders("item", keyId, "amount", String.valueOf(amount), "player", target.getName()));
                    }
                    case "candy" -> {
                        // For candy, args[3] is the amount rather than an id; if it cannot be
                        // parsed, the command ends without any message.
                        Integer amount = NumberUtil.parseIntSafe(args[3]);
                        if (amount == null) return true;
                        plugin.getCandyService().addCandies(target, amount, null);
                        plugin.getMessagesManager().send(sender, "admin.candy-add",
                                plugin.getMessagesManager().placeholders("player", target.getName(), "amount", String.valueOf(amount)));
                    }
                    default -> sender.sendMessage("Typ: bag, key, candy");
                }
            }
            case "inspect" -> {
                if (args.length < 2) {
                    sender.sendMessage("Uzycie: /cukierekadmin inspect <gracz>");
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    plugin.getMessagesManager().send(sender, "general.player-not-found",
                            plugin.getMessagesManager().placeholders("player", args[1]));
                    return true;
                }
                // Reads the stored data of an online player and prints its counters as plain lines
                // under a configurable header.
                PlayerData data = plugin.getPlayerDataManager().get(target);
                plugin.getMessagesManager().send(sender, "admin.inspect-header",
                        plugin.getMessagesManager().placeholders("player", target.getName()));
                sender.sendMessage("Cukierki: " + data.getCandies());
                sender.sendMessage("Torby otwarte: " + data.getBagsOpened());
                sender.sendMessage("Skrzynie otwarte: " + data.getCratesOpened());
                sender.sendMessage("Seria: " + data.getStreakCurrent() + " (best " + data.getStreakBest() + ")");
                // Playtime is printed as a raw count of seconds.
                sender.sendMessage("Czas gry: " + data.getPlaytimeSeconds() + "s");
            }
            default -> plugin.getMessagesManager().sendList(sender, "help.admin");
        }
        return true;
    }
}

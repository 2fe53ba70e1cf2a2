/*
 * Handles the player command: it rejects senders that are not players or lack the use permission,
 * blocks most subcommands while the event is switched off, and then sends the lower-cased first
 * argument either to a named GUI screen or to one of three helpers for the "koszyk", "koszykadmin"
 * and candy subcommands. Replies come either from the messages manager by key or as inline
 * colour-tagged text parsed by ColorUtil. Every path in onCommand returns true, so Bukkit never
 * prints the command's usage line.
 */
package pl.normezo.cukierekalbopsikus.command;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.normezo.cukierekalbopsikus.CukierekAlboPsikusPlugin;
import pl.normezo.cukierekalbopsikus.config.YamlFileManager;
import pl.normezo.cukierekalbopsikus.util.ColorUtil;

public class HalloweenCommand implements CommandExecutor {

    private final CukierekAlboPsikusPlugin plugin;

    public HalloweenCommand(CukierekAlboPsikusPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern match binds the sender as a Player; any other sender type gets the
        // player-only message and stops here.
        if (!(sender instanceof Player player)) {
            plugin.getMessagesManager().send(sender, "general.player-only");
            return true;
        }
        if (!player.hasPermission("normezo.cukierek.use")) {
            plugin.getMessagesManager().send(player, "general.no-permission");
            return true;
        }

        // These three subcommands, matched case-insensitively, bypass the event switch below, so
        // baskets and the admin screen stay reachable while the event is off. "admin" still has to
        // pass its own permission check further down.
        boolean allowedWhileEventDisabled = args.length > 0 && (args[0].equalsIgnoreCase("koszyk")
                || args[0].equalsIgnoreCase("koszykadmin")
                || args[0].equalsIgnoreCase("admin"));

        // isEventEnabled treats a missing key as enabled, so the event is blocked only when the
        // config explicitly sets it to false.
        if (!plugin.getConfigManager().isEventEnabled() && !allowedWhileEventDisabled) {
            plugin.getMessagesManager().send(player, "general.event-disabled");
            return true;
        }

        if (args.length == 0) {
            plugin.getGuiManager().open(player, "MAIN");
            return true;
        }

        // Because the argument is lower-cased first, every alias is case-insensitive. An unknown
        // word falls to default, which shows the same help list as "pomoc".
        switch (args[0].toLowerCase()) {
            case "gui", "menu" -> plugin.getGuiManager().open(player, "MAIN");
            case "torby", "bags" -> plugin.getGuiManager().open(player, "BAGS");
            case "skrzynie", "crates" -> plugin.getGuiManager().open(player, "CRATES");
            case "ranking", "top" -> plugin.getGuiManager().open(player, "RANKING");
            case "sklep", "shop" -> plugin.getGuiManager().open(player, "SHOP");
            case "admin" -> {
                // Admin access is granted by either of two permission nodes or by op status; any
                // one of the three is enough.
                if (!player.hasPermission("normezo.cukierek.admin") && !player.hasPermission("normezo.admin") && !player.isOp()) {
                    plugin.getMessagesManager().send(player, "general.no-permission");
                    return true;
                }
                plugin.getGuiManager().openAdmin(player, "ADMIN");
            }
            case "koszyk" -> handleKoszyk(player, args);
            case "koszykadmin" -> handleKoszykAdmin(player, args);
            case "candy", "cukierki", "cukierek" -> handleCandy(player, args);
            case "pomoc", "help" -> plugin.getMessagesManager().sendList(player, "help.player");
            default -> plugin.getMessagesManager().sendList(player, "help.player");
        }
        return true;
    }

    /**
     * Here args[0] is "koszyk" and args[1] is the optional action. Callers need the koszyk
     * permission or op. A bare command or an unknown action opens the BASKET screen.
     */
    private void handleKoszyk(Player player, String[] args) {
        if (!player.hasPermission("normezo.cukierek.koszyk") && !player.isOp()) {
            plugin.getMessagesManager().send(player, "general.no-permission");
            return;
        }
        if (args.length == 1) {
            plugin.getGuiManager().open(player, "BASKET");
            return;
        }
        switch (args[1].toLowerCase()) {
            case "pomoc", "help" -> {
                // The help text is written inline here and is not read from the messages file, so
                // editing messages.yml does not change it.
                player.sendMessage(ColorUtil.parse("<#FF9D35>=== Koszyk cukierkow ===</#FF9D35>"));
                player.sendMessage(ColorUtil.parse("<#FFD18A>1. Odbierz koszyk w GUI lub /cukierek koszyk odbierz</#FFD18A>"));
                player.sendMessage(ColorUtil.parse("<#FFD18A>2. Trzymaj koszyk w glownej rece</#FFD18A>"));
                player.sendMessage(ColorUtil.parse("<#FFD18A>3. Inny gracz trzyma cukierek (SUGAR) i klika PPM w Ciebie</#FFD18A>"));
                player.sendMessage(ColorUtil.parse("<#A7E8BD>Losowa reakcja Halloween!</#A7E8BD>"));
            }
            case "statystyki", "stats" -> {
                if (!player.hasPermission("normezo.cukierek.koszyk.statystyki") && !player.hasPermission("normezo.cukierek.koszyk") && !player.isOp()) {
                    plugin.getMessagesManager().send(player, "general.no-permission");
                    return;
                }
                plugin.getGuiManager().open(player, "BASKET_STATS");
            }
            case "odbierz", "claim" -> {
                if (!player.hasPermission("normezo.cukierek.koszyk.odbierz") && !player.hasPermission("normezo.cukierek.koszyk") && !player.isOp()) {
                    plugin.getMessagesManager().send(player, "general.no-permission");
                    return;
                }
                // The confirmation is sent only when giveBasket returns true; nothing is sent from
                // here when it returns false.
                if (plugin.getBasketService().giveBasket(player, 1)) {
                    player.sendMessage(ColorUtil.parse("<#A7E8BD>Otrzymales koszyk cukierkow!</#A7E8BD>"));
                }
            }
            default -> plugin.getGuiManager().open(player, "BASKET");
        }
    }

    /**
     * Argument layout: [0] is "koszykadmin", [1] the action, [2] a player name and [3] an optional
     * amount. The whole branch needs the koszyk admin permission or op, and give, take and reload
     * each check a further node.
     */
    private void handleKoszykAdmin(Player player, String[] args) {
        if (!player.hasPermission("normezo.cukierek.koszyk.admin") && !player.isOp()) {
            plugin.getMessagesManager().send(player, "general.no-permission");
            return;
        }
        if (args.length == 1) {
            plugin.getGuiManager().open(player, "BASKET_ADMIN");
            return;
        }
        switch (args[1].toLowerCase()) {
            case "daj", "give" -> {
                if (!player.hasPermission("normezo.cukierek.koszyk.admin.give") && !player.isOp()) {
                    plugin.getMessagesManager().send(player, "general.no-permission");
                    return;
                }
                if (args.length < 3) {
                    player.sendMessage(ColorUtil.parse("<#FF7777>Uzycie: /cukierek koszykadmin daj <gracz> [ilosc]</#FF7777>"));
                    return;
                }
                // getPlayerExact matches only an online player's full name, ignoring case, so
                // offline or partial names reach the not-found message.
                Player target = Bukkit.getPlayerExact(args[2]);
                if (target == null) {
                    player.sendMessage(ColorUtil.parse("<#FF7777>Gracz offline lub nie znaleziony.</#FF7777>"));
                    return;
                }
                // The amount defaults to 1 when args[3] is absent; non-numeric text aborts with an
                // error instead of falling back.
                int amount = 1;
                if (args.length >= 4) {
                    try {
                        amount = Integer.parseInt(args[3]);
                    } catch (NumberFormatException ex) {
                        player.sendMessage(ColorUtil.parse("<#FF7777>Nieprawidlowa ilosc.</#FF7777>"));
                        return;
                    }
                }
                // The amount is clamped to 1..64 before the give and before the confirmation text,
                // so 0 becomes 1, -5 becomes 1 and 100 becomes 64.
                amount = Math.max(1, Math.min(64, amount));
                if (plugin.getBasketService().adminGive(player, target, amount)) {
                    player.sendMessage(ColorUtil.parse("<#A7E8BD>Nadano " + amount + " koszyk(ow) dla " + target.getName() + "</#A7E8BD>"));
                }
            }
            case "zabierz", "take" -> {
                if (!player.hasPermission("normezo.cukierek.koszyk.admin.take") && !player.isOp()) {
                    plugin.getMessagesManager().send(player, "general.no-permission");
                    return;
                }
                if (args.length < 3) {
                    player.sendMessage(ColorUtil.parse("<#FF7777>Uzycie: /cukierek koszykadmin zabierz <gracz> [ilosc]</#FF7777>"));
                    return;
                }
                Player target = Bukkit.getPlayerExact(args[2]);
                if (target == null) {
                    player.sendMessage(ColorUtil.parse("<#FF7777>Gracz offline lub nie znaleziony.</#FF7777>"));
                    return;
                }
                int amount = 1;
                if (args.length >= 4) {
                    try {
                        amount = Integer.parseInt(args[3]);
                    } catch (NumberFormatException ex) {
                        player.sendMessage(ColorUtil.parse("<#FF7777>Nieprawidlowa ilosc.</#FF7777>"));
                        return;
                    }
                }
                // Unlike give, the parsed amount is passed on without clamping. The reply reports
                // the count returned by adminTake, not the amount requested.
                int removed = plugin.getBasketService().adminTake(player, target, amount);
                player.sendMessage(ColorUtil.parse("<#A7E8BD>Zabrano " + removed + " koszyk(ow) od " + target.getName() + "</#A7E8BD>"));
            }
            // Both stats and history open the same BASKET_ADMIN screen as the bare command.
            case "statystyki", "stats" -> plugin.getGuiManager().open(player, "BASKET_ADMIN");
            case "historia", "history" -> plugin.getGuiManager().open(player, "BASKET_ADMIN");
            case "przeladuj", "reload" -> {
                if (!player.hasPermission("normezo.cukierek.koszyk.admin.reload") && !player.isOp()) {
                    plugin.getMessagesManager().send(player, "general.no-permission");
                    return;
                }
                // Only the koszyki.yml manager is reloaded; it is null if that file failed during
                // loadAll. The basket data service is then loaded again, after the file,
                // regardless.
                YamlFileManager mgr = plugin.getConfigManager().getManager("koszyki.yml");
                if (mgr != null) mgr.reload();
                plugin.getBasketService().getDataService().load();
                player.sendMessage(ColorUtil.parse("<#A7E8BD>Przeladowano konfiguracje koszykow.</#A7E8BD>"));
            }
            default -> plugin.getGuiManager().open(player, "BASKET_ADMIN");
        }
    }

    /**
     * No permission is checked beyond the use permission in onCommand. With no action, or an
     * unknown one, the CANDY screen opens.
     */
    private void handleCandy(Player player, String[] args) {
        if (args.length < 2) {
            plugin.getGuiManager().open(player, "CANDY");
            return;
        }
        switch (args[1].toLowerCase()) {
            case "gui", "menu" -> plugin.getGuiManager().open(player, "CANDY");
            case "wyplac", "withdraw" -> {
                int amt = 1;
                if (args.length >= 3) {
                    // Non-numeric input silently falls back to 1, unlike the admin paths, which
                    // report an error. The parsed value reaches withdraw unchanged.
                    try { amt = Integer.parseInt(args[2]); } catch (NumberFormatException ignored) { amt = 1; }
                }
                plugin.getCandyService().withdraw(player, amt);
            }
            case "wplac", "deposit" -> {
                // Only a third argument of "reka" (any case) deposits the held item. Anything
                // else, including no third argument, calls depositAll.
                if (args.length >= 3 && args[2].equalsIgnoreCase("reka")) {
                    plugin.getCandyService().depositHand(player);
                } else {
                    plugin.getCandyService().depositAll(player);
                }
            }
            default -> plugin.getGuiManager().open(player, "CANDY");
        }
    }
}

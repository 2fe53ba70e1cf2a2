package pl.normezo.cukierekalbopsikus.util;

import org.bukkit.entity.Player;

public final class ValidationUtil {

    private ValidationUtil() {}

    /**
     * Sprawdza czy gracz jest poprawny (online i nie null).
     */
    public static boolean isValidPlayer(Player player) {
        return player != null && player.isOnline();
    }

    /**
     * Sprawdza czy gracz ma uprawnienie (OP lub podane permission).
     */
    public static boolean hasPermission(Player player, String permission) {
        if (player == null) {
            return false;
        }
        // Operators pass before the permission is consulted, even if it is explicitly denied or
        // null.
        if (player.isOp()) {
            return true;
        }
        return player.hasPermission(permission);
    }

    /**
     * Sprawdza czy liczba jest poprawna (dodatnia i nie większa niż 1 000 000).
     */
    public static boolean isValidAmount(int amount) {
        // Both bounds are inclusive: 1 and 1_000_000 pass, 0 does not.
        return amount > 0 && amount <= 1_000_000;
    }

    public static boolean isValidAmount(long amount) {
        return amount > 0 && amount <= 1_000_000L;
    }

    /**
     * Sprawdza czy string nie jest pusty i nie null.
     */
    public static boolean notNullOrEmpty(String text) {
        // A whitespace-only string counts as empty.
        return text != null && !text.trim().isEmpty();
    }
}

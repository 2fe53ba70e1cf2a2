package pl.normezo.cukierekalbopsikus.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

public final class TimeUtil {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private TimeUtil() {}

    /**
     * Formatuje czas w sekundach do formatu "Xh Ym Zs" lub "Ym Zs" lub "Zs".
     */
    public static String formatSeconds(long totalSeconds) {
        // Negative input is clamped, so it prints "0s".
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }

        // Example: 3725 s gives "1h 2m 5s". Once hours are shown, zero minutes still appear, e.g.
        // 3605 s gives "1h 0m 5s".
        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format("%dh %dm %ds", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%dm %ds", minutes, seconds);
        } else {
            return String.format("%ds", seconds);
        }
    }

    /**
     * Formatuje czas w minutach w tym samym formacie co {@link #formatSeconds(long)}.
     */
    public static String formatMinutes(long totalMinutes) {
        // Example: 90 minutes becomes 5400 s, which prints "1h 30m 0s".
        return formatSeconds(totalMinutes * 60);
    }

    /**
     * Zwraca dzisiejszą datę jako string w formacie yyyy-MM-dd.
     */
    public static String today(String timezone) {
        // Null falls back to Europe/Warsaw. An unknown zone id makes ZoneId.of throw.
        ZoneId zone = ZoneId.of(timezone != null ? timezone : "Europe/Warsaw");
        return LocalDate.now(zone).format(DATE_FORMAT);
    }

    /**
     * Sprawdza czy dwie daty (jako string) są takie same.
     */
    public static boolean isSameDay(String date1, String date2) {
        // This is plain string equality, so both values must use the same yyyy-MM-dd form. Null on
        // either side, including both null, gives false.
        if (date1 == null || date2 == null) {
            return false;
        }
        return date1.equals(date2);
    }

    /**
     * Oblicza różnicę dni między dwoma datami (jako string yyyy-MM-dd).
     */
    public static long daysBetween(String date1, String date2) {
        try {
            LocalDate d1 = LocalDate.parse(date1, DATE_FORMAT);
            LocalDate d2 = LocalDate.parse(date2, DATE_FORMAT);
            // The result is absolute, so argument order does not matter.
            return Math.abs(d1.toEpochDay() - d2.toEpochDay());
        } catch (Exception e) {
            // -1 marks null or unparseable input and can never be a real distance.
            return -1;
        }
    }

    /**
     * Formatuje czas w sekundach do formatu "Xm Ys" (dla cooldownów).
     */
    public static String formatCooldown(long remainingSeconds) {
        // Hours are never split out: 3725 s prints "62m 5s".
        if (remainingSeconds <= 0) {
            return "0s";
        }
        long minutes = remainingSeconds / 60;
        long seconds = remainingSeconds % 60;
        if (minutes > 0) {
            return minutes + "m " + seconds + "s";
        } else {
            return seconds + "s";
        }
    }
}

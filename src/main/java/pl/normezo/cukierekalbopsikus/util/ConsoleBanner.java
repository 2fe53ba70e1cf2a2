/*
 * Writes a fixed four-line banner to the given logger at INFO level, using no config or state.
 */
package pl.normezo.cukierekalbopsikus.util;

import java.util.logging.Logger;

public final class ConsoleBanner {

    private ConsoleBanner() {}

    public static void print(Logger logger) {
        logger.info("==============================");
        logger.info("  Cukierek albo Psikus");
        logger.info("  Event Halloween wlaczony!");
        logger.info("==============================");
    }
}

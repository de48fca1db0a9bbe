/*
 * Keeps an OULI device's feature code in one static string that any code can read or replace.
 */
package config;

/**
 * The feature code an OULI device reports, one character a feature; empty until it reports.
 */
public class OuliConfig {
    public static String ouliCode = "";
}

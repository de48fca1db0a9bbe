/*
 * Adds nothing of its own; only extends config.BaseConfig unchanged.
 */
package app.legacy;

public class LegacyBase extends config.BaseConfig {
}

package config;

/**
 * The base of the app's configuration classes; it holds no settings of its own.
 */
public class BaseConfig {
}

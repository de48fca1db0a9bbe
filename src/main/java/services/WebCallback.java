package services;

/**
 * The service that tells web pages what the app's devices can do.
 */
public interface WebCallback {
}

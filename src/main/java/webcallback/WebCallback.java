package webcallback;

/**
 * Hears how a web page loads.
 */
public interface WebCallback {

    void onReceivedTitle(String title);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onLoadError();
}

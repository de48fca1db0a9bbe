package webchrome;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import webcallback.WebCallback;

/**
 * Tells the callback the page's title.
 */
public class CallbackWebChromeClient extends WebChromeClient {

    private final WebCallback callback;

    public CallbackWebChromeClient(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        callback.onReceivedTitle(title);
    }
}

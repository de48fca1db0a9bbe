package webclient;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webcallback.WebCallback;

/**
 * Tells the callback when a page starts and finishes, and when the page itself fails to load.
 */
public class CallbackWebViewClient extends WebViewClient {

    private final WebCallback callback;

    public CallbackWebViewClient(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        callback.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            callback.onLoadError();
        }
    }
}

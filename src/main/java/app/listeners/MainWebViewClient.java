/*
 * WebViewClient that keeps all link navigation inside the same WebView. Page start, page finish
 * and error callbacks only pass through to the default WebViewClient behaviour. The MainActivity
 * given to the constructor is not kept.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvovio.live.MainActivity;

public class MainWebViewClient extends WebViewClient {

    public MainWebViewClient(MainActivity activity)
    {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)   {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}

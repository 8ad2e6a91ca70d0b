/*
 * Loads the page named by the "url" intent extra into one WebView with JavaScript on, and copies
 * the page's title into the header each time a load finishes. Hardware Back walks back through the
 * WebView's history before leaving, while the on-screen back button closes the screen at once.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.BarTintManger;

/**
 * Shows the page given in the "url" extra; links open inside the same view and Back steps back
 * through its history first.
 */
public class WebviewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        BarTintManger.getBar(this);
        final TextView title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView and provides the
        // onPageFinished hook. title is final so that the callback can reach it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                title.setText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each press of Back pops one history entry. Only on the first page does it fall through to
     * the default, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

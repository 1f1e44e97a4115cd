package com.veltarex.veltarex.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.veltarex.veltarex.R;

/**
 * A screen which shows one page in a web view
 */
public abstract class WebPageActivity extends AppCompatActivity {

    /**
     * @return url of the page to show
     */
    protected abstract String pageUrl();

    /**
     * @return url of a page of our server
     */
    protected String serverPage(String path) {
        return getString(R.string.server_url) + path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Open the links of the page in this screen
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(pageUrl());
    }
}

/*
 * Shows the URL passed in the "AdUrl" extra in a full-window AdvancedWebView that has a close
 * button. onCreate binds the views and then sets up the web view. Links ending in ".pdf" are
 * handed to an outside viewer, and a failed main-frame load closes the popup. Back goes through
 * the web history before it closes the popup.
 */
package com.veltarex.veltarex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.veltarex.veltarex.R;

import im.delight.android.webview.AdvancedWebView;

public class MainBigAdPopup extends AppCompatActivity {

    AdvancedWebView webView;
    ImageButton closeButton;

    private String adUrl;
    
    
    private void setupWebView() {
        adUrl = getIntent().getStringExtra("AdUrl");
        webView.loadUrl(adUrl);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page whose URL ends in .pdf is also sent to any app that handles
                // ACTION_VIEW. If no app can, the exception is caught and printed, and the popup
                // stays open.
                if (url.endsWith(".pdf")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main page closes the popup. A failed sub-resource, such as
                // one image, leaves the page showing.
                if (request.isForMainFrame()) finish();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error statuses follow the same main-frame rule as network errors.
                if (request.isForMainFrame()) finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the PDF itself, since the intent
                // above has already taken it.
                if (url.endsWith(".pdf")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    webView.loadUrl(url);
                }
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        webView = findViewById(R.id.web_big_adpopup);
        closeButton = findViewById(R.id.btn_close_adpopup);
    }
    
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the web view so it can finish any request it started from this
        // activity.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_big_ad_popup);
        // Must run before setupWebView, which uses webView and closeButton. In the reverse order
        // those fields are still null.
        bindViews();
        setupWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the pages visited inside the ad. On the first page it
            // finishes the activity, and the key is still passed on to super.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

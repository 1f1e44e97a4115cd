package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the AdvancedWebView library, which no registry serves:
 * a WebView with its own file chooser, whose onActivityResult hands the chosen file to the page
 */
public class AdvancedWebView extends WebView {
    private static final int REQUEST_CODE_FILE_PICKER = 51426;
    // Upload field of the page waiting for a file
    private ValueCallback<Uri[]> fileUploadCallback;

    public AdvancedWebView(Context context) {
        this(context, null);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileUploadCallback = callback;
                Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(picker, null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileUploadCallback == null) {
            return;
        }
        Uri file = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileUploadCallback.onReceiveValue(file == null ? null : new Uri[]{file});
        fileUploadCallback = null;
    }
}

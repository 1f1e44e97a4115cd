package com.veltarex.veltarex.activity;

import android.text.TextUtils;

/**
 * The page of a notification (extra "url"), or the notifications page when it is empty
 */
public class GcmNotification extends WebPageActivity {

    @Override
    protected String pageUrl() {
        String url = getIntent().getStringExtra("url");
        return TextUtils.isEmpty(url) ? serverPage("notifications") : url;
    }
}

/*
 * Opens the server's "epaper" page by starting PollActivity with poll "dynamic", so PollActivity
 * loads dynamicUrl as given instead of building a server path.
 */
package com.veltarex.veltarex.view;

import android.app.Activity;
import android.content.Intent;

import com.veltarex.veltarex.R;
import com.veltarex.veltarex.activity.PollActivity;

/**
 * Helper to open the epaper page of our server
 */
public class EpaperLauncher {
    private final Activity activity;

    public EpaperLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        Intent intent = new Intent(activity, PollActivity.class);
        intent.putExtra("poll", "dynamic");
        // This is the same address that serverPage("epaper") would build.
        intent.putExtra("dynamicUrl", activity.getString(R.string.server_url) + "epaper");
        activity.startActivity(intent);
    }
}

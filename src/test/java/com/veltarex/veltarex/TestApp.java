package com.veltarex.veltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veltarex.veltarex.activity.AdConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The app as its users start it, for the tests and the start
final class TestApp {
    static final String SERVER = "https://dailynews.example/";

    // Start the screen of the launcher's intent, with the deep link when one is given
    static Activity start(String deepLink) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("DeepLink", deepLink);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // The screen that the app opened last, or null
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // The url that a web page screen shows
    static String pageOf(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Wait until the ad store holds slot 7 or 8
    static void awaitAds() throws InterruptedException {
        AdConfigManager store = new AdConfigManager(RuntimeEnvironment.getApplication());
        store.open();
        for (int k = 0; k < 50 && store.getAdConfig(7).getStatus().isEmpty() && store.getAdConfig(8).getStatus().isEmpty(); k++) {
            Thread.sleep(100);
        }
        store.close();
    }
}

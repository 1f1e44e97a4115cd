/*
 * Runs the app under Robolectric and prints what a user would see: the opened screen, its tiles,
 * buttons and ad views, any showing dialog, the screens it started, and whether it closed. The
 * system properties DeepLink, ad_config_url and tap choose the deep link, an ad list address
 * fetched before the printed start, and a view id to click.
 */
package com.veltarex.veltarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// The app's start under Robolectric, not one of the tests: its options are in README.md
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String deepLink = System.getProperty("DeepLink");
        String adConfigUrl = System.getProperty("ad_config_url");
        // With an ad address, a first start fetches the ads into the store. Its started screens
        // are then cleared so that only the second start's screens are printed.
        if (adConfigUrl != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_config_url", adConfigUrl).commit();
            TestApp.start(deepLink);
            TestApp.awaitAds();
            shadowOf(app).clearNextStartedActivities();
        }
        Activity activity = TestApp.start(deepLink);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        String tap = System.getProperty("tap");
        if (tap != null) {
            // tap is an id resource entry name, such as ll_news, resolved in the app's package.
            activity.findViewById(activity.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + text(dialog.findViewById(androidx.appcompat.R.id.alertTitle))
                    + ": " + text(dialog.findViewById(android.R.id.message)));
        }
        // Prints each started intent in the order it was started, as an intent uri, until none are
        // left.
        for (Intent started; (started = TestApp.next()) != null; ) {
            System.out.println("Opened: " + started.toUri(0));
        }
        System.out.println(activity.isFinishing() ? "The app closed" : "The app is open");
    }

    private static String text(View view) {
        return view == null ? "" : String.valueOf(((TextView) view).getText());
    }

    private static void print(View view) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // Tiles are LinearLayouts with an "ll_" id whose first child holds the label. Tiles, image
        // buttons and web views are printed without looking inside them; other view groups are
        // walked recursively.
        if (view instanceof LinearLayout && id.startsWith("ll_")) {
            System.out.println("Tile " + id + ": " + text(((ViewGroup) view).getChildAt(0)));
        } else if (view instanceof ImageButton) {
            System.out.println("Button " + id + ": " + view.getContentDescription());
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // Prints "hidden" when the view is not VISIBLE, "empty" when no url was loaded, and
            // the url otherwise.
            System.out.println("Ad view " + id + ": " + (view.getVisibility() != View.VISIBLE ? "hidden" : url == null ? "empty" : url));
        } else if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                print(((ViewGroup) view).getChildAt(k));
            }
        }
    }
}

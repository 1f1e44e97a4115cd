package com.veltarex.veltarex.helper;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.veltarex.veltarex.R;
import com.veltarex.veltarex.activity.AdConfigManager;
import com.veltarex.veltarex.model.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Work done when the app starts: the ad configuration of our server is saved into the ad store,
 * so that the next start shows the current ads
 */
public class StartupHelper {
    private static final String TAG = StartupHelper.class.getSimpleName();
    private final Context context;

    public StartupHelper(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Function to refresh the ad store off the main thread
     */
    public void start() {
        // The ad_config_url setting replaces the address of our server
        final String address = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ad_config_url", context.getString(R.string.ad_config_url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshAds(address);
            }
        }).start();
    }

    /**
     * Function to save each slot of the ad configuration (a JSON list of slots with id, status and url)
     */
    private void refreshAds(String address) {
        AdConfigManager adConfigManager = new AdConfigManager(context);
        try (InputStream in = new URL(address).openStream()) {
            JSONArray slots = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            adConfigManager.open();
            for (int k = 0; k < slots.length(); k++) {
                JSONObject slot = slots.getJSONObject(k);
                adConfigManager.saveAdConfig(slot.getInt("id"), new AdConfig(slot.optString("status"), slot.optString("url")));
            }
        } catch (Exception e) {
            Log.w(TAG, "Ad configuration not refreshed: " + e);
        } finally {
            adConfigManager.close();
        }
    }
}

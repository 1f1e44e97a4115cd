package com.veltarex.veltarex.activity;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.veltarex.veltarex.R;
import com.veltarex.veltarex.helper.StartupHelper;
import com.veltarex.veltarex.model.AdConfig;
import com.veltarex.veltarex.provider.FeedDatabaseHelper;
import com.veltarex.veltarex.service.NetworkUtil;
import com.veltarex.veltarex.view.DialogHelper;
import com.veltarex.veltarex.view.EpaperLauncher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

/**
 * This activity is the initial landing activity which is shown when the user starts the application.
 * When the application starts, adds are loaded to the both ends of the page and
 * various sub-categories are displayed
 * If the category or poll is navigated to some other page, the other pages are opened
 */
public class LadningActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LadningActivity.class.getSimpleName();
    // check for back button press
    private long lastBackPressTime;
    // Main linear layouts
    private LinearLayout epaperLayout, newsLayout, buildLayout, gamesLayout, astroLayout, healthLayout, recipeLayout,
            religiousLayout, cultureLayout, housewifeLayout, beautyLayout, gkLayout, technoLayout, childLayout,
            thoughtsLayout, entertainmentLayout, sportsLayout, jobsLayout, propertyLayout, econoLayout, travelLayout,
            quizLayout, pollLayout, contactsLayout;
    // Buttons
    private ImageButton notificationButton, feedbackButton, shareButton;
    // Ad view left and right
    private WebView leftAdWebView, rightAdWebView;
    // Deeplink
    private String deepLink;
    // Helper to open the epaper
    private EpaperLauncher epaperLauncher;
    // Dialog helper class object to show no internet
    private DialogHelper noInternetDialog;
    // Flag and url of the current ad
    private String adEnabledFlag, adUrl;
    private AdConfigManager adConfigManager;

    private AdConfig adConfig;
    private StartupHelper startupHelper;
    private FirebaseRemoteConfig remoteConfig;
    private HashMap<String, Object> remoteDefaults;
    private boolean forceUpdate;
    private String latestVersion, updateMandatory;
    private SQLiteDatabase database;

    FeedDatabaseHelper feedDatabaseHelper;
    /**
     * Function to open the sub categories
     *
     * @param number string number for corresponding sub category
     */
    private void openCategory(String number) {
        Intent i = new Intent(LadningActivity.this, HomeActivity.class);
        i.putExtra("land", number);
        startActivity(i);
    }

    /**
     * Function to open the url in web view
     *
     * @param url url string
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Function to set click listeners to the linear layouts and buttons
     */
    private void setClickListeners() {
        epaperLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        buildLayout.setOnClickListener(this);
        astroLayout.setOnClickListener(this);
        healthLayout.setOnClickListener(this);
        recipeLayout.setOnClickListener(this);
        religiousLayout.setOnClickListener(this);
        cultureLayout.setOnClickListener(this);
        housewifeLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        gkLayout.setOnClickListener(this);
        technoLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        thoughtsLayout.setOnClickListener(this);
        entertainmentLayout.setOnClickListener(this);
        sportsLayout.setOnClickListener(this);
        jobsLayout.setOnClickListener(this);
        propertyLayout.setOnClickListener(this);
        econoLayout.setOnClickListener(this);
        travelLayout.setOnClickListener(this);
        quizLayout.setOnClickListener(this);
        pollLayout.setOnClickListener(this);
        gamesLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * If the internet is available, Function to load the ad url into left and right ad view
     */
    private void loadAds() {
        if (NetworkUtil.isConnected(getApplicationContext())) {
            configureAdView(leftAdWebView, 7);
            configureAdView(rightAdWebView, 8);
        }
    }

    /**
     * Function to configure ad view with the url
     *
     * @param adWebView Ad view to be configured
     * @param adType    ad slot id
     */
    private void configureAdView(WebView adWebView, int adType) {
        // Open the ad config source
        adConfigManager.open();
        adConfig = new AdConfig();
        adConfig = adConfigManager.getAdConfig(adType);
        adEnabledFlag = adConfig.getStatus();
        // Show the ad only if it is enabled
        if (adEnabledFlag.equals("Y")) {
            // Get ad url
            adUrl = adConfig.getUrl();
            // Load ad url into adWebView
            adWebView.loadUrl(adUrl);
            adWebView.setVisibility(View.VISIBLE);
            // Use cached content when available
            adWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // Open clicked ad links in the popup
            adWebView.setWebViewClient(new AdUrlWebViewClient());
        } else {
            adWebView.setVisibility(View.GONE);
        }
        adConfigManager.close();
    }

    /**
     * The class to override the url loading process.
     * Links clicked in an ad are opened in MainBigAdPopup
     */
    private class AdUrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If the url is not empty
            if (!TextUtils.isEmpty(url)) {
                // Initialize intent
                Intent cIntent = new Intent(LadningActivity.this, MainBigAdPopup.class);
                // Put url into extra
                cIntent.putExtra("AdUrl", url);
                // Open that url in web view
                startActivity(cIntent);
            }
            return true;
        }
    }

    /**
     * If the deepLink points to our own server,
     * Function to find out where the link is taking.
     * It will open the games screen directly if the link contains 'fruitgame'.
     * Otherwise it will open the link in web view via PollActivity
     *
     * @param tempDeep deepLink
     */
    private void handleDeepLink(String tempDeep) {
        try {
            // If the url is that of our server
            if (tempDeep.contains("dailynews.example")) {
                // If the url contains any number
                if (tempDeep.matches(".*\\d.*")) {
                    // Open the matching feed entry
                    openFeedEntry(tempDeep);
                }
                // If the url contains a lowercase letter
                else if (tempDeep.matches(".*[a-z].*")) {
                    // If the link contains epaper
                    if(tempDeep.contains("epaper")) {
                        epaperLauncher.launch();
                    }
                    // If the link contains the game, open the games screen directly
                    else if (tempDeep.contains("fruitgame")) {
                        startActivity(new Intent(LadningActivity.this, MoreGames.class));
                    }
                    // Open the link in web view via PollActivity
                    else {
                        Intent mi = new Intent(LadningActivity.this, PollActivity.class);
                        mi.putExtra("poll", "dynamic");
                        mi.putExtra("dynamicUrl", tempDeep);
                        startActivity(mi);
                    }
                }
            }
            // The url contains any other server
            else {
                Intent mi = new Intent(LadningActivity.this, PollActivity.class);
                mi.putExtra("poll", "dynamic");
                mi.putExtra("dynamicUrl", tempDeep);
                startActivity(mi);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Function to show update dialog
     */
    private void showUpdateDialog() {
        int latestVersionCode = Integer.parseInt(latestVersion);
        int installedVersionCode = getVersionCode();
        // If the latest version code (received from firebase) is greater than the currently installed version code,
        // show update dialog
        if (latestVersionCode > installedVersionCode) {
            AlertDialog.Builder dialog = null;
            if (updateMandatory.equals("CM")) {
                dialog = new AlertDialog.Builder(LadningActivity.this)
                        .setTitle("Please Update App")
                        .setMessage("A new version of this app is available. Please update it")
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openUrl("https://play.google.com/store/apps/details?id=com.veltarex.veltarex");
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LadningActivity.this.finish();
                            }
                        });
            } else if (updateMandatory.equals("CO")) {
                dialog = new AlertDialog.Builder(LadningActivity.this)
                        .setTitle("Please Update App")
                        .setMessage("A new version of this app is available. Please update it")
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openUrl("https://play.google.com/store/apps/details?id=com.veltarex.veltarex");
                            }
                        })
                        .setNegativeButton("Maybe Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
            if (dialog != null) {
                dialog.setCancelable(false).show();
            }
        }
    }

    /**
     * Function to find out the currently installed version code
     *
     * @return version code
     */
    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Function to bind views
     */
    private void bindViews () {
        // Initialize all linear layouts
        epaperLayout = findViewById(R.id.ll_epaper);
        newsLayout = findViewById(R.id.ll_news);
        buildLayout = findViewById(R.id.ll_build);
        astroLayout = findViewById(R.id.ll_astro);
        healthLayout = findViewById(R.id.ll_health);
        recipeLayout = findViewById(R.id.ll_recipe);
        religiousLayout = findViewById(R.id.ll_religious);
        cultureLayout = findViewById(R.id.ll_culture);
        housewifeLayout = findViewById(R.id.ll_housewife);
        beautyLayout = findViewById(R.id.ll_beauty);
        gkLayout = findViewById(R.id.ll_gk);
        technoLayout = findViewById(R.id.ll_techno);
        childLayout = findViewById(R.id.ll_child);
        thoughtsLayout = findViewById(R.id.ll_thoughts);
        entertainmentLayout = findViewById(R.id.ll_entertainment);
        sportsLayout = findViewById(R.id.ll_sports);
        jobsLayout = findViewById(R.id.ll_jobs);
        propertyLayout = findViewById(R.id.ll_property);
        econoLayout = findViewById(R.id.ll_econo);
        travelLayout = findViewById(R.id.ll_travel);
        quizLayout = findViewById(R.id.ll_quiz);
        pollLayout = findViewById(R.id.ll_poll);
        contactsLayout = findViewById(R.id.ll_contacts);
        gamesLayout = findViewById(R.id.ll_games);
        // Initialize all the buttons
        notificationButton = findViewById(R.id.btn_notification);
        feedbackButton = findViewById(R.id.btn_feedback);
        shareButton = findViewById(R.id.btn_share);
        // Initialize epaper helper object
        epaperLauncher = new EpaperLauncher(LadningActivity.this);
        // Initialize internet dialog helper object
        noInternetDialog = new DialogHelper(LadningActivity.this);
        // Initialize ad config manager object
        adConfigManager = new AdConfigManager(this);
        // Initialize left ad webview
        leftAdWebView = findViewById(R.id.left_Ad_Main);
        // Initialize right ad webview
        rightAdWebView = findViewById(R.id.right_Ad_Main);
        // Set click listener to all linear layouts and buttons
        setClickListeners();
        // Open the deeplink
        if (getIntent() != null) {
            deepLink = getIntent().getStringExtra("DeepLink");
            // If the deeplink is not null and empty, open the content
            if (!TextUtils.isEmpty(deepLink)) {
                handleDeepLink(deepLink);
            }
        }
        // Initialize and configure ad views
        loadAds();
        // Run the startup helper
        startupHelper = new StartupHelper(LadningActivity.this);
        startupHelper.start();
        // Get remote config instance
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Default values for remote config
            remoteDefaults = new HashMap<>();
            remoteDefaults.put("force_app_update_required", true);
            // Add the latest version code to default hashmap
            remoteDefaults.put("app_latest_version", getVersionCode());
            remoteConfig.setDefaults(remoteDefaults);
            // Fetch the latest remote values
            remoteConfig.fetch(0)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                remoteConfig.activateFetched();
                                forceUpdate = remoteConfig.getBoolean("force_app_update_required");
                                // Check for forceUpdate
                                if (forceUpdate) {
                                    // If forceUpdate is true, check for the version code and corresponding message
                                    latestVersion = remoteConfig.getString("app_latest_version");
                                    updateMandatory = remoteConfig.getString("app_update_mandatory");
                                    showUpdateDialog();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFeedEntry(String link) {
        feedDatabaseHelper = new FeedDatabaseHelper(new Handler(), getApplicationContext());
        database = feedDatabaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            final Uri T_ENTRIES_URI = Uri.parse("content://com.veltarex.veltarex.provider.FeedData/all_entries");
            if (link != null) {
                link = link.trim();
                String projection[] = {"_id", "feedid", "guid"};
                cursor = database.query("entries", projection, "guid =? OR link =? ", new String[]{link, link}, null, null, null, "1");
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    long entryId = Long.parseLong(cursor.getString(cursor.getColumnIndex("_id")));
                    Intent entryIntent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(T_ENTRIES_URI, entryId));
                    startActivity(entryIntent);
                } else {
                    Intent i = new Intent(LadningActivity.this, PollActivity.class);
                    i.putExtra("poll", "dynamic");
                    i.putExtra("dynamicUrl", link);
                    startActivity(i);
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
            database.close();
        }

    }

    @Override
    public void onBackPressed() {
        // If the back button press interval is less than 5000ms, close the layout
        if (lastBackPressTime + 5000 > System.currentTimeMillis()) {
            super.onBackPressed (); // To close the layout
            return;
        }
        else {
            // If the back button press interval is greater than 5000ms, Show a message for toast
            Toast.makeText (getBaseContext (), "Press again to close", Toast.LENGTH_SHORT).show ();
        }
        // Update last back press interval
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Open epaper
        if (vId == R.id.ll_epaper) {
            epaperLauncher.launch();
        }
        // Open news category
        if (vId == R.id.ll_news) {
            openCategory("2");
        }
        // Open build category
        if (vId == R.id.ll_build) {
            openCategory("3");
        }
        // Open astro category
        if (vId == R.id.ll_astro) {
            openCategory("4");
        }
        // Open health category
        if (vId == R.id.ll_health) {
            openCategory("5");
        }
        // Open recipes category
        if (vId == R.id.ll_recipe) {
            openCategory("6");
        }
        // Open religious category
        if (vId == R.id.ll_religious) {
            openCategory("7");
        }
        // Open culture category
        if (vId == R.id.ll_culture) {
            openCategory("8");
        }
        // Open housewife category
        if (vId == R.id.ll_housewife) {
            openCategory("9");
        }
        // Open beauty category
        if (vId == R.id.ll_beauty) {
            openCategory("10");
        }
        // Open gk category
        if (vId == R.id.ll_gk) {
            openCategory("11");
        }
        // Open techno category
        if (vId == R.id.ll_techno) {
            openCategory("12");
        }
        // Open child category
        if (vId == R.id.ll_child) {
            openCategory("13");
        }
        // Open thoughts category
        if (vId == R.id.ll_thoughts) {
            openCategory("14");
        }
        // Open entertainment category
        if (vId == R.id.ll_entertainment) {
            openCategory("15");
        }
        // Open sports category
        if (vId == R.id.ll_sports) {
            openCategory("16");
        }
        // Open jobs category
        if (vId == R.id.ll_jobs) {
            openCategory("17");
        }
        // Open property category
        if (vId == R.id.ll_property) {
            openCategory("18");
        }
        // Open economics category
        if (vId == R.id.ll_econo) {
            openCategory("19");
        }
        // Open travel category
        if (vId == R.id.ll_travel) {
            openCategory("20");
        }
        // Open quiz category
        if (vId == R.id.ll_quiz) {
            // If the internet is available,
            if (NetworkUtil.isConnected(getApplicationContext())) {
                // Open quiz category in poll activity
                Intent intent = new Intent(getApplicationContext(), PollActivity.class);
                intent.putExtra("poll", "quiz");
                startActivity(intent);
            }
            // If the internet is not available
            else {
                // Show no internet dialog
                noInternetDialog.show(getResources().getString(R.string.no_internet), getResources().getString(R.string.no_internet_msg));
            }
        }
        // Open poll category
        if (vId == R.id.ll_poll) {
            // If the internet is available
            if (NetworkUtil.isConnected(getApplicationContext())) {
                // Open poll category in poll activity
                Intent intent = new Intent(getApplicationContext(), PollActivity.class);
                intent.putExtra("poll", "poll");
                startActivity(intent);
            }
            // If the internet is not available
            else {
                // Show no internet dialog
                noInternetDialog.show(getResources().getString(R.string.no_internet), getResources().getString(R.string.no_internet_msg));
            }
        }
        // Open gaming category
        if (vId == R.id.ll_games) {
            // Open the more games screen
            startActivity(new Intent(getApplicationContext(), MoreGames.class));
        }
        // Open contacts screen
        if (vId == R.id.ll_contacts) {
            Intent contactIntent = new Intent(getApplicationContext(), Expandable.class);
            contactIntent.putExtra("contact", "emergency");
            startActivity(contactIntent);
        }
        // Open notification screen if the notification button is clicked
        if (vId == R.id.btn_notification) {
            Intent notificationIntent = new Intent(getApplicationContext(), GcmNotification.class);
            notificationIntent.putExtra("url", "");
            startActivity(notificationIntent);
        }
        // Open share content if share button is clicked
        if (vId == R.id.btn_share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "DailyNews App");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Track Ahmednagar Local News with DailyNews App. Click this link to Download & Install Android App\nhttps://dailynews.example/app");
            startActivity(Intent.createChooser(sharingIntent, "Share Application Via"));
        }
        // Open feedback screen if the feedback button is clicked
        if (vId == R.id.btn_feedback) {
            Intent feedbackIntent = new Intent(getApplicationContext(), Feedback.class);
            startActivity(feedbackIntent);
        }
    }

    /**
     * A lifecycle function which will be executed when the app starts
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ladning);
        bindViews();
    }
}

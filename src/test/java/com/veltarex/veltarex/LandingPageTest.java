/*
 * Tests the landing page under Robolectric: tile and button taps, the contact list, the double
 * back press, deep links checked against feed entries, and the update dialog driven by remote
 * values. Each action is judged by the intent it started, read with next(), and web screens are
 * opened to read their loaded url with pageOf. Remote values go into a temp properties file whose
 * path is set in the "remote_config_file" system property and cleared after each test.
 */
package com.veltarex.veltarex;

import static com.veltarex.veltarex.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltarex.veltarex.activity.*;
import com.veltarex.veltarex.provider.FeedDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    /**
     * A deep link that matches a stored entry resolves to this prefix followed by the entry's row
     * id.
     */
    private static final String ENTRIES = "content://com.veltarex.veltarex.provider.FeedData/all_entries/";

    // Tap a view of the landing page and return the screen it opened
    private static Intent tap(Activity landing, int viewId) {
        landing.findViewById(viewId).performClick();
        // This is null when the tap started nothing, as in the offline case.
        return next();
    }

    // Start the app with the deep link and return the screen it opened
    private static Intent follow(String deepLink) throws Exception {
        TestApp.start(deepLink);
        return next();
    }

    /**
     * Checks that the deep link reaches PollActivity as poll "dynamic" and that the page
     * PollActivity loads is the link itself.
     */
    private static void assertOpensInPollActivity(String deepLink) throws Exception {
        Intent intent = follow(deepLink);
        assertEquals("dynamic", intent.getStringExtra("poll"));
        assertEquals(deepLink, pageOf(open(PollActivity.class, intent)));
    }

    /**
     * Inserts an entry directly into the feed database; the returned row id is the one the entry's
     * deep-link uri must end with.
     */
    private static long addEntry(String guid, String link) {
        SQLiteDatabase database = new FeedDatabaseHelper(new Handler(), RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("guid", guid);
        values.put("link", link);
        long id = database.insert("entries", null, values);
        database.close();
        return id;
    }

    // Start the app with these remote values
    private static Activity startWith(String values) throws Exception {
        // Each call writes a new temp file, deleted when the JVM exits; the property is set before
        // the start so the app can read it.
        File file = File.createTempFile("remote", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), values.getBytes());
        System.setProperty("remote_config_file", file.getPath());
        return TestApp.start(null);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs the work that the click posted, such as dismissing the dialog,
     * before the test checks the result.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearRemoteValues() {
        // Clearing the property keeps one test's remote values out of the next test's start.
        System.clearProperty("remote_config_file");
    }

    @Test
    public void launcherStartsTheLandingPageWithItsTiles() throws Exception {
        Activity landing = TestApp.start(null);
        assertTrue(landing instanceof LadningActivity);
        // The parent of ll_contacts is the GridLayout of tiles, which must hold 24 children.
        assertEquals(24, ((GridLayout) landing.findViewById(R.id.ll_contacts).getParent()).getChildCount());
    }

    @Test
    public void categoryTilesOpenTheirCategoryPage() throws Exception {
        Activity landing = TestApp.start(null);
        Intent intent = tap(landing, R.id.ll_news);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The news tile carries land "2", so HomeActivity builds SERVER + "category/2"; the travel
        // tile carries "20".
        assertEquals(SERVER + "category/2", pageOf(open(HomeActivity.class, intent)));
        assertEquals("20", tap(landing, R.id.ll_travel).getStringExtra("land"));
    }

    @Test
    public void quizAndPollOpenOnlineOnly() throws Exception {
        Activity landing = TestApp.start(null);
        // The quiz tile's poll value becomes the path, so the page is SERVER + "quiz".
        assertEquals(SERVER + "quiz", pageOf(open(PollActivity.class, tap(landing, R.id.ll_quiz))));
        assertEquals("poll", tap(landing, R.id.ll_poll).getStringExtra("poll"));
        offline();
        // While offline, the poll tap must start nothing and show the no_internet_msg dialog
        // instead.
        assertNull(tap(landing, R.id.ll_poll));
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(landing.getString(R.string.no_internet_msg), message.getText().toString());
    }

    @Test
    public void tilesAndButtonsOpenTheirScreens() throws Exception {
        Activity landing = TestApp.start(null);
        // Epaper goes through PollActivity with a dynamicUrl; games, notifications and feedback
        // each open their own WebPageActivity subclass.
        assertEquals(SERVER + "epaper", pageOf(open(PollActivity.class, tap(landing, R.id.ll_epaper))));
        assertEquals(SERVER + "games", pageOf(open(MoreGames.class, tap(landing, R.id.ll_games))));
        assertEquals(SERVER + "notifications", pageOf(open(GcmNotification.class, tap(landing, R.id.btn_notification))));
        assertEquals(SERVER + "feedback", pageOf(open(Feedback.class, tap(landing, R.id.btn_feedback))));
        Intent share = tap(landing, R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps a text intent, and that text must contain the server's "app"
        // page.
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(SERVER + "app"));
    }

    @Test
    public void contactsTileListsTheEmergencyNumbers() throws Exception {
        ViewGroup content = open(Expandable.class, tap(TestApp.start(null), R.id.ll_contacts)).findViewById(android.R.id.content);
        ExpandableListAdapter list = ((ExpandableListView) content.getChildAt(0)).getExpandableListAdapter();
        // The contacts array holds three names; index 2, "Ambulance", has its number as its only
        // child.
        assertEquals(3, list.getGroupCount());
        assertEquals(Collections.singletonMap("name", "Ambulance"), list.getGroup(2));
        assertEquals(Collections.singletonMap("number", "108"), list.getChild(2, 0));
    }

    @Test
    public void backClosesOnTheSecondPress() throws Exception {
        Activity landing = TestApp.start(null);
        landing.onBackPressed();
        assertFalse(landing.isFinishing());
        // The first back press only shows this toast; the second finishes the landing page.
        assertEquals("Press again to close", ShadowToast.getTextOfLatestToast());
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void deepLinkOfAnEntryOpensTheEntry() throws Exception {
        // One entry matches by guid and the other by link. The first entry's link points
        // elsewhere, so the page PollActivity loads shows that it read the row.
        long byGuid = addEntry(SERVER + "news/101", "https://dailynews.example/story?id=101");
        long byLink = addEntry("guid-102", SERVER + "news/102");
        Intent intent = follow(SERVER + "news/101");
        assertEquals(ENTRIES + byGuid, intent.getDataString());
        // resolveActivity checks that the manifest sends this entries-uri intent to PollActivity.
        assertEquals(PollActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        assertEquals("https://dailynews.example/story?id=101", pageOf(open(PollActivity.class, intent)));
        assertEquals(ENTRIES + byLink, follow(SERVER + "news/102").getDataString());
        // No entry holds news/104, so it must open as a dynamic page.
        assertOpensInPollActivity(SERVER + "news/104");
    }

    @Test
    public void otherDeepLinksOpenTheirScreens() throws Exception {
        assertEquals(SERVER + "epaper", follow(SERVER + "epaper").getStringExtra("dynamicUrl"));
        // The fruitgame link must open MoreGames.
        assertEquals(MoreGames.class.getName(), follow(SERVER + "fruitgame").getComponent().getClassName());
        assertOpensInPollActivity(SERVER + "about");
        // Links to other hosts must also open unchanged in PollActivity.
        assertOpensInPollActivity("https://elsewhere.example/page");
    }

    @Test
    public void newerMandatoryVersionMustBeInstalled() throws Exception {
        // A newer latest version with "CM" shows a dialog; the positive button must open the Play
        // Store listing, and the negative button must close the app.
        startWith("app_latest_version=2\napp_update_mandatory=CM\n");
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.veltarex.veltarex", store.getDataString());
        Activity landing = startWith("app_latest_version=2\napp_update_mandatory=CM\n");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void newerOptionalVersionMayWait() throws Exception {
        // A newer latest version with "CO" offers "Maybe Later"; pressing it must dismiss the
        // dialog and keep the landing page open.
        Activity landing = startWith("force_app_update_required=true\napp_latest_version=2\napp_update_mandatory=CO\n");
        assertEquals("Maybe Later", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void noUpdateDialogWithoutANewerVersionToForce() throws Exception {
        // Three starts: latest version 1, force_app_update_required=false, and no remote values.
        // The latest dialog stays null only if none of them showed a dialog.
        startWith("app_latest_version=1\napp_update_mandatory=CM\n");
        startWith("force_app_update_required=false\napp_latest_version=2\napp_update_mandatory=CM\n");
        // Cleared here so that the third start runs without remote values.
        System.clearProperty("remote_config_file");
        TestApp.start(null);
        assertNull(dialog());
    }
}

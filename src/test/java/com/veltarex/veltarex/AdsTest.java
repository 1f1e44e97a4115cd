/*
 * Tests the ad slots under Robolectric. Slots 7 and 8 of the ad store feed the landing page's left
 * and right ad web views, and a link followed in an ad opens MainBigAdPopup. Other tests check the
 * popup's web client, back key and file chooser. The last test serves a JSON ad list from a local
 * HTTP server and checks that one start stores it for the next start.
 */
package com.veltarex.veltarex;

import static com.veltarex.veltarex.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.*;

import com.sun.net.httpserver.HttpServer;
import com.veltarex.veltarex.activity.AdConfigManager;
import com.veltarex.veltarex.activity.MainBigAdPopup;
import com.veltarex.veltarex.model.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * AD is the url stored for every slot and loaded by the popup; LINK is the link followed
     * inside an ad or the popup.
     */
    private static final String AD = "https://ads.example/left.html";
    private static final String LINK = "https://ads.example/offer";

    /**
     * Writes one slot with url AD directly into the ad store, replacing any earlier row for that
     * slot, then closes the store.
     */
    private static void storeAd(int slot, String status) {
        AdConfigManager store = new AdConfigManager(RuntimeEnvironment.getApplication());
        store.open();
        store.saveAdConfig(slot, new AdConfig(status, AD));
        store.close();
    }

    /**
     * Opens the popup directly with AdUrl set to AD, without going through the landing page.
     */
    private static MainBigAdPopup popup() {
        return open(MainBigAdPopup.class, new Intent().putExtra("AdUrl", AD));
    }

    @Test
    public void slotsWithStatusYShowTheirAdOthersAreHidden() throws Exception {
        // Slot 7 has status "Y" and must show; slot 8 has "N" and must stay hidden.
        storeAd(7, "Y");
        storeAd(8, "N");
        Activity landing = TestApp.start(null);
        WebView left = landing.findViewById(R.id.left_Ad_Main), right = landing.findViewById(R.id.right_Ad_Main);
        assertEquals(AD, shadowOf(left).getLastLoadedUrl());
        assertEquals(View.VISIBLE, left.getVisibility());
        // The hidden slot must be GONE and also never given a url.
        assertNull(shadowOf(right).getLastLoadedUrl());
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void offlineNoAdLoads() throws Exception {
        storeAd(7, "Y");
        // The ad is stored before going offline, so only the connection check can keep the ad from
        // loading.
        offline();
        assertNull(shadowOf((WebView) TestApp.start(null).findViewById(R.id.left_Ad_Main)).getLastLoadedUrl());
    }

    @Test
    public void linkFollowedInAnAdOpensThePopup() throws Exception {
        storeAd(8, "Y");
        WebView right = TestApp.start(null).findViewById(R.id.right_Ad_Main);
        // Returning true means the ad view does not navigate itself; the test then expects the
        // link to reach MainBigAdPopup through AdUrl.
        assertTrue(shadowOf(right).getWebViewClient().shouldOverrideUrlLoading(right, LINK));
        Intent intent = next();
        assertEquals(MainBigAdPopup.class.getName(), intent.getComponent().getClassName());
        assertEquals(LINK, intent.getStringExtra("AdUrl"));
    }

    @Test
    public void popupOpensPdfOutsideAndOtherLinksInPlace() {
        WebView web = popup().findViewById(R.id.web_big_adpopup);
        assertEquals(AD, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link ending in ".pdf" must start another activity with the link as its data and leave
        // the popup on AD. Any other link must load in the popup and start nothing.
        client.shouldOverrideUrlLoading(web, LINK + ".pdf");
        assertEquals(Uri.parse(LINK + ".pdf"), next().getData());
        assertEquals(AD, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, LINK);
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        assertNull(next());
    }

    /**
     * Every method of this proxy returns mainFrame, so isForMainFrame() answers with it; calling a
     * method that does not return a boolean would fail.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void popupClosesOnPageErrorsNotOnPartsAndOnItsCloseButton() {
        MainBigAdPopup popup = popup();
        WebView web = popup.findViewById(R.id.web_big_adpopup);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Errors on requests that are not the main frame must leave the popup open; only the
        // main-frame HTTP error below may finish it.
        client.onReceivedError(web, request(false), null);
        client.onReceivedHttpError(web, request(false), null);
        assertFalse(popup.isFinishing());
        client.onReceivedHttpError(web, request(true), null);
        assertTrue(popup.isFinishing());
        // A fresh popup is needed because the first one is already finishing.
        popup = popup();
        popup.findViewById(R.id.btn_close_adpopup).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupBackGoesBackInHistoryElseCloses() {
        MainBigAdPopup popup = popup();
        WebView web = popup.findViewById(R.id.web_big_adpopup);
        // With two history entries, the first back press must call goBack once and keep the popup;
        // the second press must close it.
        shadowOf(web).pushEntryToHistory(AD);
        shadowOf(web).pushEntryToHistory(LINK);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(popup.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(popup.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupHandsTheChosenFileToThePage() {
        MainBigAdPopup popup = popup();
        WebView web = popup.findViewById(R.id.web_big_adpopup);
        // The one-element array lets the lambda keep the uris it receives.
        Uri[][] received = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> received[0] = files, null);
        Uri file = Uri.parse("content://media/file/1");
        // Answers the chooser that the popup started for a result with RESULT_OK and the file as
        // data; the page's callback must receive exactly that one uri.
        shadowOf(popup).receiveResult(shadowOf(popup).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received[0]);
    }

    @Test
    public void startupStoresTheAdsOurServerServesForTheNextStart() throws Exception {
        // Slot 8 has no url, so StartupHelper's optString stores "" for it.
        byte[] ads = ("[{\"id\": 7, \"status\": \"Y\", \"url\": \"" + AD + "\"}, {\"id\": 8, \"status\": \"N\"}]").getBytes();
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads.json", exchange -> {
            exchange.sendResponseHeaders(200, ads.length);
            exchange.getResponseBody().write(ads);
            exchange.close();
        });
        server.start();
        try {
            // commit writes the preference synchronously, so the start that follows already sees
            // the local address.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("ad_config_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ads.json").commit();
            TestApp.start(null);
            // The first start fetches on a background thread; awaitAds polls the store up to 50
            // times at 100 ms, about 5 seconds, until slot 7 or 8 holds a status.
            TestApp.awaitAds();
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so this second start can show only what the store holds.
        Activity landing = TestApp.start(null);
        assertEquals(AD, shadowOf((WebView) landing.findViewById(R.id.left_Ad_Main)).getLastLoadedUrl());
        assertEquals(View.GONE, landing.findViewById(R.id.right_Ad_Main).getVisibility());
    }
}

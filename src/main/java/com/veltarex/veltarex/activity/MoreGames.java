/*
 * Shows the server's "games" page in WebPageActivity's web view.
 */
package com.veltarex.veltarex.activity;

/**
 * The games page
 */
public class MoreGames extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return serverPage("games");
    }
}

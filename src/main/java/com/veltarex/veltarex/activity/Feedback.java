/*
 * Shows the server's "feedback" page in WebPageActivity's web view.
 */
package com.veltarex.veltarex.activity;

/**
 * The feedback page
 */
public class Feedback extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return serverPage("feedback");
    }
}

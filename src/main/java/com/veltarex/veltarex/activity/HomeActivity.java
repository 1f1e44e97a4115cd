package com.veltarex.veltarex.activity;

/**
 * The page of the category named by extra "land"
 */
public class HomeActivity extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return serverPage("category/" + getIntent().getStringExtra("land"));
    }
}

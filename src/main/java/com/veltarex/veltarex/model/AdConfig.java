package com.veltarex.veltarex.model;

/**
 * One ad slot: its status ("Y" when the ad is shown) and the url of the ad
 */
public class AdConfig {
    private String status = "";
    private String url = "";

    public AdConfig() {
    }

    public AdConfig(String status, String url) {
        this.status = status;
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}

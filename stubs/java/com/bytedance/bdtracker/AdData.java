package com.bytedance.bdtracker;

/**
 * Plain stand-in for the scene ad SDK's native ad data, written from this app's calls. No ad is
 * ever loaded here, so {@link AdController} hands out none.
 */
public class AdData {
    private String title;

    public String getTitle() {
        return title;
    }
}

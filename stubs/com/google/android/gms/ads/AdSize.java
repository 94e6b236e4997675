/*
 * Stand-in for the ad service's AdSize: an ad's width and height in dp. No ad library is served
 * to this build.
 */
package com.google.android.gms.ads;

public class AdSize {

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

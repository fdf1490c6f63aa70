// Stand-in for Play services location: the update interval, fastest interval and priority asked for.
package com.google.android.gms.location;

/**
 * Real setters chain; these return void.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;
    int priority = PRIORITY_HIGH_ACCURACY;

    /** Sets the interval in ms. */
    public void setInterval(long millis) {
        interval = millis;
    }

    /** Sets the fastest interval in ms. */
    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }

    /** Sets the priority. */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}

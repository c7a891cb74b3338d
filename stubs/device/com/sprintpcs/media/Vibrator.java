// Stand-in for a phone maker's device API (Sprint media), which cannot be had here: there is no
// vibration motor, so it reports the request on standard output.
package com.sprintpcs.media;

public class Vibrator {
    public static void vibrate(int ms) {
        System.out.println("sprint: vibrate " + ms + " ms");
    }
}

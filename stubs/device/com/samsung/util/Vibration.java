// Stand-in for a phone maker's device API (Samsung util), which cannot be had here: there is no
// vibration motor, so it reports the request on standard output.
package com.samsung.util;

public class Vibration {
    public static void start(int duration, int strength) {
        System.out.println("samsung: vibrate " + duration + " ms, strength " + strength);
    }
}

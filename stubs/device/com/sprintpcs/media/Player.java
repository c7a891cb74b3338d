// Stand-in for a phone maker's device API (Sprint media), which cannot be had here: there is no
// sound device, so it reports on standard output what it would play or stop.
package com.sprintpcs.media;

public class Player {
    private static Clip current;

    public static void play(Clip clip, int repeat) {
        current = clip;
        if (clip != null) {
            System.out.println("sprint: play " + clip.type + " " + clip.data.length
                    + " bytes, repeat " + repeat);
        }
    }

    public static void stop() {
        if (current != null) {
            System.out.println("sprint: stop");
            current = null;
        }
    }
}

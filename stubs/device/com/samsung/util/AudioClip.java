// Stand-in for a phone maker's device API (Samsung util), which cannot be had here: it keeps the
// clip it is given and, with no sound device, reports on standard output what it would play.
package com.samsung.util;

public class AudioClip {
    private final int format;
    private final int length;

    public AudioClip(int format, byte[] data, int offset, int length) {
        if (data == null || offset < 0 || offset + length > data.length) {
            throw new IllegalArgumentException();
        }
        this.format = format;
        this.length = length;
    }

    public void play(int times, int volume) {
        System.out.println("samsung: play format " + format + " " + length + " bytes, " + times
                + " times, volume " + volume);
    }

    public void stop() {
        System.out.println("samsung: stop");
    }
}

// Stand-in for a phone maker's device API (Sprint media), which cannot be had here: it keeps the
// clip it is given so that Player can report it.
package com.sprintpcs.media;

public class Clip {
    final byte[] data;
    final String type;

    public Clip(byte[] data, String type, int priority, int vibration) {
        this.data = data;
        this.type = type;
    }
}

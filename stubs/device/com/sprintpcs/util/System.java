// Stand-in for a phone maker's device API (Sprint util), which cannot be had here: there is no
// browser to open on exit, so it reports the exit URI on standard output.
package com.sprintpcs.util;

public class System {
    public static void setExitURI(String uri) {
        java.lang.System.out.println("sprint: exit URI " + uri);
    }
}

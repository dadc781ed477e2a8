/*
 * Stand-in for the phone vendor's display hardware interface (com.sec.android.hardware.SecHardwareInterface).
 * This machine has no display timing controller to switch, so no mode is ever set.
 */
package com.sec.android.hardware;

public class SecHardwareInterface {
    public static boolean setTconUIMode(int mode) {
        return false;
    }
}

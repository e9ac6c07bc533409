/*
 * Stand-in for the plug-in APK loader host (com.limpoxe.fairy.core.FairyGlobal): no plug-in host
 * runs here, so the switch changes nothing.
 */
package com.limpoxe.fairy.core;

public class FairyGlobal {

    /**
     * Empty body: the flag is not kept here, unlike the library, which stores it.
     */
    public static void setLocalHtmlenable(boolean enable) {
    }
}

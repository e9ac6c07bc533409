/*
 * Stand-in for the plug-in APK loader host (com.limpoxe.fairy.manager.PluginManagerHelper): no
 * plug-in host runs here, so a downloaded plug-in APK is not loaded; installing answers whether
 * its file is there.
 */
package com.limpoxe.fairy.manager;

import java.io.File;

public class PluginManagerHelper {

    public static final int SUCCESS = 0;
    public static final int SRC_FILE_NOT_FOUND = 1;

    /**
     * Only checks that the file exists; the library also parses and installs the APK.
     */
    public static int installPlugin(String srcFile) {
        return srcFile != null && new File(srcFile).isFile() ? SUCCESS : SRC_FILE_NOT_FOUND;
    }
}

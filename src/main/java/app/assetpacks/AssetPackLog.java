/*
 * Sends asset pack error messages to the Android log at error level, all through the one shared
 * LOGGER instance.
 */
package app.assetpacks;

import android.util.Log;

/**
 * Writes the asset pack messages to the Android log.
 */
public final class AssetPackLog {

    public static final AssetPackLog LOGGER = new AssetPackLog("AssetPacks");

    private final String tag;

    private AssetPackLog(String tag) {
        this.tag = tag;
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}

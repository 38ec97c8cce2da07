/*
 * Keeps a single ads-shown flag in private SharedPreferences next to a fixed table of category
 * ids; apply() writes the flag asynchronously.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    public static int[] adCategoryIds = new int[]{
            -1,
            8,
            18,
            19,
            20,
            21,
            22,
    };

    public static void setShowAds(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("show_ads", value).apply();
    }

    public static boolean isShowAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // With no stored value this returns true, so ads show until setShowAds(false) has been
        // saved.
        return prefs.getBoolean("show_ads", true);
    }
}

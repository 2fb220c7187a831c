/*
 * Static helpers for the dialogs and controllers: logging under one tag, one-time ImageLoader
 * setup, saving an online JSON config into the default shared preferences and announcing it, and
 * checking whether a package is installed.
 */
package com.brarilio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

import java.util.Iterator;

public class Utils {

    public static void log(String msg) {
        Log.i("AllNew", msg);
    }

    /**
     * Initialises the shared ImageLoader unless the app has already done so.
     */
    public static void init(Context context) {
        // Checking first means later calls do nothing once the shared loader has been set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    /**
     * Keeps every value of a JSON object config as an app setting and tells listeners of
     * EventCenter.eventConfigChanged; a missing or malformed config is logged and ignored.
     */
    public static void applyConfig(Context context, String config) {
        // Covers both null and "", so nothing is stored and no event is sent.
        if (TextUtils.isEmpty(config)) {
            log("applyConfig: no config");
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as a string: {"n":2} stores "2", and a nested object
                // stores its JSON text.
                editor.putString(key, json.get(key).toString());
            }
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        } catch (Exception e) {
            // A parse failure returns before the editor is even created, so a malformed config
            // writes nothing, sends no event and leaves earlier settings as they were.
            log("applyConfig " + e.toString());
            return;
        }
        // Reached only when the config was parsed and stored.
        EventCenter.getInstance().dispatch(EventCenter.eventConfigChanged);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

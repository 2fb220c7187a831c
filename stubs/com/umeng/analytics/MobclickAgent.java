// Stand-in for Umeng's analytics and online-config API, which the served jars lack. It replaces
// the online-config server with a JSON file named by the system property umeng.online.config;
// analytics sessions are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public class MobclickAgent {
    private static JSONObject params = new JSONObject();
    private static UmengOnlineConfigureListener listener;

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener configureListener) {
        listener = configureListener;
    }

    /**
     * Reads the parameters from the file, keeps them and hands them to the listener; with no
     * readable file nothing is delivered.
     */
    public static void updateOnlineConfig(Context context) {
        String path = System.getProperty("umeng.online.config");
        if (path == null) {
            Log.i("MobclickAgent", "no online config set");
            return;
        }
        try {
            params = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        } catch (Exception e) {
            Log.i("MobclickAgent", "online config " + e);
            return;
        }
        if (listener != null) {
            // Delivered at once on the calling thread, whereas the real SDK waits for a server
            // reply.
            listener.onDataReceived(params);
        }
    }

    /**
     * The parameter's value as text; an unknown key gives an empty string.
     */
    public static String getConfigParams(Context context, String key) {
        return params.optString(key);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }
}

/*
 * A rating prompt whose text, icon URL and target package come from the online JSON parameter
 * under KEY_RATE_DIALOG, with fixed defaults when that parameter is missing or unparsable.
 * BaseDialog reads the values through the overridden getters. The icon comes from the shared
 * customIcon once a bitmap has been preloaded. With finishOnClose set, dismissing closes the host
 * activity, and the process is killed if the host cannot be treated as an Activity.
 */
package com.brarilio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RateDialog extends BaseDialog {
    private String title = "Tip";
    private String message = "Do you like it?";
    private String iconUrl = null;
    private String packageName = null;
    private String yesText = "YES";
    private String noText = "NO";
    private String footerText = "";
    public boolean finishOnClose = false;
    /**
     * Static and shared by every instance; MainController's preload sets it.
     */
    public static Bitmap customIcon = null;
    private Context hostContext = null;

    public RateDialog(Context cxt) {
        super(cxt);
        hostContext = cxt;
        loadConfig(cxt);
    }

    private void loadConfig(Context cxt) {
        String jsonString = MobclickAgent.getConfigParams(cxt, ConfigKeys.KEY_RATE_DIALOG);
        try {
            // A null or non-JSON string throws here and leads to the defaults in the catch.
            JSONObject jsonObject = new JSONObject(jsonString);
            title = jsonObject.optString(ConfigKeys.KEY_TITLE, "Tip");
            message = jsonObject.optString(ConfigKeys.KEY_MESSAGE, "Do you like it ?");
            // optString without a default returns "" for a missing key, so iconUrl and footerText
            // are non-null after a successful parse.
            iconUrl = jsonObject.optString(ConfigKeys.KEY_ICON_URL);
            // A missing package key gives the app's own package, as the catch path does.
            packageName = jsonObject.optString(ConfigKeys.KEY_PACKAGE, cxt.getPackageName());
            yesText = jsonObject.optString(ConfigKeys.KEY_YES_TEXT, ConfigKeys.DEFAULT_YES_TEXT);
            noText = jsonObject.optString(ConfigKeys.KEY_NO_TEXT, ConfigKeys.DEFAULT_NO_TEXT);
            footerText = jsonObject.optString(ConfigKeys.KEY_FOOTER_TEXT);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.log(e.toString());
            // footerText keeps its empty initial value here. The negative text falls back to
            // lower-case "no", unlike the try branch's default.
            title = "Tip";
            message = "Do you like it?";
            iconUrl = "";
            packageName = cxt.getPackageName();
            yesText = "YES";
            noText = "no";
        }
    }

    public boolean isPackageInstalled() {
        // True when the configured target package is installed; MainController then shows
        // FallbackDialog instead of this dialog.
        return Utils.isPackageInstalled(getContext(), packageName);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    String getSubtitle() {
        return null;
    }

    @Override
    String getPositiveText() {
        return yesText;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    BitmapDrawable getIconDrawable() {
        if (customIcon != null) {
            // Each call wraps the shared bitmap in a new drawable.
            return new BitmapDrawable(getContext().getResources(), customIcon);
        } else {
            return super.getIconDrawable();
        }
    }

    @Override
    String getTitle() {
        return title;
    }

    @Override
    String getNegativeText() {
        return noText;
    }

    @Override
    String getTargetPackage() {
        return packageName;
    }

    @Override
    public boolean shouldFinishActivity() {
        return finishOnClose;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (finishOnClose) {
            try {
                // A host that is not an Activity throws ClassCastException, which the catch
                // handles by killing the process.
                Activity act = (Activity) hostContext;
                act.finish();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("AllNew", e.toString());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    public String getFooterText() {
        return footerText;
    }
}

package com.brarilio;

/**
 * Keys of the online config and of the objects it holds, with the default rate-dialog button texts.
 */
public final class ConfigKeys {
    // Top-level online config parameters; the ad config itself is read as "u_ad".
    public static final String KEY_EXTRA_CONFIG = "u_extra";
    public static final String KEY_GIVE_CONFIG = "u_give";
    public static final String KEY_RATE_DIALOG = "u_rate";

    // Ad config: the "control" object and the ad id object.
    public static final String KEY_BANNER = "banner";
    public static final String KEY_END_INTER = "endinter";
    public static final String KEY_BANNER_INTERVAL = "bannerinterval";
    /**
     * Holds the three ad unit ids below, beside "control" in the ad config.
     */
    public static final String KEY_AD_IDS = "appid";
    public static final String KEY_BANNER_ID = "bannerid";
    public static final String KEY_BOOT_INTER_ID = "bootinterid";
    public static final String KEY_END_INTER_ID = "endinterid";

    // Rate dialog config.
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ICON_URL = "icon";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_YES_TEXT = "yes";
    public static final String KEY_NO_TEXT = "no";
    public static final String KEY_FOOTER_TEXT = "footer";

    /**
     * Used when the rate config gives no button text; ExitDialog uses them too.
     */
    public static final String DEFAULT_YES_TEXT = "YES";
    public static final String DEFAULT_NO_TEXT = "NO";

    /**
     * Holds constants only and is never instantiated.
     */
    private ConfigKeys() {
    }
}

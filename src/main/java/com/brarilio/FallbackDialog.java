package com.brarilio;

import android.content.Context;

/**
 * The rate prompt for this app itself.
 */
public class FallbackDialog extends RateDialog {

    public FallbackDialog(Context context) {
        super(context);
    }

    /**
     * Sends the store link to this app's own package name.
     */
    @Override
    String getTargetPackage() {
        return getContext().getPackageName();
    }
}

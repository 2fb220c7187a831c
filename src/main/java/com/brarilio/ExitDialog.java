/*
 * Confirms leaving with fixed texts. Through BaseDialog, NO only dismisses, and YES finishes the
 * host activity without opening any store page, because no target package is set.
 */
package com.brarilio;

import android.content.Context;

/**
 * Asks whether to leave: yes finishes the host activity, no only closes.
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    String getTitle() {
        return "Exit";
    }

    @Override
    String getMessage() {
        return "Do you want to leave?";
    }

    @Override
    String getPositiveText() {
        return ConfigKeys.DEFAULT_YES_TEXT;
    }

    @Override
    String getNegativeText() {
        return ConfigKeys.DEFAULT_NO_TEXT;
    }

    /**
     * Makes the positive button call finish() on the host when the host is an Activity.
     */
    @Override
    boolean shouldFinishActivity() {
        return true;
    }
}

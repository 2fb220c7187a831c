package com.brarilio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with an icon, title, optional subtitle, message, a positive and a negative button and a
 * footer. The positive button opens the store page of getTargetPackage(), if any, and finishes the
 * host activity when shouldFinishActivity() is true; every close calls onDismiss().
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Kept separately because a Dialog's getContext() returns a themed wrapper, so the instanceof
     * Activity check and finish() in onPositive need the context as passed in.
     */
    private final Context host;

    public BaseDialog(Context context) {
        super(context);
        host = context;
        // A Dialog holds only one OnDismissListener, so any later setOnDismissListener call on
        // this dialog would replace this one and stop onDismiss() from running.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.onDismiss();
            }
        });
    }

    abstract String getTitle();

    abstract String getMessage();

    abstract String getPositiveText();

    abstract String getNegativeText();

    /**
     * Optional texts default to null, which addText turns into no view at all rather than an empty
     * line.
     */
    String getSubtitle() {
        return null;
    }

    String getFooterText() {
        return null;
    }

    /**
     * Null or empty means the positive button starts no store page and goes straight on to the
     * finish check and dismissal.
     */
    String getTargetPackage() {
        return null;
    }

    boolean shouldFinishActivity() {
        return false;
    }

    /**
     * The app's launcher icon.
     */
    BitmapDrawable getIconDrawable() {
        // Decodes the resource named by the application's icon id into a new bitmap on every call;
        // subclasses may return a different drawable.
        return new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(
                getContext().getResources(), getContext().getApplicationInfo().icon));
    }

    /**
     * Empty hook that runs after every dismissal, whether it comes from either button or from any
     * other close.
     */
    public void onDismiss() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because a window feature can no longer be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // These values are raw pixels, not density-independent units.
        layout.setPadding(24, 24, 24, 24);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(getIconDrawable());
        layout.addView(icon);
        addText(layout, getTitle());
        addText(layout, getSubtitle());
        addText(layout, getMessage());
        // Default horizontal orientation; the negative button is added first, so it sits to the
        // left of the positive one.
        LinearLayout buttons = new LinearLayout(getContext());
        addButton(buttons, getNegativeText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addButton(buttons, getPositiveText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
            }
        });
        layout.addView(buttons);
        addText(layout, getFooterText());
        setContentView(layout);
    }

    /**
     * Skips null and empty strings, so an unset subtitle or footer adds no view and leaves no gap.
     */
    private void addText(LinearLayout layout, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(getContext());
            view.setText(text);
            layout.addView(view);
        }
    }

    /**
     * Unlike addText, this always adds a view; a null label gives a button with no text.
     */
    private void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    /**
     * Order matters: the store page is started and the host finished before dismiss(), so
     * onDismiss() runs last.
     */
    private void onPositive() {
        String target = getTargetPackage();
        if (!TextUtils.isEmpty(target)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target));
            // NEW_TASK is needed when host is not an Activity, because starting an activity from
            // any other context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                host.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no app to handle the market URI, the error is only logged, and the method
                // still goes on to finish and dismiss.
                Utils.log(e.toString());
            }
        }
        // A non-Activity host is never finished, even when shouldFinishActivity() returns true.
        if (shouldFinishActivity() && host instanceof Activity) {
            ((Activity) host).finish();
        }
        dismiss();
    }
}

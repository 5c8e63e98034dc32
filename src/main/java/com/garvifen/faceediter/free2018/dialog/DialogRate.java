/*
 * Keeps whether the user has pressed Rate in the private preferences file "rate" under the key
 * "rated", which checkRated reads back and which is false until then. Rate sets the flag before it
 * starts the view intent for the store page. Exit only runs the callback, and dismissing and
 * closing are left to the caller.
 */
package com.garvifen.faceediter.free2018.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a rating when the user leaves. Rate remembers it and opens the app's store page; Exit
 * calls back, and the caller closes.
 */
public class DialogRate extends AlertDialog {
    private SharedPreferences preferences;

    public interface DialogCallBack {
        void callBack();
    }

    public DialogRate(final Context context, final DialogCallBack dialogCallBack) {
        super(context);
        preferences = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        setMessage("Do you like this app? Please rate it.");
        setButton(BUTTON_POSITIVE, "Rate", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The flag is written before startActivity, so it stays set even if starting the
                // store view fails; apply saves it in the background.
                preferences.edit().putBoolean("rated", true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        setButton(BUTTON_NEGATIVE, "Exit", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogCallBack.callBack();
            }
        });
    }

    /**
     * Returns false on an install where Rate has never been pressed, since false is the default.
     */
    public boolean checkRated() {
        return preferences.getBoolean("rated", false);
    }
}

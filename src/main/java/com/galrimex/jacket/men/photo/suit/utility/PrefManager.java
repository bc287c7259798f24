/*
 * Persists two one-way boolean flags in a private preferences file: whether the storage permission
 * was recorded as granted and whether the how-to dialog has been shown. The SharedPreferences
 * instance is static and fetched by the first constructor call, so later instances reuse it. Each
 * setter only ever writes true and commits synchronously, and each getter reads false until its
 * setter has run.
 */
package com.galrimex.jacket.men.photo.suit.utility;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static final String PRE_NAME = "app_pref";
    private static SharedPreferences pref;
    public static final String KEY_DIALOG_HOW_TO = "dialog_how_to";

    private SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        if (pref==null)
            pref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);

    }

    public  void setPermissionStatus() {
        editor = pref.edit();
        editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        editor.commit();
    }

    public  boolean getPermissionStatus() {

        return pref.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
    }



    public void setDialogHowToIsShown() {
        editor = pref.edit();
        editor.putBoolean(KEY_DIALOG_HOW_TO, true);
        editor.commit();
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO, false);
    }
}

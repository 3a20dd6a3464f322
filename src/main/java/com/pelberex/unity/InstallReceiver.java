package com.pelberex.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Keeps the referrer that the store's install-referrer broadcast carries.
 */
public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";

    static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    static final String EXTRAS_REFERRER = "referrer";
    // The preferences file and its key share one name.
    static final String INSTALL_REFERRER = "INSTALL_REFERRER";

    /** Registers an InstallReceiver with the given context. */
    public static void Initialize(Context context) {
        context.registerReceiver(new InstallReceiver(), new IntentFilter(ACTION_INSTALL_REFERRER));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(EXTRAS_REFERRER);
        Log.i(TAG, "Install referrer: " + referrer);
        context.getSharedPreferences(INSTALL_REFERRER, Context.MODE_PRIVATE).edit().putString(INSTALL_REFERRER, referrer).apply();
    }
}

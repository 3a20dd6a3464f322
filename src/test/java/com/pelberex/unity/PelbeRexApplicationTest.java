/*
 * Robolectric tests of PelbeRexApplication's static helpers. The runtime application comes from
 * the manifest, which is why the casts to PelbeRexApplication hold. Activities are started as the
 * stub UnityPlayerActivity, which sets UnityPlayer.currentActivity, and tearDown clears that
 * static so one test's activity does not leak into the next. kept reads a preferences file through
 * a key with the same name as the file.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PelbeRexApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UnityPlayer.currentActivity = null;
    }

    private Activity startActivity(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    private String kept(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, null);
    }

    @Test
    public void musicVolumeIsAFractionOfTheMaximum() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Half of Robolectric's maximum of 15 is 7.5, so the expected 7 shows the level is
        // truncated; the volume read back is then 7/15, not 0.5.
        assertEquals(15, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        ((PelbeRexApplication) app).setMusicVolume(0.5f);

        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7f / 15f, ((PelbeRexApplication) app).getMusicVolume(), 0f);
    }

    @Test
    public void activityClassFallsBackThenComesFromTheRunningActivity() {
        assertSame(UnityPlayerActivity.class, PelbeRexApplication.getActivityClass());
        // Before any activity has run, the class comes from a fallback and nothing is stored yet.
        assertNull(kept("ACTIVITY_CLASS_NAME"));

        startActivity(null);

        assertSame(UnityPlayerActivity.class, PelbeRexApplication.getActivityClass());
        // Once an activity exists, its class name is kept in preferences under
        // ACTIVITY_CLASS_NAME.
        assertEquals(UnityPlayerActivity.class.getName(), kept("ACTIVITY_CLASS_NAME"));
    }

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("com.pelberex.poker.hero", PelbeRexApplication.getBundleName());
        assertEquals("1.0", PelbeRexApplication.getBundleVersion());
        assertEquals(UnityPlayerActivity.class.getName(), PelbeRexApplication.getLaunchIntent().getComponent().getClassName());
        assertSame(app, PelbeRexApplication.tryGetApplicationContext());
    }

    @Test
    public void deepLinkIsTheDataOfTheRunningActivity() {
        // With no running activity there is no intent data, so the result is null.
        assertNull(PelbeRexApplication.getLastIntentDataString());

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("pokerhero://table/42")));

        assertEquals("pokerhero://table/42", PelbeRexApplication.getLastIntentDataString());
    }

    @Test
    public void messageReachesUnity() {
        PelbeRexApplication.SendMessageToUnityObject("GameManager", "OnPush", "{\"id\":7}");

        // The stub UnityPlayer logs instead of reaching the engine, and it writes the arguments as
        // object.method(message) under the tag Unity.
        assertEquals("GameManager.OnPush({\"id\":7})", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void forceCrashThrowsOnTheUiThread() {
        // An activity is started first because the crash is raised on the UI thread. Under
        // Robolectric that thread is the test's own, so assertThrows catches the exception.
        startActivity(null);

        RuntimeException crash = assertThrows(RuntimeException.class, PelbeRexApplication::ForceCrashException);
        assertEquals("ForceCrash", crash.getMessage());
    }

    @Test
    public void installReferrerIsKept() {
        // Setting the package makes the broadcast reach the app's own receivers. Idling the looper
        // then runs onReceive.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=friend", kept("INSTALL_REFERRER"));
    }
}

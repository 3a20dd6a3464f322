package com.pelberex.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelberex.firebase.cloud.messaging.IDListenerService;
import com.pelberex.resources.ProvidedResources;
import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Application subclass that keeps a static instance; the static helpers below reach the app
 * through getInstance().
 */
public class PelbeRexApplication extends Application {

    private static final String TAG = "PelbeRexApplication";

    //////////////////////////////////////////////////////////////////////////////////
    // Singleton /////////////////////////////////////////////////////////////////////

    /** Instance of the PelbeRexApplication. */
    private static PelbeRexApplication instance = null;

    /**
     * @return the PelbeRexApplication instance.
     * @throws IllegalStateException if instance is not found.
     */
    public static PelbeRexApplication getInstance() {
        // Throws before onCreate has run and after onTerminate has cleared the instance.
        if (instance == null)
            throw new IllegalStateException("Application not initialized");

        return instance;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "OnCreate");
        // Set before any initializer below runs, so anything they start that calls getInstance()
        // already finds it.
        instance = this;
        super.onCreate();

        Log.d(TAG, "Init provided resources.");
        ProvidedResources.Initialize(this);

        Log.d(TAG, "Init install receiver.");
        InstallReceiver.Initialize(this);

        Log.d(TAG, "Init FirebaseApp.");
        // Firebase is set up before the push token is read on the next step.
        FirebaseApp.initializeApp(getApplicationContext());
        Log.d(TAG, "FirebaseApp initialized.");

        Log.d(TAG, "Push token:" + IDListenerService.getToken());
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Audio and application lifecycle ///////////////////////////////////////////////

    public float getMusicVolume() {
        AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // Returns the music stream level as a fraction; index 7 of a maximum of 15 gives about
        // 0.467.
        int currentVolumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division never throws; a maximum of 0 would give NaN or Infinity.
        return (float)currentVolumeIndex / maxVolume;
    }

    public void setMusicVolume(float volume) {
        AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Truncates toward zero, so 0.5 with a maximum of 15 sets index 7. Values outside 0..1 are
        // passed on without clamping.
        int volumeIndex = (int)(volume * maxVolume);
        // Flags 0 shows no volume UI and plays no feedback sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, 0);
    }

    @Override
    public void onTerminate() {
        instance = null;
        super.onTerminate();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Class utilities. //////////////////////////////////////////////////////////////

    private static final String ACTIVITY_CLASS_NAME = "ACTIVITY_CLASS_NAME";

    private static Class<?> _activityClass = null;

    /**
     * Returns the activity class: cached, taken from the current Unity activity,
     * restored from shared preferences, or UnityPlayerActivity as the fallback.
     */
    public static Class<?> getActivityClass() {
        if (_activityClass != null) {
            return _activityClass;
        }

        // The live activity's class wins, and its name is persisted so later calls without a
        // running activity can still resolve it.
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            _activityClass = activity.getClass();
            String activityClassName = _activityClass.getName();

            // The preferences file and its key share one name, and apply() writes asynchronously.
            SharedPreferences sharedPreferences = getInstance().getSharedPreferences(ACTIVITY_CLASS_NAME, Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(ACTIVITY_CLASS_NAME, activityClassName).apply();

            return _activityClass;
        }

        SharedPreferences sharedPreferences = getInstance().getSharedPreferences(ACTIVITY_CLASS_NAME, Context.MODE_PRIVATE);
        String activityClassName = sharedPreferences.getString(ACTIVITY_CLASS_NAME, null);

        if (activityClassName != null) {
            try {
                // Cached only when loading succeeds. On failure the method falls through, so the
                // next call tries again.
                _activityClass = Class.forName(activityClassName);
                return _activityClass;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Class not found:" + activityClassName);
                e.printStackTrace();
            }
        }

        // The fallback is not cached, so a later call can still pick up the real activity class.
        return UnityPlayerActivity.class;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Static helpers. ///////////////////////////////////////////////////////////////

    /** Returns the bundle name of application */
    public static String getBundleName() {
        return getInstance().getPackageName();
    }

    /** @return Package info. */
    @Nullable
    public static PackageInfo getPackageInfo() {
        PelbeRexApplication app = PelbeRexApplication.getInstance();
        PackageManager packageManager = app.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only basic info. A lookup failure is printed and null is returned.
            packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /** @return application context if it is available, otherwise null. */
    @Nullable
    public static Context tryGetApplicationContext() {
        // Prefers the running activity's application context, then the singleton; null only when
        // neither exists.
        if (UnityPlayer.currentActivity != null) {
            return UnityPlayer.currentActivity.getApplicationContext();
        }
        if (instance != null) {
            return instance.getApplicationContext();
        }
        return null;
    }

    /** When it is not possible to get intent when you try. */
    public static class UnityPlayerCurrentActivityIsNull extends RuntimeException {
    }

    /**
     * Returns the intent of the current Activity.
     * @return the Intent of the current Activity
     * @throws UnityPlayerCurrentActivityIsNull the UnityPlayerCurrentActivity is null
     */
    public static Intent getLastIntent() throws UnityPlayerCurrentActivityIsNull {
        Activity activityContext = UnityPlayer.currentActivity;
        if (activityContext == null) {
            throw new UnityPlayerCurrentActivityIsNull();
        }
        return activityContext.getIntent();
    }

    /**
     * Returns data string which contains in the last Intent.
     * @return the data string which contains in the last Intent, or null if there is no current Activity.
     */
    public static String getLastIntentDataString() {
        String dataString = null;
        try {
            Intent activityIntent = getLastIntent();
            dataString = activityIntent.getDataString();
        }
        catch(UnityPlayerCurrentActivityIsNull ex) {
            // Logged and swallowed, so null means either no current activity or an intent without
            // data.
            Log.e(TAG, "Wrong situation", ex);
        }
        return dataString;
    }

    /**
     * Get the launch intent for this application's package.
     * @return the launch Intent of this application.
     * @throws IllegalStateException if Intent has not been received.
     */
    public static Intent getLaunchIntent() {
        PelbeRexApplication app = PelbeRexApplication.getInstance();
        PackageManager packageManager = app.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
        // Null when the package declares no launcher entry point.
        if (intent == null) {
            throw new IllegalStateException("Launch intent is null.");
        }
        return intent;
    }

    /**
     * Returns version of assembly in string presentation.
     * @return the version of assembly in string presentation.
     */
    @Nullable
    public static String getBundleVersion() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.versionName;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Hazards ///////////////////////////////////////////////////////////////////////

    /**
     * Sends a message to a Unity game object via UnitySendMessage.
     * Message CANNOT contains reference to Java/C# objects ONLY STRING!
     * @param gameObjectName C# name of game object.
     * @param functionName C# name of method.
     * @param message Any string.
     */
    public static void SendMessageToUnityObject(String gameObjectName, String functionName, String message) {
        // Only strings cross to Unity, so any structured data must be serialized into the message.
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, message);
    }

    /** Throws an exception on the UI thread to force a crash. */
    public static void ForceCrashException() {
        // With no current Unity activity this throws NullPointerException on the calling thread
        // instead.
        Activity curActivity = UnityPlayer.currentActivity;
        curActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() throws RuntimeException {
                // Uncaught on the UI thread, so the process terminates.
                throw new RuntimeException("ForceCrash");
            }
        });
    }
}

/*
 * Turns a broadcast whose extras describe a notification into either a cancel or a posted
 * notification. onReceive reads the id, expiry flag, title, message, sound flag and optional
 * picture source from the extras, builds a PendingIntent to the app's launch intent, and then runs
 * doNotify on a background thread under goAsync. doNotify loads the picture, takes icon, color and
 * light values from ProvidedResources, makes sure the default channel exists on Android O and
 * later, and posts either a big-picture or a big-text notification. The extras id serves as both
 * the notification id and the PendingIntent request code, so reposting an id replaces the earlier
 * notification.
 */
package com.pelberex.unity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelberex.resources.ProvidedResources;

/**
 * Every key this receiver reads is one of the EXTRAS_ constants at the end of the class, so
 * senders must use the same names.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    static final String LOG_TAG = "Notification";

    /**
     * Intents must carry extras; getExtras is dereferenced with no null check.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = intent.getExtras();
        // -1 is used when no id was sent, and that value is still used for cancel and notify.
        int idNotify = extras.getInt(EXTRAS_ID_NOTIFY, -1);

        Log.i(LOG_TAG, "onReceive #" + idNotify);

        // An expired notification is only cancelled; nothing is built or posted on this path.
        boolean sExpires = extras.getBoolean(EXTRAS_EXPIRES, false);
        if (sExpires) {
            Log.i(LOG_TAG, "[Notifications][Native] notification #" + idNotify + " was expired!");
            notificationManager.cancel(idNotify);
        } else {
            final String title = extras.getString(EXTRAS_TITLE);
            final String message = extras.getString(EXTRAS_MESSAGE);
            // The sound flag travels as an int, and any nonzero value turns it on.
            int bUseSoundInt = extras.getInt(EXTRAS_USE_SOUND, 0);
            final boolean bUseSound = bUseSoundInt != 0;

            final String pictureURL = extras.getString(EXTRAS_PICTURE_URL);
            final String pictureMessage = extras.getString(EXTRAS_PICTURE_MESSAGE);

            // With neither text present, nothing is posted and no background work starts.
            if (title == null && message == null) {
                Log.i(LOG_TAG, "[Notifications][Native] onReceive() - NULLS");
            } else {
                Log.i(LOG_TAG, "[Notifications][Native] onReceive(). #" + intent.getAction() + ";  title:" + title + "; message:" + message + "; bUseSound:" + bUseSound + "; idNotify:" + idNotify);
                // getLaunchIntent throws IllegalStateException if the application instance is not
                // set or the package has no launch intent.
                Intent launchIntent = PelbeRexApplication.getLaunchIntent();
                // The id is attached so the launched activity can tell which notification opened
                // it.
                launchIntent.putExtra(EXTRAS_ID_NOTIFY, idNotify);
                // The id as request code gives each notification its own PendingIntent; FLAG_UPDATE_CURRENT
                // refreshes the extras when an id is posted again.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, idNotify, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Log.i(LOG_TAG, "pendingIntent.hash=" + pendingIntent.hashCode());
                // Image loading may hit the network, so building runs off the main thread;
                // onReceive returns before it finishes, and goAsync keeps the broadcast alive until then.
                final PendingResult pendingResult = goAsync();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            doNotify(context, notificationManager, idNotify, title, message, bUseSound, pictureURL, pictureMessage, pendingIntent);
                        } finally {
                            // finish runs in finally so the broadcast is released even if doNotify
                            // throws.
                            pendingResult.finish();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Runs on the worker thread started in onReceive; a picture that fails to load falls back to
     * the text-only layout.
     */
    private void doNotify(Context context, NotificationManager notificationManager, int idNotify, String title, String message, boolean bUseSound, String pictureURL, String pictureMessage, PendingIntent pendingIntent) {
        Bitmap remote_picture = null;
        // An empty URL counts as no picture.
        boolean hasPicture = pictureURL != null && pictureURL.length() > 0;

        if (hasPicture) {
            // The "http" prefix also matches "https"; anything else is read as a local file path,
            // and decodeFile returns null when it cannot decode one.
            if(pictureURL.startsWith("http"))
                remote_picture = BitmapLoader.downloadImage(pictureURL);
            else
                remote_picture = BitmapFactory.decodeFile(pictureURL);
        }

        ProvidedResources providedResources = ProvidedResources.getInstance();
        int notificationSmallIcon = providedResources.getNotificationSmallIconId();
        int notificationIconColor = providedResources.getNotificationIconColor();
        int notificationLightsColor = providedResources.getNotificationLightsColor();
        int notificationLightsOn = providedResources.getNotificationLightsOn();
        int notificationLightsOff = providedResources.getNotificationLightsOff();

        NotificationChannel channel;
        // This channel id must match the one looked up and created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "DefaultChannelID");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setColor(notificationIconColor);
        }

        // From Android O every notification needs the channel, so it is made whatever bUseSound says.
        if (bUseSound || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification sound
            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

            // An existing channel is reused as it is; a channel's sound cannot be changed after it
            // is created, so a new sound needs a new channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.i(LOG_TAG, "Work with channel");

                //Work with channel if support
                channel = notificationManager.getNotificationChannel("DefaultChannelID");

                //Create default channel
                if (channel == null) {
                    channel = new NotificationChannel("DefaultChannelID", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);

                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();

                    channel.setSound(alarmSound, audioAttributes);
                    notificationManager.createNotificationChannel(channel);
                    Log.i(LOG_TAG, "Create channel");
                }

            } else {
                //Work without channel
                builder.setSound(alarmSound);
            }
        }

        // Both conditions are needed: for example, a download that returns null takes the text
        // branch even on a new device.
        boolean needNotificationWithPicture = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && remote_picture != null;

        if (needNotificationWithPicture) {
            // notification with image
            String notificationSummary;
            // An empty picture message falls back to the main message, so pictureMessage "" with
            // message "Hi" gives the summary "Hi".
            if (pictureMessage != null && pictureMessage.length() > 0) {
                notificationSummary = pictureMessage;
            } else {
                notificationSummary = message;
            }

            // The custom collapsed view replaces the standard title and text rows, which is why
            // setContentTitle is not called on this branch.
            RemoteViews contentView = createNotificationCollapsedView(context, providedResources, title, notificationSummary);

            builder.setContent(contentView)
                    .setContentIntent(pendingIntent)
                    .setLights(notificationLightsColor, notificationLightsOn, notificationLightsOff)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(remote_picture).setSummaryText(notificationSummary))
                    .setAutoCancel(true)
                    .setSmallIcon(notificationSmallIcon)
                    .setWhen(System.currentTimeMillis());
        } else {
            // text only notification
            builder.setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setLights(notificationLightsColor, notificationLightsOn, notificationLightsOff)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setSmallIcon(notificationSmallIcon)
                    .setWhen(System.currentTimeMillis());
        }

        Notification notification = builder.build();

        // Notifying with an id that is already shown replaces that notification instead of adding
        // a new one.
        notificationManager.notify(idNotify, notification);
    }

    @NonNull
    private RemoteViews createNotificationCollapsedView(Context context, ProvidedResources providedResources, String title, String text) {
        Log.v("BitmapLoader", "createNotificationCollapsedView");
        RemoteViews contentView = new RemoteViews(providedResources.getBundleName(), providedResources.get_layout_notification_collapsed());
        contentView.setTextViewText(providedResources.get_id_notification_title(), title);
        contentView.setTextViewText(providedResources.get_id_notification_text(), text);
        contentView.setImageViewResource(providedResources.get_id_notification_collapsed_background_id(), providedResources.getNotificationCollapsedBackgroundId());
        contentView.setImageViewResource(providedResources.get_id_notification_collapsed_icon_left_id(), providedResources.getNotificationCollapsedIconLeftId());
        contentView.setImageViewResource(providedResources.get_id_notification_collapsed_icon_right_id(), providedResources.getNotificationCollapsedIconRightId());
        return contentView;
    }

    /**
     * Senders must store the id as an int; Bundle.getInt returns the default when the value has
     * another type.
     */
    public static final String EXTRAS_ID_NOTIFY = "idNotify";
    /**
     * Read with getBoolean, so this value must be a boolean, not an int.
     */
    public static final String EXTRAS_EXPIRES = "sExpires";
    public static final String EXTRAS_TITLE = "Title";
    public static final String EXTRAS_MESSAGE = "Message";
    /**
     * Unlike the expiry flag, the sound flag must be an int; a boolean stored here reads as 0,
     * which means no sound.
     */
    public static final String EXTRAS_USE_SOUND = "bUseSound";
    public static final String EXTRAS_PICTURE_URL = "PictureURL";
    public static final String EXTRAS_PICTURE_MESSAGE = "PictureMessage";
}

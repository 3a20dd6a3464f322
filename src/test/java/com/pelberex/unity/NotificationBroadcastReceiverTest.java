/*
 * Robolectric tests that drive NotificationBroadcastReceiver by broadcasting intents to it and
 * then inspect what the shadow NotificationManager holds. setUp serves a bundled PNG from a local
 * HTTP server so that picture notifications can be fetched without the network, and tearDown stops
 * that server. Posting happens on a worker thread, so post idles the main looper and then polls
 * for the notification. deliver alone suits the cases where nothing should be posted.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelberex.poker.hero.resources.R;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
// Real decoding, so that a missing or broken picture gives no bitmap, as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationBroadcastReceiverTest {
    /**
     * A path relative to the module directory, so the tests must run from there. It is read as
     * bytes for the server and is also passed directly as a picture location to test loading from
     * a file.
     */
    private static final String PICTURE = "src/main/res/drawable/notification_collapsed_icon_left.png";

    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;
    private HttpServer server;
    private String pictureUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        byte[] png = Files.readAllBytes(Paths.get(PICTURE));
        // Port 0 lets the system pick a free port, which is read back below to build pictureUrl; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        pictureUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Intent intent(int id, String title, String message) {
        return new Intent(app, NotificationBroadcastReceiver.class)
                .putExtra(NotificationBroadcastReceiver.EXTRAS_ID_NOTIFY, id)
                .putExtra(NotificationBroadcastReceiver.EXTRAS_TITLE, title)
                .putExtra(NotificationBroadcastReceiver.EXTRAS_MESSAGE, message);
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // The broadcast is only queued, so idling the main looper is what runs onReceive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the intent and waits for the worker thread to post notification id. */
    private Notification post(Intent intent) throws InterruptedException {
        deliver(intent);
        // The default of -1 applies only when the extra is missing, and every intent built by
        // intent() sets it.
        int id = intent.getIntExtra(NotificationBroadcastReceiver.EXTRAS_ID_NOTIFY, -1);
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds, before the assertion below
        // fails.
        for (int i = 0; i < 200 && notifications.getNotification(id) == null; i++) {
            Thread.sleep(50);
        }
        Notification notification = notifications.getNotification(id);
        assertNotNull("notification #" + id + " was not posted", notification);
        return notification;
    }

    private static String template(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    private Notification picture(int id, String url, String pictureMessage) throws InterruptedException {
        return post(intent(id, "Title", "Message")
                .putExtra(NotificationBroadcastReceiver.EXTRAS_PICTURE_URL, url)
                .putExtra(NotificationBroadcastReceiver.EXTRAS_PICTURE_MESSAGE, pictureMessage));
    }

    private void assertCollapsedPicture(Notification notification, String summary) {
        assertEquals(Notification.BigPictureStyle.class.getName(), template(notification));
        assertEquals(R.layout.notification_collapsed, notification.contentView.getLayoutId());
        assertEquals(app.getPackageName(), notification.contentView.getPackage());
        // The summary is the picture message, or the plain message when the picture message is
        // empty.
        assertEquals(summary, notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void textNotificationOpensTheApp() throws Exception {
        Notification notification = post(intent(7, "Daily bonus", "Come back for chips"));

        assertEquals("Daily bonus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back for chips", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigTextStyle.class.getName(), template(notification));
        assertEquals(R.drawable.notification_small_icon, notification.getSmallIcon().getResId());
        // The color is the value of the integer resource, not its id.
        assertEquals(app.getResources().getInteger(R.integer.notification_icon_color), notification.color);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra(NotificationBroadcastReceiver.EXTRAS_ID_NOTIFY, -1));
        // Without the channel, Android 8 and newer would drop the notification.
        assertNotNull(manager.getNotificationChannel("DefaultChannelID"));
    }

    @Test
    public void soundCreatesTheDefaultChannel() throws Exception {
        post(intent(8, "Title", "Message").putExtra(NotificationBroadcastReceiver.EXTRAS_USE_SOUND, 1));

        NotificationChannel channel = manager.getNotificationChannel("DefaultChannelID");
        // The sound is the raw resource named notification in the app's package, and it is set on
        // the channel.
        assertEquals("android.resource://" + app.getPackageName() + "/raw/notification", channel.getSound().toString());
    }

    @Test
    public void pictureFromUrlUsesTheCollapsedView() throws Exception {
        assertCollapsedPicture(picture(1, pictureUrl, "Look at this"), "Look at this");
        // An empty picture message falls back to the notification's message, here "Message", for
        // the summary.
        assertCollapsedPicture(picture(2, pictureUrl, ""), "Message");
    }

    @Test
    public void pictureFromFileUsesTheCollapsedView() throws Exception {
        assertCollapsedPicture(picture(1, PICTURE, "From a file"), "From a file");
    }

    @Test
    public void failedPictureFallsBackToText() throws Exception {
        // A 404 from the local server and a file that does not exist both leave no bitmap, yet the
        // notification still posts, in big-text style.
        assertEquals(Notification.BigTextStyle.class.getName(), template(picture(1, pictureUrl.replace("picture", "missing"), "x")));
        assertEquals(Notification.BigTextStyle.class.getName(), template(picture(2, "no/such/file.png", "x")));
    }

    @Test
    public void expiredCancelsWithoutPosting() throws Exception {
        // The first post makes sure a notification with id 5 exists for the expiring intent to
        // cancel.
        post(intent(5, "Title", "Message"));

        deliver(intent(5, "Title", "Message").putExtra(NotificationBroadcastReceiver.EXTRAS_EXPIRES, true));

        // A count of 0 shows that id 5 was removed and that nothing took its place.
        assertEquals(0, notifications.size());
    }

    @Test
    public void nothingIsPostedWithoutTitleAndMessage() {
        // A null title and message must stop the receiver before any post. deliver is used here
        // because post would wait about ten seconds and then fail.
        deliver(intent(6, null, null));

        assertEquals(0, notifications.size());
    }
}

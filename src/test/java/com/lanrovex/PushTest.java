/*
 * Feeds data payloads to MyFirebaseMessagingService's onMessageReceived as key/value pairs and
 * reads the notification that the NotificationManager shadow recorded under each 'nid'. The tests
 * cover titles and text ('ttl', 'msg', 'msg1'/'msg2', big text 'bmsg', custom layout 'mt'), images
 * from local file URLs ('bul', 'iul'), deep links ('dl') and topics ('pt'). Notifications with
 * images are posted only after loading, so those checks wait through AppTest.await. JUnit makes a
 * new instance for each test, so each test gets a new service and starts with nothing posted.
 */
package com.lanrovex;

import static com.lanrovex.AppTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.kfpanda.apps.banglasms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Data messages handed to the push service as the host hands them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Takes keys and values alternately; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private void receive(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            data.put(pairs[i], pairs[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Gives null while no notification with this id has been posted, which the image and deep-link
     * tests rely on.
     */
    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    private static String extra(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null", so a check fails on that
        // value instead of throwing a NullPointerException.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void textMessagesBecomeNotifications() {
        receive("ttl", "Hello", "msg", "World", "nid", "7");
        assertEquals("Hello", extra(posted(7), Notification.EXTRA_TITLE));
        assertEquals("World", extra(posted(7), Notification.EXTRA_TEXT));
        assertEquals(MenuActivity.class.getName(), shadowOf(posted(7).contentIntent).getSavedIntent().getComponent().getClassName());

        receive("ttl", "Two", "msg1", "A", "msg2", "B", "nid", "8");
        // The 'msg1' and 'msg2' parts are joined with a newline into the notification text.
        assertEquals("A\nB", extra(posted(8), Notification.EXTRA_TEXT));

        receive("ttl", "Big", "msg", "short", "bmsg", "The whole long text", "nid", "9");
        assertEquals("The whole long text", extra(posted(9), Notification.EXTRA_BIG_TEXT));

        // An 'mt' of "3" switches the notification to the custom notification_view layout, and the
        // title is still set.
        receive("ttl", "Custom", "msg", "layout", "mt", "3", "nid", "10");
        assertEquals(R.layout.notification_view, posted(10).contentView.getLayoutId());
        assertEquals("Custom", extra(posted(10), Notification.EXTRA_TITLE));
    }

    /** A local copy of the app's image. */
    private String image(String name) throws Exception {
        File image = folder.newFile(name);
        // Copies the wishes.png asset to a temporary file, so loading the image needs no network;
        // try-with-resources closes both streams.
        try (InputStream in = service.getAssets().open("wishes.png"); FileOutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        return "file://" + image.getAbsolutePath();
    }

    @Test
    public void imagesArePostedOnceLoaded() throws Exception {
        receive("ttl", "Picture", "msg", "big", "bul", image("big.png"), "nid", "11");
        await(() -> posted(11) != null);
        assertNotNull(posted(11).extras.get(Notification.EXTRA_PICTURE));
        receive("ttl", "Icon", "msg", "small", "iul", image("icon.png"), "nid", "12");
        await(() -> posted(12) != null);
        // The 'iul' image becomes the large icon, 32 pixels wide.
        assertEquals(32, posted(12).getLargeIcon().getBitmap().getWidth());
        // An image URL that points at no file still ends in a posted notification with its title.
        receive("ttl", "Lost picture", "msg", "text only", "bul", "file://" + folder.getRoot() + "/missing.png", "nid", "17");
        await(() -> posted(17) != null);
        assertEquals("Lost picture", extra(posted(17), Notification.EXTRA_TITLE));
    }

    @Test
    public void deepLinksOpenAViewAndSkipOtherInstalledApps() {
        // With the package named in a market link installed, the message is dropped and nothing is
        // posted under nid 13.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(service.getPackageManager()).installPackage(other);
        receive("ttl", "Promo", "dl", "market://details?id=com.example.other", "nid", "13");
        assertNull(posted(13));

        // A web link becomes the content intent as a VIEW intent on that exact URL.
        receive("ttl", "Page", "dl", "https://example.com/page", "nid", "14");
        Intent intent = shadowOf(posted(14).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }

    @Test
    public void aTopicSubscribesOnItsFirstMessageOnly() {
        // The first message with topic 'news' is posted and subscribes the app to that topic.
        receive("ttl", "First", "pt", "news", "nid", "15");
        assertNotNull(posted(15));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("news"));
        // A second message with the same topic is not posted at all.
        receive("ttl", "Second", "pt", "news", "nid", "16");
        assertNull(posted(16));
    }
}

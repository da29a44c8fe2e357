/*
 * Turns incoming data messages into notifications. onMessageReceived resets the instance fields to
 * their defaults and fills them from short keys in the data map. It builds launchIntent, a view
 * intent for a dl deep link or MenuActivity otherwise, and drops the message when it promotes
 * another app that is already installed. A pt topic lets subscribeTopic decide whether to notify;
 * otherwise the ibg flag decides. showNotification then picks one of three builders (big picture
 * when bul is set, a custom RemoteViews layout for mt 3, or a plain one), each of which may load
 * the iul image asynchronously before posting. All of them read the shared fields, so they must
 * run after onMessageReceived has filled them.
 */
package com.lanrovex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kfpanda.apps.banglasms.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanrovex.utils.AppUtils;
import com.lanrovex.utils.TopicManager;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set in onMessageReceived on every path that can reach a notification builder.
     */
    private Intent launchIntent;
    /**
     * Per-message values, reset at the start of onMessageReceived so that a key missing from one
     * message does not carry over the previous message's value.
     */
    private String title = "", message = "", bigText = "", imageUrl = "", bigImageUrl = "", deepLink = "", pushTopic = "";
    /**
     * inBackground true means no notification is posted; highPriority switches the small icon and
     * makes the notification ongoing.
     */
    boolean inBackground = false, highPriority = false;
    /**
     * Defaults restored for each message: id 100 and type 2, and any type other than 3 gives the
     * plain layout.
     */
    private int notificationId = 100, messageType = 2;
    public MyFirebaseMessagingService() {

    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        inBackground = false;
        highPriority = false;
        title = "";
        message = "";
        bigText = "";
        imageUrl = "";
        bigImageUrl = "";
        deepLink = "";
        pushTopic = "";
        notificationId = 100;
        messageType = 2;

        if (data.containsKey("ibg"))
            inBackground = Boolean.parseBoolean(data.get("ibg").toString());

        if (data.containsKey("nid"))
            notificationId = Integer.parseInt(data.get("nid").toString());

        if (data.containsKey("mt"))
            messageType = Integer.parseInt(data.get("mt").toString());

        if (data.containsKey("ttl"))
            title = data.get("ttl").toString();

        if (data.containsKey("msg"))
            message = data.get("msg").toString();

        if (data.containsKey("bmsg"))
            bigText = data.get("bmsg").toString();

        // msg1 overrides msg, and msg2 is used only together with msg1, added after a line break;
        // msg1 "A" with msg2 "B" gives A, a line break, then B.
        if (data.containsKey("msg1")) {
            message = data.get("msg1").toString();
            if (data.containsKey("msg2"))
                message += "\n" + data.get("msg2").toString();
        }

        if (data.containsKey("pm"))
            highPriority = Boolean.parseBoolean(data.get("pm").toString());

        if (data.containsKey("iul"))
            imageUrl = data.get("iul").toString();

        if (data.containsKey("bul"))
            bigImageUrl = data.get("bul").toString();

        if (data.containsKey("pt"))
            pushTopic = data.get("pt").toString();

        if (data.containsKey("dl")) {
            deepLink = data.get("dl").toString();

            if (deepLink.contains("market:"))
            {
                // For store links the package id is the text after the first "?id="; the message
                // is dropped when that id names another app that getInstalledPackages reports as
                // installed.
                String id = deepLink.substring(deepLink.indexOf("?id=") + 4, deepLink.length());

                // skip promotions of other apps that are already installed
                if (!id.equalsIgnoreCase(getApplicationContext().getPackageName()) && AppUtils.getInstalledPackages(getApplicationContext(), true).contains(id))
                    return;
            }

            // Any dl value, store link or not, opens through ACTION_VIEW on its parsed URI.
            Uri uri = Uri.parse(deepLink);
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
        }
        else
            launchIntent = new Intent(this, MenuActivity.class);

        // A topic overrides ibg: the first message for a topic subscribes and is shown, while
        // later messages for an already subscribed topic are not shown.
        if (pushTopic.length() > 0)
            inBackground = subscribeTopic();

        if (!inBackground)
            showNotification(getApplicationContext());
    }

    /**
     * Returns true only when the topic was already subscribed; otherwise it subscribes now and
     * returns false.
     */
    public boolean subscribeTopic() {
        boolean subscribed = false;

         if (!TopicManager.isSubscribed(getApplicationContext(), pushTopic))
            TopicManager.subscribe(getApplicationContext(), pushTopic);
         else
           subscribed = true;

        return subscribed;
    }

    private void showNotification(final Context context)
    {
        // A big image takes precedence over messageType. A failed load posts the notification
        // without the picture.
        if (bigImageUrl != null && bigImageUrl.length() > 0) {
            // Posting waits for the image load callback, so it happens after this method returns;
            // a cancelled load posts nothing.
            ImageLoader.getInstance().loadImage(bigImageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showNotificationWithImage(context, null);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    showNotificationWithImage(context, loadedImage);
                }
            });
        }
        else {
            if (messageType == 3)
                showRemoteNotification(context);
            else
                showPlainNotification(context);
        }
    }

    /**
     * Receives a null bigPicture when the bul load fails, giving the big-picture style with no
     * picture.
     */
    public void showNotificationWithImage(final Context context, Bitmap bigPicture) {
        int smallIcon = R.drawable.ic_stat_file_cloud_circle;

        // highPriority picks the other small icon, as it does in the remote and plain builders.
        if (highPriority)
            smallIcon = R.drawable.ic_stat_notification_play_download;

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(message);

        if (bigPicture != null)
            bigPictureStyle.bigPicture(bigPicture);

        // NEW_TASK lets the intent start an activity from outside an activity; CLEAR_TASK clears
        // that task when it opens.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The content intent here uses request code -1 and flags 0, where the plain and remote
        // builders use 0 with FLAG_UPDATE_CURRENT.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(context, -1, launchIntent, 0))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(bigPictureStyle);

        // High-priority notifications are ongoing; all others are dismissed when tapped.
        if (highPriority)
            builder.setOngoing(true);
        else
            builder.setAutoCancel(true);

        // FLAG_AUTO_CANCEL is ORed into the builder's notification here and again into each built
        // notification, so a high-priority notification carries both the ongoing setting and
        // auto-cancel.
        if (highPriority)
            builder.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Without iul the launcher icon is the large icon; with it, the loaded image is used, or
        // the launcher icon if the load fails.
        if (imageUrl == null || imageUrl.length() <= 0)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        // The load callbacks may run after this method returns, when a later message may have
        // changed the fields, so they use this message's id and priority kept here.
        final int postedId = notificationId;
        final boolean postedHighPriority = highPriority;
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the launcher icon replaces the image, and the same saved id and
                    // flags are used as for a successful load.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    Notification notification = builder.build();

                    if (postedHighPriority)
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(postedId, notification);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    builder.setLargeIcon(loadedImage);
                    Notification notification = builder.build();

                    if (postedHighPriority)
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(postedId, notification);
                }
            });
        }
        else {
            // With no second image to wait for, the notification is posted at once under the
            // current id.
            Notification notification = builder.build();

            if (highPriority)
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Used for messageType 3: title and message fill the notification_view layout, and tapping
     * either text view or the photo view opens launchIntent.
     */
    private void showRemoteNotification(final Context context) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing pending intent with
        // this launchIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int smallIcon = R.drawable.ic_stat_file_cloud_circle;

        if (highPriority)
            smallIcon = R.drawable.ic_stat_notification_play_download;

        final RemoteViews remoteView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification_view);
        remoteView.setTextViewText(R.id.notify_txt1, title);
        remoteView.setTextViewText(R.id.notify_txt2, message);

        remoteView.setOnClickPendingIntent(R.id.notify_txt1, PendingIntent.getActivity(context, -1, launchIntent, 0));
        remoteView.setOnClickPendingIntent(R.id.notify_txt2, PendingIntent.getActivity(context, -1, launchIntent, 0));
        remoteView.setOnClickPendingIntent(R.id.photo, PendingIntent.getActivity(context, -1, launchIntent, 0));

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setContent(remoteView);

        if (highPriority)
            builder.setOngoing(true);
        else
            builder.setAutoCancel(true);

        // A non-empty bmsg adds an expanded big-text style on top of the custom layout.
        if (bigText != null && bigText.length() > 0) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.setSummaryText(message);
            bigTextStyle.bigText(bigText);
            builder.setStyle(bigTextStyle);
        }

        // The custom layout is also assigned directly to the builder's notification contentView,
        // in addition to setContent.
        builder.mNotification.contentView = remoteView;

        if (highPriority)
            builder.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Saved so the callbacks post under this message's id even if a later message changes
        // notificationId first.
        final int postedId = notificationId;

        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    notificationManager.notify(postedId, builder.build());
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A loaded image fills the layout's photo view rather than the large icon; on
                    // failure the launcher icon becomes the large icon and the photo view keeps
                    // its layout content.
                    remoteView.setImageViewBitmap(R.id.photo, loadedImage);
                    notificationManager.notify(postedId, builder.build());
                }
            });
        }
        else {
            // With no image the launcher icon becomes the large icon and the notification is
            // posted straight away.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Default path for any messageType other than 3 when no bul image is given.
     */
    private void showPlainNotification(final Context context) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The service itself is the context here, while the other builders use the context passed
        // in.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int smallIcon = R.drawable.ic_stat_file_cloud_circle;

        if (highPriority)
            smallIcon = R.drawable.ic_stat_notification_play_download;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        if (highPriority)
            builder.setOngoing(true);
        else
            builder.setAutoCancel(true);

        if (highPriority)
            builder.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (bigText != null && bigText.length() > 0) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.setSummaryText(message);
            bigTextStyle.bigText(bigText);
            builder.setStyle(bigTextStyle);
        }

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final int postedId = notificationId;

        // Posting waits for the iul load; either callback posts under the saved id, with the
        // launcher icon when the load fails.
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    notificationManager.notify(postedId, builder.build());
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    builder.setLargeIcon(loadedImage);
                    notificationManager.notify(postedId, builder.build());
                }
            });
        }
        else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            notificationManager.notify(notificationId, builder.build());
        }
    }
}

// Stand-in for the support library's NotificationCompat: builder and styles handing on to android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

public class NotificationCompat {

    /** Builder. mNotification is always the notification built from everything set so far. */
    public static class Builder {
        public Notification mNotification;
        private final Notification.Builder builder;
        private RemoteViews builtView;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            builder = new Notification.Builder(context);
            rebuild();
        }

        /**
         * Unlike the support library, whose Builder setters mostly store values until build(),
         * every setter here builds a whole Notification at once, so mNotification is current after
         * each call.
         */
        public Builder setSmallIcon(int smallIcon) { builder.setSmallIcon(smallIcon); return rebuild(); }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { builder.setSound(sound); return rebuild(); }

        public Builder setContentIntent(PendingIntent contentIntent) { builder.setContentIntent(contentIntent); return rebuild(); }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return rebuild(); }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return rebuild(); }

        /**
         * Takes each style class by its own type, whereas the support library's setStyle takes
         * their common NotificationCompat.Style base.
         */
        public Builder setStyle(BigPictureStyle style) { builder.setStyle(style.style); return rebuild(); }

        public Builder setStyle(BigTextStyle style) { builder.setStyle(style.style); return rebuild(); }

        @SuppressWarnings("deprecation")
        public Builder setContent(RemoteViews content) {
            builder.setContent(content);
            mNotification.contentView = content;
            return rebuild();
        }

        public Builder setLargeIcon(Bitmap largeIcon) { builder.setLargeIcon(largeIcon); return rebuild(); }

        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return rebuild(); }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return rebuild(); }

        public Notification build() {
            rebuild();
            return mNotification;
        }

        // Builds mNotification again, keeping flags OR-ed in and a content view put on it from outside.
        @SuppressWarnings("deprecation")
        private Builder rebuild() {
            int flags = mNotification == null ? 0 : mNotification.flags;
            RemoteViews view = mNotification == null ? null : mNotification.contentView;
            mNotification = builder.build();
            RemoteViews fresh = mNotification.contentView;
            mNotification.flags |= flags;
            if (view != null && view != builtView)
                mNotification.contentView = view;
            builtView = fresh;
            return this;
        }
    }

    /** Big-picture style. */
    public static class BigPictureStyle {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public BigPictureStyle setBigContentTitle(CharSequence bigContentTitle) { style.setBigContentTitle(bigContentTitle); return this; }

        public BigPictureStyle setSummaryText(CharSequence summaryText) { style.setSummaryText(summaryText); return this; }

        public BigPictureStyle bigPicture(Bitmap picture) { style.bigPicture(picture); return this; }
    }

    /** Big-text style. */
    public static class BigTextStyle {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle setBigContentTitle(CharSequence bigContentTitle) { style.setBigContentTitle(bigContentTitle); return this; }

        public BigTextStyle setSummaryText(CharSequence summaryText) { style.setSummaryText(summaryText); return this; }

        public BigTextStyle bigText(CharSequence bigText) { style.bigText(bigText); return this; }
    }
}

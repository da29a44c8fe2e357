// Stand-in for the support library's NotificationCompat: builder and styles handing on to android.app.Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

public class ac {

    /** Builder. F is always the notification built from everything set so far. */
    public static class d {
        public Notification F;
        private final Notification.Builder builder;
        private RemoteViews builtView;

        @SuppressWarnings("deprecation")
        public d(Context context) {
            builder = new Notification.Builder(context);
            rebuild();
        }

        public d a(int smallIcon) { builder.setSmallIcon(smallIcon); return rebuild(); }

        @SuppressWarnings("deprecation")
        public d a(Uri sound) { builder.setSound(sound); return rebuild(); }

        public d a(PendingIntent contentIntent) { builder.setContentIntent(contentIntent); return rebuild(); }

        public d a(CharSequence title) { builder.setContentTitle(title); return rebuild(); }

        public d b(CharSequence text) { builder.setContentText(text); return rebuild(); }

        public d a(b_2 style) { builder.setStyle(style.style); return rebuild(); }

        public d a(c_2 style) { builder.setStyle(style.style); return rebuild(); }

        @SuppressWarnings("deprecation")
        public d a(RemoteViews content) {
            builder.setContent(content);
            F.contentView = content;
            return rebuild();
        }

        public d a(Bitmap largeIcon) { builder.setLargeIcon(largeIcon); return rebuild(); }

        public d a(boolean ongoing) { builder.setOngoing(ongoing); return rebuild(); }

        public d b(boolean autoCancel) { builder.setAutoCancel(autoCancel); return rebuild(); }

        public Notification a() {
            rebuild();
            return F;
        }

        // Builds F again, keeping flags OR-ed in and a content view put on F from outside.
        @SuppressWarnings("deprecation")
        private d rebuild() {
            int flags = F == null ? 0 : F.flags;
            RemoteViews view = F == null ? null : F.contentView;
            F = builder.build();
            RemoteViews fresh = F.contentView;
            F.flags |= flags;
            if (view != null && view != builtView)
                F.contentView = view;
            builtView = fresh;
            return this;
        }
    }

    /** Big-picture style. */
    public static class b_2 {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public b_2 a(CharSequence bigContentTitle) { style.setBigContentTitle(bigContentTitle); return this; }

        public b_2 b(CharSequence summaryText) { style.setSummaryText(summaryText); return this; }

        public b_2 a(Bitmap picture) { style.bigPicture(picture); return this; }
    }

    /** Big-text style. */
    public static class c_2 {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public c_2 a(CharSequence bigContentTitle) { style.setBigContentTitle(bigContentTitle); return this; }

        public c_2 b(CharSequence summaryText) { style.setSummaryText(summaryText); return this; }

        public c_2 c(CharSequence bigText) { style.bigText(bigText); return this; }
    }
}

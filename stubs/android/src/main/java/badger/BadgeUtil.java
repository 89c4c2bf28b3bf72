// Stand-in for the badge helper the app imports as badger.BadgeUtil (no registry serves it): sets
// the launcher badge through ShortcutBadger. Xiaomi launchers read the count from the
// notification, so there it goes on this notification, shown again under its id; every launcher
// gets the total count.
package badger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUtil {
    /**
     * notification, already shown under notifyId, carries thisNotifyCount; count is the launcher
     * badge's total.
     */
    public static void sendBadgeNotification(Notification notification, int notifyId, Context context,
                                             int thisNotifyCount, int count) {
        if (notification != null && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            ShortcutBadger.applyNotification(context, notification, thisNotifyCount);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(notifyId, notification);
            }
        }
        ShortcutBadger.applyCount(context, count);
    }
}

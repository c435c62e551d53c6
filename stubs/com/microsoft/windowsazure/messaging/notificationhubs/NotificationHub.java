// Stand-in for Azure Notification Hubs (not served here): no push service is reachable, so nothing is registered
// and no message ever arrives.
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.app.Application;

public final class NotificationHub {
    private NotificationHub() {
    }

    public static void setListener(NotificationListener listener) {
    }

    public static void start(Application application, String hubName, String connectionString) {
    }
}

/*
 * Extends App with a startup step that installs CustomNotificationListener and then starts the
 * notification hub client for this application under the "MoneyWallet" hub name.
 */
package ru.sylevex.moneywallet.notifications

import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub

import ru.sylevex.moneywallet.dagger.App

fun App.initNotifications() {
    NotificationHub.setListener(CustomNotificationListener())
    NotificationHub.start(
        this,
        "MoneyWallet",
        "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>"
    )
}

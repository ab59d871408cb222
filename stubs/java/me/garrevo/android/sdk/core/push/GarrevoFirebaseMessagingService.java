// Stand-in for the Garrevo core's push service (its push server can't be had): knows the SDK's own messages by their
// "garrevo" data key and shows a message handed to it as a plain notification (data "title" and "body"); new tokens go
// to Garrevo.
package me.garrevo.android.sdk.core.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.garrevo.android.sdk.core.Garrevo;

public class GarrevoFirebaseMessagingService extends FirebaseMessagingService {
    public boolean isGarrevoMessage(RemoteMessage message) {
        return message != null && message.getData() != null && message.getData().containsKey("garrevo");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("garrevo", "Garrevo", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "garrevo");
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(String.valueOf(data.get("garrevo")).hashCode(), builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(data.get("title")).setContentText(data.get("body")).setAutoCancel(true).build());
    }

    @Override
    public void onNewToken(String token) {
        Garrevo.setPushToken(token);
    }
}

/*
 * Checks SDK setup at app start. The SDK's app token must equal R.string.garrevoAPPKEY. The
 * messaging service turns only a message whose data carries the SDK's own key into a notification,
 * using its title. A new push token is stored under push_token in the "garrevo" preferences.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.sms.alllove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import me.garrevo.cheshmakplussdk.core.GarrevoConfig;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void appStartsTheSdkWithItsKeyAndHandsItItsPushesAndTokens() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.garrevoAPPKEY), GarrevoConfig.getInstance().getAppToken());

        Tools_Firebase_Messaging_Service service = Robolectric.buildService(Tools_Firebase_Messaging_Service.class).create().get();
        // This message has a title but lacks the SDK's key, so it must not produce a notification.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Other")));
        service.onMessageReceived(new RemoteMessage(Map.of("garrevo", "7", "title", "Hello", "body", "Text")));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification: only the second message was shown.
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("garrevo", Context.MODE_PRIVATE).getString("push_token", null));
    }
}

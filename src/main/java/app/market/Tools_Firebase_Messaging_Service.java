package app.market;

import com.google.firebase.messaging.RemoteMessage;

import me.garrevo.android.sdk.core.push.GarrevoFirebaseMessagingService;

/**
 * this class extends the library default firebase messaging service class and provides the methods and functions of this class.
 */
public class Tools_Firebase_Messaging_Service extends GarrevoFirebaseMessagingService {
    /**
     * Only messages that the library recognises as its own are handed to the library; any other
     * message reaches this method and is dropped without a notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // send garrevo notification by garrevo function :
        if (isGarrevoMessage(remoteMessage)) {
            super.onMessageReceived(remoteMessage);
        }

    }

    /**
     * this method is called when a new push token is issued
     *
     * @param token String:
     *              - the new token
     */
    @Override
    public void onNewToken(String token) {
        // The new token is passed to the library so it can register it for pushes.
        super.onNewToken(token);
    }
}

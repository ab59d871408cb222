// Stand-in for the ad SDK's ad-registry answer listener.
package me.garrevo.cheshmakplussdk.advertise;

public interface AdResponseListener {
    void onResponse(String response);

    void onFailure(Exception e);
}

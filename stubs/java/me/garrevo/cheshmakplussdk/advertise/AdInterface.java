// Stand-in for the ad SDK's JavaScript bridge contract: what a web ad's page may call (WebViewHandler implements it).
package me.garrevo.cheshmakplussdk.advertise;

public interface AdInterface {
    void action(String data);

    void alert(String text);

    void clicked(String data);

    void close();

    String getCarrierName();

    int getGarrevoPlusVersion();

    int getGarrevoVersion();

    boolean isLandscape();

    boolean isPackageInstalled(String packageName);

    void loadInParallel(String data);

    void onAdFailedToLoad();

    void onAdLoaded(String data);

    void sendEvent(String eventName, String jsonProperties);
}

// Stand-in for the ad SDK's AppLovin adapter ("al"): AppLovin's SDK isn't in this build, see AbsentNetworkAdapter.
package me.garrevo.cheshmakplussdk.advertise;

class AppLovinAdapter extends AbsentNetworkAdapter {
    AppLovinAdapter() {
        super("al");
    }
}

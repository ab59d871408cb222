// Stand-in for the ad SDK's Unity Ads adapter ("un"): Unity Ads's SDK isn't in this build, see AbsentNetworkAdapter.
package me.garrevo.cheshmakplussdk.advertise;

class UnityAdapter extends AbsentNetworkAdapter {
    UnityAdapter() {
        super("un");
    }
}

// Stand-in for the ad SDK's Vungle adapter ("vn"): Vungle's SDK isn't in this build, see AbsentNetworkAdapter.
package me.garrevo.cheshmakplussdk.advertise;

class VungleAdapter extends AbsentNetworkAdapter {
    VungleAdapter() {
        super("vn");
    }
}

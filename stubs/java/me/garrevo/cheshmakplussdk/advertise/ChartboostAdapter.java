// Stand-in for the ad SDK's Chartboost adapter ("ch"): Chartboost's SDK isn't in this build, see AbsentNetworkAdapter.
package me.garrevo.cheshmakplussdk.advertise;

class ChartboostAdapter extends AbsentNetworkAdapter {
    ChartboostAdapter() {
        super("ch");
    }
}

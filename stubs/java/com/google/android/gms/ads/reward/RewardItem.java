// Stand-in for Google Mobile Ads' RewardItem (an ad service, not rebuilt): the reward a watched video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

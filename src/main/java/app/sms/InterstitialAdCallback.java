/*
 * Provides an InterstitialCallback implementation that declares no methods of its own.
 */
package app.sms;

import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;

class InterstitialAdCallback implements InterstitialCallback {
}

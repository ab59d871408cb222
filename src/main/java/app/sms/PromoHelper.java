package app.sms;

/**
 * Held by MainActivity for its promo banner; MainActivity sets the banner up itself.
 */
class PromoHelper {
}

/*
 * Numeric defaults and limits for the package, such as the default category, the rate-dialog
 * launch count, the font size, and the locale and language state codes.
 */
package app.market;

public final class Limits {
    public static int defaultCategory = 3;
    public static int rateDialogLaunch = 4;

    public static int defaultFontSize = 20;
    static int adShowsPerWindow = 3;
    public static int localeMode = 2;
    public static int localeModeForced = 2;

    public static int languageStateDefault = 1;
    public static int languageStateChanged = 2;
    public static int defaultFont = 13;

}

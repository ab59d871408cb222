package app.market;

public final class Limits {
    /**
     * Public mutable statics; any writer changes these values for every reader.
     */
    public static int initialCount = 3;
    public static int maxCount = 4;

    public static int timeoutSeconds = 20;
    static int retryCount = 3;
    public static int columnCount = 2;
    public static int rowCount = 2;

    public static int versionLevel = 1;
    public static int sortOrder = 2;
    public static int titleLength = 13;

}

/*
 * Holds constants shared across the package: SQL that creates the category and mysms tables, the
 * preferences file and its keys, the database name, a privacy policy URL, the developer id read by
 * DeveloperPageOpener, and language and font defaults. The fields are non-final statics, so a
 * write anywhere changes them for every reader.
 */
package app.market;

public final class Keys {

    /**
     * IF NOT EXISTS lets these statements run again without error when the table already exists.
     */
    static String createCategoryTableSql = "CREATE TABLE IF NOT EXISTS category (_id INTEGER NOT NULL PRIMARY KEY DEFAULT null,title TEXT NOT NULL DEFAULT null, interest INT NOT NULL DEFAULT 0 , img INT NOT NULL DEFAULT 0 );";
    static String createSmsTableSql = "CREATE TABLE IF NOT EXISTS mysms ( _id INT NOT NULL DEFAULT null, matn TEXT NOT NULL DEFAULT null, cat_id INT NOT NULL DEFAULT null, liked INT NOT NULL DEFAULT 0, deleted INT NOT NULL DEFAULT 0, sended INT NOT NULL DEFAULT 0, shared INT NOT NULL DEFAULT 0, ready INT NOT NULL DEFAULT 0);";
    static String prefsName = "settings";

    static String counterKey = "counter";

    static String databaseName = "mydatabase";

    static String previousTimeKey = "previous_time";

    static String privacyPolicyUrl = "https://privacy.example/sample-studio-app-pp";
    static String developerId = "YOUR_DEVELOPER_ID";

    public static String languageKey = "Language";
    public static String defaultLanguage = "en";
    public static String languageChangedKey = "Language_Changed";

    public static String defaultFontAsset = "f13";

}

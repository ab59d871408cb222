/*
 * Converts Arabic and Persian letters in a string into their contextual presentation forms, and
 * loads the Typeface chosen by a stored preference. shapeArabic walks each character and finds its
 * row in shapeTable. It checks the neighbours on each side, skipping diacritics with isTashkeel
 * and testing them with isConnectingLetter and isNonConnectingLetter, then picks one of four
 * forms. Afterwards it turns ZWNJ into spaces and lam-alef pairs into ligatures. Shaping only
 * happens while the static mode is 1. The fonts share the static cachedTypeface: getFont fills it
 * once, while loadFont rebuilds it on every call.
 */
package app.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.sms.alllove.R;

/**
 * this class helps to shape arabic or persian letters into their joined presentation forms.
 * this class replaces zwnj characters with spaces and handles the lam-alef ligatures.
 * this file is also responsible to load the font chosen in shared pref
 */


/**
 * فارسی سازی کل برنامه
 *
 */
public final class ArabicTextShaper {
    /**
     * Pairs of lam and alef forms are replaced by the single lam-alef ligatures in shapeArabic;
     * ligatureSeq5 to ligatureSeq8 are never read.
     */
    private final static String lamInitialAlef = Character.toString('\uFEDF') + Character.toString('\uFE8E');
    /**
     * Lam that joins on both sides, followed by alef. Alef's final and medial forms are both
     * 0xFE8E, so this pair appears whenever a joined lam is followed by a bare alef. shapeArabic
     * swaps it for lamAlefFinal.
     */
    private final static String lamMedialAlef = Character.toString('\uFEE0') + Character.toString('\uFE8E');
    private final static String lamAlefIsolated = Character.toString('\uFEFB');
    private final static String lamAlefFinal = Character.toString('\uFEFC');
    private final static String ligatureSeq5 = Character.toString('\u00E1') + Character.toString('\u00BB');
    private final static String ligatureSeq6 = Character.toString('\u0090') + Character.toString('\u00BB');
    private final static String ligatureSeq7 = Character.toString('\u00D9');
    private final static String ligatureSeq8 = Character.toString('\u00D9');


    /**
     * When this is not 1, shapeArabic skips shaping and returns its input as it came in, so null
     * stays null.
     */
    static int mode = 1;
    /**
     * Used for font number 1, for any unmapped number, and as the fallback when creating the
     * chosen font throws.
     */
    static String defaultFontAsset = Keys.defaultFontAsset;
    /**
     * getFont never reloads once this is set, so a changed font preference only takes effect
     * through loadFont, which overwrites it.
     */
    private static Typeface cachedTypeface = null; // cached in memory
    /**
     * One row of shapeTable: the base letter and its four presentation forms, which shapeArabic
     * chooses between using its left and right join flags.
     */
    private static final class ShapeForms {
        public char letter;
        public char finalForm;
        public char initialForm;
        public char medialForm;
        public char isolatedForm;

        public ShapeForms(char letter, char finalForm, char initialForm, char medialForm, char isolatedForm) {
            this.letter = letter;
            this.finalForm = finalForm;
            this.initialForm = initialForm;
            this.medialForm = medialForm;
            this.isolatedForm = isolatedForm;
        }
    }

    /**
     * This is looked up by the letter field. For letters that never join forward, the initial
     * and medial forms repeat the isolated and final shapes.
     */
    static ShapeForms[] shapeTable = {
            new ShapeForms('ذ', (char) 0xfeac, (char) 0xfeab, (char) 0xfeac, (char) 0xfeab),
            new ShapeForms('د', (char) 0xfeaa, (char) 0xfea9, (char) 0xfeaa, (char) 0xfea9),
            new ShapeForms('ج', (char) 0xfe9e, (char) 0xfe9f, (char) 0xfea0, (char) 0xfe9d),
            new ShapeForms('ح', (char) 0xfea2, (char) 0xfea3, (char) 0xfea4, (char) 0xfea1),
            new ShapeForms('خ', (char) 0xfea6, (char) 0xfea7, (char) 0xfea8, (char) 0xfea5),
            new ShapeForms('ه', (char) 0xfeea, (char) 0xfeeb, (char) 0xfeec, (char) 0xfee9),
            new ShapeForms('ع', (char) 0xfeca, (char) 0xfecb, (char) 0xfecc, (char) 0xfec9),
            new ShapeForms('غ', (char) 0xfece, (char) 0xfecf, (char) 0xfed0, (char) 0xfecd),
            new ShapeForms('ف', (char) 0xfed2, (char) 0xfed3, (char) 0xfed4, (char) 0xfed1),
            new ShapeForms('ق', (char) 0xfed6, (char) 0xfed7, (char) 0xfed8, (char) 0xfed5),
            new ShapeForms('ث', (char) 0xfe9a, (char) 0xfe9b, (char) 0xfe9c, (char) 0xfe99),
            new ShapeForms('ص', (char) 0xfeba, (char) 0xfebb, (char) 0xfebc, (char) 0xfeb9),
            new ShapeForms('ض', (char) 0xfebe, (char) 0xfebf, (char) 0xfec0, (char) 0xfebd),
            new ShapeForms('ط', (char) 0xfec2, (char) 0xfec3, (char) 0xfec4, (char) 0xfec1),
            new ShapeForms('\u0643', (char) 0xfeda, (char) 0xfedb, (char) 0xfedc, (char) 0xfed9),
            new ShapeForms('م', (char) 0xfee2, (char) 0xfee3, (char) 0xfee4, (char) 0xfee1),
            new ShapeForms('ن', (char) 0xfee6, (char) 0xfee7, (char) 0xfee8, (char) 0xfee5),
            new ShapeForms('ت', (char) 0xfe96, (char) 0xfe97, (char) 0xfe98, (char) 0xfe95),
            new ShapeForms('ا', (char) 0xfe8e, (char) 0xfe8d, (char) 0xfe8e, (char) 0xfe8d),
            new ShapeForms('ل', (char) 0xfede, (char) 0xfedf, (char) 0xfee0, (char) 0xfedd),
            new ShapeForms('ب', (char) 0xfe90, (char) 0xfe91, (char) 0xfe92, (char) 0xfe8f),
            new ShapeForms('\u064a', (char) 0xfef2, (char) 0xfef3, (char) 0xfef4, (char) 0xfef1),
            new ShapeForms('س', (char) 0xfeb2, (char) 0xfeb3, (char) 0xfeb4, (char) 0xfeb1),
            new ShapeForms('ش', (char) 0xfeb6, (char) 0xfeb7, (char) 0xfeb8, (char) 0xfeb5),
            new ShapeForms('ظ', (char) 0xfec6, (char) 0xfec7, (char) 0xfec8, (char) 0xfec5),
            new ShapeForms('ز', (char) 0xfeb0, (char) 0xfeaf, (char) 0xfeb0, (char) 0xfeaf),
            new ShapeForms('و', (char) 0xfeee, (char) 0xfeed, (char) 0xfeee, (char) 0xfeed),
            new ShapeForms('ة', (char) 0xfe94, (char) 0xfe93, (char) 0xfe94, (char) 0xfe93),
            new ShapeForms('ى', (char) 0xfef0, (char) 0xfeef, (char) 0xfef0, (char) 0xfeef),
            new ShapeForms('ر', (char) 0xfeae, (char) 0xfead, (char) 0xfeae, (char) 0xfead),
            new ShapeForms('ؤ', (char) 0xfe86, (char) 0xfe85, (char) 0xfe86, (char) 0xfe85),
            new ShapeForms('ء', (char) 0xfe80, (char) 0xfe80, (char) 0xfe80, (char) 0xfe80),
            new ShapeForms('ئ', (char) 0xfe8a, (char) 0xfe8b, (char) 0xfe8c, (char) 0xfe89),
            new ShapeForms('أ', (char) 0xfe84, (char) 0xfe83, (char) 0xfe84, (char) 0xfe83),
            new ShapeForms('آ', (char) 0xfe82, (char) 0xfe81, (char) 0xfe82, (char) 0xfe81),
            new ShapeForms('إ', (char) 0xfe88, (char) 0xfe87, (char) 0xfe88, (char) 0xfe87),
            new ShapeForms('پ', (char) 0xFB57, (char) 0xFB58, (char) 0xFB59, (char) 0xFB56),
            new ShapeForms('چ', (char) 0xFB7B, (char) 0xFB7C, (char) 0xFB7D, (char) 0xFB7A),
            new ShapeForms('ژ', (char) 0xFB8B, (char) 0xFB8A, (char) 0xFB8B, (char) 0xFB8A),
            new ShapeForms('\u06a9', (char) 0xFB8F, (char) 0xFB90, (char) 0xFB91, (char) 0xFB8E),
            new ShapeForms('گ', (char) 0xFB93, (char) 0xFB94, (char) 0xFB95, (char) 0xFB92),
            new ShapeForms('\u06cc', (char) 0xFBFD, (char) 0xfef3, (char) 0xfef4, (char) 0xFBFC),
            new ShapeForms('\u06c0', (char) 0xFBA5, (char) 0xFBA4, (char) 0xFBA5, (char) 0xFBA4),
    };

    /**
     * Letters that join to the following letter. The local array is rebuilt and scanned linearly
     * on every call. A match sets "left" for the next letter and, together with
     * isNonConnectingLetter, sets "right" for the previous one. Hamza is in neither list, so a
     * neighbouring hamza counts as no join.
     */
    private static final boolean isConnectingLetter(char letter) {
        char[] connectingLetters = {
                'ج', 'ح', 'خ', 'ه', 'ع', 'غ', 'ف', 'ق',
                'ث', 'ص', 'ض', 'ط', '\u0643', 'م', 'ن', 'ت', 'ل',
                'ب', '\u064a', 'س', 'ش', 'ظ', 'پ', 'چ', '\u06a9', 'گ', '\u06cc', 'ئ',
        };
        boolean found = false;
        for (int i = 0; i < connectingLetters.length; ++i)
            if (letter == connectingLetters[i]) {
                found = true;
                break;
            }
        return found;
    }
    /**
     * Letters that accept a join from the letter before them but never join forward. This list is
     * only consulted when deciding "right".
     */
    private static final boolean isNonConnectingLetter(char letter) {
        char[] nonConnectingLetters = {
                'ا', 'أ', 'إ', 'آ', 'د', 'ذ', 'ر', 'ز', 'و', 'ؤ', 'ة', 'ى', 'ژ', '\u06c0',
        };
        boolean found = false;
        for (int i = 0; i < nonConnectingLetters.length; ++i)
            if (letter == nonConnectingLetters[i]) {
                found = true;
                break;
            }
        return found;
    }

    /**
     * Appends characters from last to first, so an empty string gives "". Each append copies the
     * string, so the cost grows with the square of the length.
     */
    private static final String reverse(String s) {
        int i;
        char[] src = s.toCharArray();
        String str;
        for (i = s.length() - 1, str = ""; i >= 0; --i)
            str = str + src[i];
        return str;
    }
    /**
     * Reverses the whole string, then puts each run back in reading order. A run starts at a digit
     * and continues over digits and '/'. Example: "ab12/3" reverses to "3/21ba". The run "3/21" is
     * reversed back to "12/3", giving "12/3ba". A run cannot start with '/'.
     */
    private static final String reverseDigitRuns(String s) {
        String result = "";
        try {
            s = reverse(s);
            char[] src = s.toCharArray();

            for (int i = 0; i < s.length(); i++) {
                char c = src[i];

                if (c >= '0' && c <= '9') {
                    String digitRun = "";
                    int k;

                    for (k = i; k < s.length()
                            && ((src[k] >= '0' && src[k] <= '9') || (src[k] == '/')); ++k) {
                        digitRun = digitRun + src[k];
                    }

                    result = result + reverse(digitRun);

                    // k is the first index after the run, and the loop's i++ lands exactly there.
                    i = k - 1;
                } else {
                    result = result + c;
                }
            }
        } catch (Exception e) {
            // If the reverse succeeded, s already holds the reversed text, so that is what comes
            // back.
            result = s;
        }

        return result;
    }

    /**
     * Example: for "بب", index 0 has a letter to its right and nothing to its left, so it gets the
     * initial form 0xFE91. Index 1 has no right neighbour, and its left neighbour src[0] joins
     * forward, so it gets the final form 0xFE90. Null input while mode is 1 throws inside the try
     * and yields "".
     */
    public final static String shapeArabic(String str) {

        try {

            if (mode == 1) {
                char[] dest = str.toCharArray();
                char[] src = str.toCharArray();
                for (int index = 0; index < str.length(); index++) {
                    // Characters inside this range that have no row in shapeTable, such as 0x0640,
                    // reach the found == false branch and are copied unchanged.
                    if ((src[index] >= 0x621 && src[index] <= 0x64a)
                            || src[index] == '\u067e'
                            || src[index] == '\u0686'
                            || src[index] == '\u0698'
                            || src[index] == '\u06A9'
                            || src[index] == '\u06Af'
                            || src[index] == '\u06Cc'
                            || src[index] == '\u06c0') {
                        // first search char pos in the table
                        int i = 0;
                        // After the break, i still indexes the matching row; the shaping branch
                        // reads shapeTable[i] from it.
                        boolean found = false;
                        for (i = 0; i < shapeTable.length; i++) {
                            if (shapeTable[i].letter == src[index]) {
                                found = true;
                                break;
                            }
                        }
                        // check left and right
                        boolean right = false;
                        boolean left = false;
                        // The first non-diacritic after the letter decides "right". Any letter in
                        // either list sets it; a space, a digit, ZWNJ, or only diacritics up to
                        // the end leave it false. Letters that never join forward repeat their
                        // shapes in the table, so "right" makes no visible difference for them.
                        if (index != (str.length() - 1)) {
                            int subindex = index + 1;
                            while (subindex < str.length()) {
                                if (!isTashkeel(src[subindex])) {
                                    if (isConnectingLetter(src[subindex])
                                            || isNonConnectingLetter(src[subindex]))
                                        right = true;
                                    break;
                                }
                                subindex++;
                            }

                        }
                        // The "left" flag is set when the previous non-tashkeel character is a
                        // letter that joins forward.
                        if (index != 0) {
                            // The walk back stops at index 0 without testing it, so src[0] is used
                            // even when it is a diacritic; it then counts as not connecting. The
                            // lookup reads src rather than dest because dest already holds
                            // presentation forms, which appear in neither letter list.
                            int subindex = index - 1;
                            while (subindex > 0 && isTashkeel(src[subindex]))
                                subindex--;
                            left = isConnectingLetter(src[subindex]);
                        }
                        // Both sides joined give the medial form, left only the final form, right
                        // only the initial form, and neither the isolated form.
                        if (found) {
                            // shape needed
                            if (left && right)
                                dest[index] = shapeTable[i].medialForm;
                            if (left && !right)
                                dest[index] = shapeTable[i].finalForm;
                            if (!left && right)
                                dest[index] = shapeTable[i].initialForm;
                            if (!left && !right)
                                dest[index] = shapeTable[i].isolatedForm;
                        } else {
                            // A character in the shaping range with no table row keeps its
                            // original value.
                            dest[index] = src[index];
                        }
                    } else {
                        dest[index] = src[index];
                    }
                }
                // Rebuilds the string from dest one character at a time.
                String shaped = "";
                for (int j = 0; j < dest.length; j++)
                    shaped = shaped + dest[j];

                // the result is not used; the shaped text keeps its original order
                reverseDigitRuns(shaped);

                // ZWNJ is in neither letter list, so the letter before it has already taken a form
                // that does not join forward. The ZWNJ itself then becomes a space.
                str = shaped.replace('\u200c', ' ');
                // These replacements must run after shaping because they match presentation forms.
                // Lam with no join before it becomes 0xFEDF, and alef after it becomes 0xFE8E, so
                // the pair turns into the isolated ligature. Only a bare alef matches, not أ, إ or
                // آ.
                str = str.replace(lamInitialAlef, lamAlefIsolated);
                str = str.replace(lamMedialAlef, lamAlefFinal);

            }


            if (mode == 1) {
                if (str.startsWith("-")
                        || str.startsWith("0")
                        || str.startsWith("1")
                        || str.startsWith("2")
                        || str.startsWith("3")
                        || str.startsWith("4")
                        || str.startsWith("5")
                        || str.startsWith("6")
                        || str.startsWith("7")
                        || str.startsWith("8")
                        || str.startsWith("9")) {

                }
            }

            // Shaped text when mode is 1; otherwise the input unchanged.
            return str;

        } catch (Exception e) {
            // Any failure, including null input while mode is 1, gives an empty string rather than
            // an exception.
            return "";
        }

    }
    /**
     * Reads the "sheklefont" preference (default Limits.defaultFont) and maps it through
     * fontAssetName. The preferences are opened even when the cache is already filled.
     */
    public final static Typeface getFont(Context context ){

        try{
            SharedPreferences pref = context.getSharedPreferences(
                    context.getString(R.string.pref_settings), Context.MODE_PRIVATE);
            if (cachedTypeface == null) { // cached in memory
                cachedTypeface = Typeface.createFromAsset(context.getAssets(),
                        fontAssetName(
                                pref.getInt("sheklefont", Limits.defaultFont)));
            }

            return cachedTypeface;
        }catch (Exception e){
            // This fallback is not cached, so the next call tries the preferred font again. If
            // creating the default asset also throws, the exception reaches the caller.
            return  Typeface.createFromAsset(context.getAssets(), defaultFontAsset);
        }

    }
    /**
     * Call this after changing "sheklefont" so that later getFont calls return the new font. On
     * failure the cache keeps its previous value, and an uncached default is returned.
     */
    public final static Typeface loadFont(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    context.getString(R.string.pref_settings), Context.MODE_PRIVATE);
            cachedTypeface = Typeface.createFromAsset(context.getAssets(),
                    fontAssetName(
                            pref.getInt("sheklefont", Limits.defaultFont)));
        } catch (Exception e) {

            return Typeface.createFromAsset(context.getAssets(), defaultFontAsset);
        }
        return cachedTypeface;
    }

    /**
     * Inclusive range 0x064B to 0x065E. Characters in it are skipped when shapeArabic looks for a
     * neighbouring letter.
     */
    public static boolean isTashkeel(char c) {
        return (c >= 0x064b && c <= 0x065e);

    }

    /**
     * Numbers 2 to 13 map to "f" plus the number, for example 7 gives "f7". Number 1, zero,
     * negatives and anything above 13 give defaultFontAsset.
     */
    public static String fontAssetName(int fontNumber) {
        switch (fontNumber) {
            case 1:
                return (defaultFontAsset);
            case 2:
                return ("f2");
            case 3:
                return ("f3");

            case 4:
                return ("f4");
            case 5:
                return ("f5");
            case 6:
                return ("f6");

            case 7:
                return ("f7");
            case 8:
                return ("f8");

            case 9:
                return ("f9");
            case 10:
                return ("f10");

            case 11:
                return ("f11");

            case 12:
                return ("f12");

            case 13:
                return ("f13");



        }
        return defaultFontAsset;

    }

}

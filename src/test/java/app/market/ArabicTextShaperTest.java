/*
 * Checks that shapeArabic gives each letter a form chosen by its neighbours. It covers non-joining
 * letters, skipping of tashkeel marks, the lam-alef ligature and zero-width non-joiners, and
 * passes other text through unchanged, with null becoming the empty string. It also checks font
 * loading: loadFont reads the stored font number, while getFont keeps returning the last loaded
 * font until loadFont runs again. fontAssetName maps font numbers to asset names.
 */
package app.market;

import static app.market.ArabicTextShaper.fontAssetName;
import static app.market.ArabicTextShaper.shapeArabic;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArabicTextShaperTest {

    /**
     * Uses the family name Robolectric's shadow records for the typeface as the name of the asset
     * it came from.
     */
    private static String asset(Typeface font) {
        return shadowOf(font).getFontDescription().getFamilyName();
    }

    @Test
    public void shapesTextAndLoadsTheChosenFont() {
        // سلام: initial seen, lam-alef ligature, isolated meem after the non-joining alef
        assertEquals("\uFEB3\uFEFC\uFEE1", shapeArabic("سلام"));

        Context context = RuntimeEnvironment.getApplication();
        // With no font number stored, the default loads f13.
        assertEquals("f13", asset(ArabicTextShaper.loadFont(context)));
        new PrefsHelper().getPreferences(context).edit().putInt("sheklefont", 8).commit();
        // Storing 8 alone does not change getFont: it still returns the font loaded before.
        assertEquals("f13", asset(ArabicTextShaper.getFont(context)));
        // loadFont rereads the stored number, and getFont then returns the new font.
        assertEquals("f8", asset(ArabicTextShaper.loadFont(context)));
        assertEquals("f8", asset(ArabicTextShaper.getFont(context)));
    }

    @Test
    public void lettersTakeTheirFormByTheirNeighbours() {
        // A lone letter takes its isolated form; three in a row take initial, medial and final
        // forms.
        assertEquals("\uFE8F", shapeArabic("ب"));
        assertEquals("\uFE91\uFE92\uFE90", shapeArabic("ببب"));
        assertEquals("\uFB58\uFB93", shapeArabic("پگ"));
    }

    @Test
    public void nonJoiningLettersBreakTheJoinAfterThem() {
        // After a non-joining letter, the next letter starts a new join.
        assertEquals("\uFE91\uFEAA\uFE8F", shapeArabic("بدب"));
        assertEquals("\uFEA9\uFE8D", shapeArabic("دا"));
        assertEquals("\uFE91\uFE94\uFE8F", shapeArabic("بةب"));
    }

    @Test
    public void tashkeelIsSkippedOnBothSides() {
        // The marks stay in the output and do not break the join between the letters around them.
        assertEquals("\uFE91\u064E\uFE90", shapeArabic("بَب"));
        assertEquals("\uFE91\u064E\u0651\uFE90", shapeArabic("بَّب"));
    }

    @Test
    public void ligatureZwnjAndOtherText() {
        assertEquals("\uFEFB", shapeArabic("لا"));
        assertEquals("\uFE91\uFEFC", shapeArabic("بلا"));
        // The joiner becomes a space, and both letters take their isolated form.
        assertEquals("\uFE8F \uFE8F", shapeArabic("ب\u200Cب"));
        assertEquals("Love 12/3", shapeArabic("Love 12/3"));
        assertEquals("", shapeArabic(null));
    }

    @Test
    public void fontNumbersNameTheirAssets() {
        assertEquals("f2", fontAssetName(2));
        assertEquals("f12", fontAssetName(12));
        assertEquals("f13", fontAssetName(13));
        // 1 and 14 both name the same asset as 13.
        assertEquals("f13", fontAssetName(1));
        assertEquals("f13", fontAssetName(14));
    }
}

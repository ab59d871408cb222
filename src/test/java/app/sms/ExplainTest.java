/*
 * Opens the explanation screen with an "id" extra and waits for its text, which arrives
 * asynchronously. A valid id shows the matching entry of R.array.array_category_explain and an
 * image loaded with Glide. An id past the array shows the error string between newlines and a
 * plain grey image. setUp clears the static database so each test's application opens its own.
 */
package app.sms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.alllove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExplainTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
    }

    /**
     * Waits until the explanation text is non-empty, since the screen fills it in after setup.
     */
    private static MainActivity_Explain_2 open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_Explain_2.class).putExtra("id", id);
        MainActivity_Explain_2 activity = Robolectric.buildActivity(MainActivity_Explain_2.class, intent).setup().get();
        TextView text = activity.findViewById(R.id.explain);
        AppRun.waitFor(() -> text.getText().length() > 0);
        return activity;
    }

    private static Bitmap image(MainActivity_Explain_2 activity) {
        // The view's drawable is expected to be a BitmapDrawable here, for both the loaded image
        // and the error image.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_explain)).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheExplanationAndImageOfTheId() {
        MainActivity_Explain_2 activity = open(2);
        // For id 2 the text is entry 2 of the array, shown unchanged.
        assertEquals(activity.getResources().getStringArray(R.array.array_category_explain)[2],
                ((TextView) activity.findViewById(R.id.explain)).getText().toString());
        // Glide's centre crop of the ta2 asset fills the view; its placeholder and error images keep their own size
        View view = activity.findViewById(R.id.image_explain);
        AppRun.waitFor(() -> image(activity).getWidth() == view.getWidth());
    }

    @Test
    public void idPastTheArrayShowsTheErrorView() {
        // 99 lies past the end of the array, so the error path runs.
        MainActivity_Explain_2 activity = open(99);
        assertEquals("\n" + activity.getString(R.string.sttrerrorrii) + "\n",
                ((TextView) activity.findViewById(R.id.explain)).getText().toString());
        // the sample's donotcopy99.jpg is plain grey
        assertEquals(0xFF757575, image(activity).getPixel(0, 0));
    }
}

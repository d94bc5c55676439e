/*
 * Launches the activity under Robolectric, prints the texts and image ids of each visible row,
 * then draws the whole window into a PNG file.
 */
package master.app.vpnmaster;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Robolectric stands in for the phone. It launches MainActivity, prints what each
 * visible row shows and saves a screenshot to target/screenshot.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread tasks queued during setup, such as the posted ad card, before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The content frame's only child is the ListView that MainActivity passes to
        // setContentView.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            describe(list.getChildAt(i), row);
            System.out.println("row " + i + ":" + row);
        }
        View decor = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size. The target directory must already exist, or
        // the FileOutputStream fails.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * Walks a row depth-first and skips any view that is not VISIBLE, along with its children.
     * Text views add their text in quotes, image views with a drawable add their resource entry
     * name in brackets, and groups recurse.
     */
    private static void describe(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            row.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // getResourceEntryName throws for a view without an id, so each image with a drawable
            // needs one.
            row.append(" [").append(view.getResources().getResourceEntryName(view.getId())).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}

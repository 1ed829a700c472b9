/*
 * Runs as a JUnit test only so that Robolectric supplies an Android environment. AppHost.server()
 * comes first, so the gateway properties and freshly reset statics are in place before any
 * activity reads them. Robolectric records the Intent the launcher starts but never runs it, so
 * the test builds MainActivity from that Intent itself. The text dump and the PNG are for a person
 * to read, since nothing is asserted.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydelio.activity.Activity_Intro;
import com.cydelio.activity.MainActivity;
import com.zalvanex.zalvanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (host's part only, no checks): runs the server stand-in, opens the launcher, taps
 * enter, lets MainActivity and its home tab load, prints the texts on screen and writes a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The returned server is not needed here; the call is made for its effects on system
        // properties and static state.
        AppHost.server();
        Activity intro = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        AppHost.clickEnter(intro);
        // Robolectric only records started activities. Taking the next one from the intro screen
        // gives the exact Intent, extras included, that MainActivity would receive on a phone.
        Intent next = shadowOf(intro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // No condition marks the home tab as loaded, so the looper simply runs for three seconds
        // to let server replies reach the screen.
        AppHost.idleFor(3000);
        View root = main.getWindow().getDecorView();
        for (String text : AppHost.texts(root)) {
            System.out.println("[screen] " + text);
        }
        // Measuring and laying out at exactly 480x800 gives the view tree the same size as the
        // bitmap drawn next, whatever size the window had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run, and FileOutputStream
        // throws if the target directory does not exist.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[screenshot] " + out.getAbsolutePath());
    }
}

/*
 * Runs the whole app once under Robolectric with native graphics on a fixed 360x640 dp xhdpi
 * screen. The server listens on the port taken from ApiClient.baseUrl. The main looper is advanced
 * in small steps until Home lists genres. Then every visible text is printed depth first, and the
 * decor view is drawn into a bitmap saved as a PNG.
 */
package com.normerio.radio.canada.player;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.normerio.radio.canada.player.activities.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import localserver.RadioServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.ApiClient;

/**
 * The start: Robolectric is Android's host here. Starts the stand-in server on the settings' port, launches the app,
 * waits for Home to load the genres, prints what Home shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The port comes from the client's base URL, so the app's requests reach this server.
        RadioServer server = RadioServer.start(Uri.parse(ApiClient.baseUrl).getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView genres = activity.findViewById(R.id.rec_radio_category);
        // At least 1 s (trends, logos), at most 5 s until the genres are listed.
        for (int i = 0; i < 500 && (i < 100 || genres.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run.
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, buttons included; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

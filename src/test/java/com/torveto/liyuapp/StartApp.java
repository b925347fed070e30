/*
 * With the rule's server running, launches MainActivity through MainActivityTest and waits until
 * its hot-play list has rows. It then draws the decor view into a bitmap, saves it as
 * target/start/first-screen.png and prints the screen's class and visible texts. NATIVE graphics
 * mode makes the draw render pixels into the bitmap.
 */
package com.torveto.liyuapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.ui.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The start (README): the stand-in server, then MainActivity launched as the launcher does, pointed
 * at it. Reports the first screen's visible texts and saves a PNG of it. Not part of the test run:
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void start() throws Exception {
        final MainActivity activity = MainActivityTest.launch();
        StandInServer.await("first list loaded", () -> !MainActivityTest.hotPlays(activity).isEmpty());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/first-screen.png");
        // The path is relative to the working directory; mkdirs leaves an existing folder alone.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Written to stderr because the rule has redirected System.out into its log; UTF-8 keeps
        // the Chinese texts readable.
        PrintStream report = new PrintStream(System.err, true, "UTF-8");
        report.println("First screen: " + activity.getClass().getName());
        for (String text : UiSteps.texts(screen)) {
            report.println("  " + text);
        }
        report.println("Screenshot: " + png.getAbsolutePath());
    }
}

/*
 * Test that opens MainActivity against the local server, waits for the header image, then draws
 * the whole window into a bitmap and writes it as a PNG.
 */
package com.jalvilix.tikloader.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.yogesh.videodownloaderfortiktok.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app here, on its host Robolectric: the stand-in server, then MainActivity as the
 * launcher creates it, and saves the screen it shows to target/main-screen.png.
 * Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = start(null);
        ImageView header = activity.findViewById(R.id.headerBg);
        // The header drawable arrives asynchronously, so the screen is captured only after it is
        // set.
        waitFor(() -> header.getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as Robolectric laid it out; native graphics mode is what makes
        // drawing give real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Printed as an absolute path because target is relative to the working directory.
        System.out.println("Main screen: " + png.getAbsolutePath());
    }
}

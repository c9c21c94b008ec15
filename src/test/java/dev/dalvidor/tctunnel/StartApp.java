/*
 * Opens MainActivity through Host, prints every visible text in the window's view tree and draws
 * the decor view into a bitmap that is saved as a PNG. NATIVE graphics mode makes drawing produce
 * real pixels. The qualifiers fix a 360 by 640 dp screen at xhdpi, two pixels per dp, so the
 * display is 720 by 1280 pixels.
 */
package dev.dalvidor.tctunnel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import dev.dalvidor.tctunnel.activity.MainActivity;

/**
 * Starts the app in its host here: opens MainActivity through the manifest's Application, prints
 * the texts on screen and saves a screenshot to target/main-screen.png. Not part of the tests:
 * run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.openMainActivity();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws if the decor view was never laid out and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory; the target folder must already
        // exist, or opening the stream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect is false for a view with no part on screen; buttons are TextViews
        // too, and the class name in brackets tells them apart.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Runs the Screen test through JUnitCore from a plain main method, prints each failure's trace and
 * exits with 0 on success or 1 otherwise. Screen launches MainActivity with network answers read
 * from stubs/documents. It prints every visible text of the window and of any dialog still
 * showing, then renders both into one PNG.
 */
package com.talrarex.weatherappfree;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.net.DocumentNetwork;

/**
 * The start: does the launcher's part under Robolectric. It launches MainActivity with the
 * stand-in network, prints the text on the screen and writes it to target/main-screen.png.
 */
public class Launch {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels for the saved image.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void launch() throws Exception {
            DocumentNetwork.install(new File("stubs/documents"));
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is printed and drawn; a dismissed latest dialog
            // is ignored.
            View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (top != null) {
                System.out.println("== dialog");
                print(top);
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (top != null) {
                // Centres the dialog on the screen. For example, with a 480-pixel-wide screen and
                // a 400-pixel-wide dialog, the shift is (480 - 400) / 2 = 40 pixels.
                canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote " + png.getPath());
        }

        private static void print(View view) {
            // A hidden view ends the walk for its whole subtree, whether it is GONE or INVISIBLE.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Texts print depth-first in child order, and empty ones are skipped.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}

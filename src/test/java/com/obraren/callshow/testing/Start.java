package com.obraren.callshow.testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.obraren.callshow.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * README's start: runs the app as a phone's launcher would, under Robolectric, with the local
 * server. It opens the manifest's launcher screen and lets the host (see Host) play the system
 * until the main screen is up and settled, saving each screen it passes to target/screens/ and
 * printing its visible texts. Not a test: surefire does not pick it up.
 */
public final class Start {

    public static void main(String[] args) {
        // Runs the nested class through JUnit so Robolectric sets up the Android environment. The
        // exit code tells whether it succeeded.
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        private int shots;

        @Test
        public void start() throws IOException {
            System.out.println("[start] local server at " + Host.prepare().baseUrl());
            Host.launch();
            Activity shown = null;
            String toast = null;
            // Each step counts as 100 ms, giving a 30 second budget.
            for (long waited = 0; waited < 30_000; waited += 100) {
                Host.step();
                // A toast is printed once, when the latest text changes.
                if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                    toast = ShadowToast.getTextOfLatestToast();
                    System.out.println("[toast] " + toast);
                }
                if (Host.foreground() instanceof MainActivity) {
                    // the main screen is up: let its requests to the server answer, then show it
                    for (int i = 0; i < 30; i++) {
                        Host.step();
                    }
                    show(Host.foreground());
                    return;
                }
                // A screen is saved only when the foreground activity changes.
                if (Host.foreground() != shown) {
                    shown = Host.foreground();
                    show(shown);
                }
            }
            throw new AssertionError("the main screen did not come up; on top: " + shown);
        }

        private void show(Activity activity) throws IOException {
            List<View> windows = new ArrayList<>();
            WindowManagerGlobal global = WindowManagerGlobal.getInstance();
            // Every shown root goes into the picture, including dialogs and toasts above the
            // activity.
            for (String name : global.getViewRootNames()) {
                View root = global.getRootView(name);
                if (root != null && root.isShown()) {
                    windows.add(root);
                }
            }
            // bottom to top: application windows, their panels and dialogs, then system windows
            windows.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));
            View screen = activity.getWindow().getDecorView();
            // At least 1 pixel, since a bitmap cannot be zero-sized before the first layout.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            System.out.println("[screen " + (shots + 1) + "] " + activity.getClass().getSimpleName());
            for (View window : windows) {
                // placed as the window manager would: by the window's gravity within the screen
                Rect at = new Rect();
                Gravity.apply(((WindowManager.LayoutParams) window.getLayoutParams()).gravity, window.getWidth(),
                        window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at);
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
                printTexts(window);
            }
            // Files are numbered in capture order, e.g. 01-MainActivity.png.
            File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file);
        }

        private static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            // Only non-empty texts with some part on screen are printed; a hidden parent stops the
            // walk.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}

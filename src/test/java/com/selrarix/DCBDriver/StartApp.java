/*
 * Launches MainActivity under Robolectric and follows each activity it starts until the front
 * screen starts no other. It then prints the server's base URL, that screen's class name and its
 * visible texts, and saves a PNG of it to target/start.png. printTexts walks the view tree depth
 * first and leaves out hidden subtrees.
 */
package com.selrarix.DCBDriver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrarix.DCBDriver.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README): the replacement server and the launcher under Robolectric. It prints
 * the texts on the screen in front and saves it as target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {


    @Test
    public void start() throws Exception {
        Activity front = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(front).getNextStartedActivity();
        // Each queued Intent is built into a new activity from its component's class name and the
        // same Intent, so the loop stops on the first screen that queues nothing.
        while (next != null) {
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = Shadows.shadowOf(front).getNextStartedActivity();
        }
        Backend.waitFor(() -> true);
        System.out.println("server: " + Backend.server.baseUrl());
        System.out.println("screen: " + front.getClass().getSimpleName());
        printTexts(front.getWindow().getDecorView());
        View decor = front.getWindow().getDecorView();
        // With NATIVE graphics mode, decor.draw paints real pixels into an ARGB_8888 bitmap of the
        // decor view's laid-out size; PNG is lossless, so the quality value 100 has no effect on
        // it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree. An EditText prints its text in
        // brackets followed by its hint, and other TextViews print only when their text is not
        // empty.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

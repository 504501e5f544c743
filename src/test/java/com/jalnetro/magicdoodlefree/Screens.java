package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: drives activities as the app starts them, and writes PNGs of what they show. */
final class Screens {
    private Screens() {
    }

    /** Starts magicdoodle as the launcher does and lets its 3-second splash pass. */
    static ActivityController<magicdoodle> launch() throws InterruptedException {
        return passSplash(Robolectric.buildActivity(magicdoodle.class).setup());
    }

    /** Waits for the splash thread and runs what it posts: a dialog, or the next screen. */
    static ActivityController<magicdoodle> passSplash(ActivityController<magicdoodle> splash)
            throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !splash.get().isFinishing()
                && ShadowDialog.getLatestDialog() == before) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    /** Builds the activity that {@code from} started next, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static File shot(Activity activity, String name) {
        return shot(activity.getWindow().getDecorView(), name);
    }

    static File shot(Dialog dialog, String name) {
        return shot(dialog.getWindow().getDecorView(), name);
    }

    static File shot(View view, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }
}

package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
            idle();
        }
        return splash;
    }

    /** Builds the activity that {@code from} started next, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Puts back the canvas statics a fresh start has: no layers, no history, the default pencil. */
    static void resetCanvas() {
        paintView.mBitmap.clear();
        paintView.mMap.clear();
        paintView.No_layer.clear();
        CanvasPage.layeralp.clear();
        CanvasPage.clearanim();
        paintView.no_img = 0;
        paintView.pen_style = 63;
        paintView.isPlayAnimMode = false;
        paintView.isEyedrop = false;
        paintView.isLayerTransf = false;
        GlobalParam.isRubber = false;
        GlobalParam.clr1 = 0xff030303;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two fingers on v, pointer 0 at (x0, y0) and pointer 1 at (x1, y1), straight to v: the window's pointer split does not hold here. */
    static void touch2(View v, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = x0; c[0].y = y0; c[1].x = x1; c[1].y = y1;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** A finger drag on v from (x0, y0) to (x1, y1) in ten steps. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    static File shot(Activity activity, String name) {
        return shot(activity.getWindow().getDecorView(), name);
    }

    static File shot(Dialog dialog, String name) {
        return shot(dialog.getWindow().getDecorView(), name);
    }

    static File shot(View view, String name) {
        idle();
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

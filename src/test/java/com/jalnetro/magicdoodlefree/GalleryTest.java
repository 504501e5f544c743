package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** CanvasSize and the gallery MyDrawings: saved paintings come back to be edited or played. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private magicdoodle splash;

    @Before
    public void seed() throws Exception {
        paintView.mBitmap.clear();
        paintView.mMap.clear();
        paintView.No_layer.clear();
        paintView.no_img = 0;
        paintView.isPlayAnimMode = false;
        paintView.pen_style = 63;
        CanvasPage.layeralp.clear();
        CanvasPage.clearanim();
        GlobalParam.isBlindMode = false;
        GlobalParam.isRubber = false;
    }

    /** magicdoodle seeds the databases; its splash is let pass so that it resets nothing later. */
    private void start() throws Exception {
        splash = Screens.passSplash(Robolectric.buildActivity(magicdoodle.class).setup()).get();
        GlobalParam.No_Edit = -1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a save or a page change, which CanvasPage posts from a thread, run. */
    private static void posted() throws InterruptedException {
        Thread.sleep(300);
        idle();
    }

    private static void stroke(Activity a, float x0, float y, float x1) {
        View v = a.findViewById(R.id.paintview);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x = x0 + 10; x <= x1; x += 10)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    /** True when some pixel near (x, y) of the layer is painted. */
    private static boolean inked(int layer, int x, int y) {
        Bitmap b = paintView.mBitmap.get(layer);
        for (int i = x - 6; i <= x + 6; i++)
            for (int j = y - 6; j <= y + 6; j++)
                if (Color.alpha(b.getPixel(i, j)) > 0) return true;
        return false;
    }

    private SQLiteDatabase db() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return SQLiteDatabase.openOrCreateDatabase(MyDrawings.DATABASE_FILENAME, null);
        return splash.openOrCreateDatabase(MyDrawings.DATABASE_NAME, 0, null);
    }

    private Cursor rows() {
        return db().rawQuery("SELECT id, lysSum, layer1, layer4 FROM tbl_pic_layers ORDER BY id", null);
    }

    private ActivityController<CanvasPage> canvas() {
        return Robolectric.buildActivity(CanvasPage.class).setup();
    }

    /** A new canvas with one stroke, saved with the menu's "Save a copy", then left for the gallery. */
    private MyDrawings savedPainting() throws Exception {
        ActivityController<CanvasPage> c = canvas();
        stroke(c.get(), 60, 200, 200);
        shadowOf(c.get()).clickMenuItem(5);
        posted();
        shadowOf(c.get()).clickMenuItem(21);
        posted();
        MyDrawings g = Screens.follow(c.get(), MyDrawings.class);
        c.destroy();
        return g;
    }

    private static <T extends Activity> T click(Activity a, int id, Class<T> next) {
        a.findViewById(id).performClick();
        return Screens.follow(a, next);
    }

    @Test
    public void sizesOpenNewCanvasesOfThatSizeAndOkOpensGallery() throws Exception {
        start();
        int w = GlobalParam.ScreenW;
        int sq = (int) ((GlobalParam.ScreenH + w) / 2.1f);
        String[] sizes = {"Screen size", sq + "X" + sq,
                w + "X" + (w * 640 / 480), w + "X" + (w * 610 / 480), w + "X" + (w * 576 / 480), (w * 3 / 4) + "X" + (w * 3 / 2)};
        for (int i = 0; i < 6; i++) {
            CanvasSize s = Robolectric.buildActivity(CanvasSize.class).setup().get();
            Button b = s.findViewById(s.getResources().getIdentifier("canvas" + (i + 1), "id", s.getPackageName()));
            assertEquals(sizes[i], b.getText().toString());
            b.performClick();
            if (i > 0) assertEquals(sizes[i], GlobalParam.curW + "X" + GlobalParam.curH);
            assertTrue(s.isFinishing());
            if (i == 2) {
                Screens.shot(s, "canvassize");
                Screens.follow(s, CanvasPage.class);
                assertEquals(2, paintView.mBitmap.size());
                assertEquals(w, paintView.mBitmap.get(0).getWidth());
                assertEquals(w * 640 / 480, paintView.mBitmap.get(1).getHeight());
                assertFalse(inked(1, 100, 100));
            } else
                assertEquals(CanvasPage.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        CanvasSize s = Robolectric.buildActivity(CanvasSize.class).setup().get();
        click(s, R.id.bt_ok, MyDrawings.class);
        s = Robolectric.buildActivity(CanvasSize.class).setup().get();
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
    }
}

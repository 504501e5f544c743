package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drawing screen: tools, undo, shapes, zoom, recent tools, menu, back key. */
@RunWith(RobolectricTestRunner.class)
public class DrawingScreenTest {
    private CanvasPage page;
    private paintView pv;
    private long clock;

    @Before
    public void reset() {
        paintView.mBitmap.clear();
        CanvasPage.layeralp.clear();
        paintView.mMap.clear();
        paintView.No_layer.clear();
        CanvasPage.clearanim();
        paintView.no_img = 0;
        paintView.pen_style = 63;
        paintView.isPlayAnimMode = false;
        paintView.isEyedrop = false;
        CanvasPage.penstyle = 17;
        CanvasPage.sketchstyle = 63;
        CanvasPage.gridmodel = 0;
        GlobalParam.isRubber = false;
        GlobalParam.clr1 = 0xff030303;
        GlobalParam.isSwitchClr = true;
        GlobalParam.No_Edit = -1;
        paintView.scrollX = paintView.scrollY = 0;
    }

    /** The splash as the launcher starts it, without its 3-second wait. */
    private static magicdoodle splash(boolean multitouch) throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "premierlance.txt").createNewFile();
        if (multitouch) new File(files, "activezoom.txt").createNewFile();
        ActivityController<magicdoodle> splash = Robolectric.buildActivity(magicdoodle.class).setup();
        while (!splash.get().isFinishing()) {
            for (Thread t : Thread.getAllStackTraces().keySet())
                for (StackTraceElement e : t.getStackTrace())
                    if (e.getClassName().startsWith(magicdoodle.class.getName() + "$")) t.interrupt();
            Thread.sleep(10);
            idle();
        }
        return splash.get();
    }

    private CanvasPage open(boolean multitouch) throws Exception {
        page = Screens.follow(splash(multitouch), CanvasPage.class);
        pv = page.findViewById(R.id.paintview);
        clock = SystemClock.uptimeMillis();
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        assertTrue(page.findViewById(id).performClick());
        idle();
    }

    private Intent started() {
        return shadowOf(page).getNextStartedActivity();
    }

    private void assertStarted(Class<?> type) {
        Intent i = started();
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    private void send(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(clock, clock, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        send(pv, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 12; i++) send(pv, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 12, y0 + (y1 - y0) * i / 12);
        send(pv, MotionEvent.ACTION_UP, x1, y1);
    }

    private static Bitmap layer() {
        return paintView.mBitmap.get(paintView.drawatlayer);
    }

    /** Pixels with ink (alpha over 16: an eraser's blurred rim stays below) in the square of half side r around (x, y) on the current layer. */
    private static int ink(int x, int y, int r) {
        int n = 0;
        for (int i = x - r; i <= x + r; i++)
            for (int j = y - r; j <= y + r; j++)
                if (Color.alpha(layer().getPixel(i, j)) > 16) n++;
        return n;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Lets a save thread post its work to the main looper and run it. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int rows() {
        SQLiteDatabase db = page.openOrCreateDatabase(MyDrawings.DATABASE_NAME, 0, null);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM tbl_pic_layers", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void artBrushPaintsInItsColourAndOpacityAndSecondPressOpensBrush() throws Exception {
        open(false);
        GlobalParam.clr1 = 0xffff0000;
        CanvasPage.penstyle = 4;
        click(R.id.setting_bt);
        click(R.id.pen_normal);
        assertEquals(4, paintView.pen_style);
        assertEquals(80, GlobalParam.alpha); // tbl_brush row 1
        stroke(40, 150, 280, 150);
        int px = layer().getPixel(160, 150);
        assertEquals(80, Color.alpha(px));
        assertEquals(0xff0000, px & 0xffffff);
        assertEquals(0, ink(160, 250, 5));
        click(R.id.setting_bt);
        click(R.id.pen_normal);
        assertStarted(Brush.class);
    }

    @Test
    public void pencilReturnsToLastPencilThenOpensPencil() throws Exception {
        open(false);
        click(R.id.pen_normal);
        assertEquals(17, paintView.pen_style);
        stroke(40, 100, 280, 100);
        assertTrue(ink(160, 100, 8) > 10);
        click(R.id.sketch_pen);
        assertEquals(63, paintView.pen_style);
        stroke(40, 200, 280, 200);
        assertTrue(ink(160, 200, 6) > 5);
        assertEquals(0, ink(160, 300, 8));
        click(R.id.sketch_pen);
        assertStarted(Pencil.class);
    }

    @Test
    public void abstractToolOpensRandomBrushAndSplatters() throws Exception {
        open(false);
        click(R.id.pen_rand);
        assertStarted(RandomBrush.class);
        assertEquals(48, paintView.pen_style);
        stroke(40, 200, 280, 200);
        assertTrue(ink(160, 200, 20) > 0);
        assertEquals(0, ink(160, 350, 20));
        assertTrue(paintView.histpenstyle.contains(48));
    }

    @Test
    public void smudgeDragsPaintAlong() throws Exception {
        open(false);
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        stroke(160, 60, 160, 340);
        assertEquals(0, ink(220, 200, 3));
        paintView.pen_style = -1; // as Brush sets a smudge
        stroke(150, 200, 240, 200);
        assertTrue(ink(220, 200, 3) > 0);
    }

    @Test
    public void eraserClearsAndSecondPressOpensEraser() throws Exception {
        open(false);
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        stroke(40, 200, 280, 200);
        assertTrue(ink(160, 200, 3) > 40);
        click(R.id.rubberpen);
        assertTrue(GlobalParam.isRubber);
        stroke(40, 200, 280, 200);
        assertEquals(0, ink(160, 200, 3));
        click(R.id.rubberpen);
        assertStarted(Eraser.class);
        click(R.id.color);
        assertStarted(colPalette.class);
        click(R.id.layers_bt);
        assertStarted(layers.class);
    }

    @Test
    public void undoRedoAndClear() throws Exception {
        open(false);
        View undo = page.findViewById(R.id.cancel), redo = page.findViewById(R.id.redo);
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        stroke(40, 200, 280, 200);
        assertTrue(undo.isEnabled());
        send(undo, MotionEvent.ACTION_DOWN, 5, 5);
        send(undo, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(0, ink(160, 200, 8));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        send(redo, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(ink(160, 200, 8) > 0);
        assertFalse(redo.isEnabled());
        assertTrue(undo.isEnabled());
        click(R.id.clear_bt);
        assertEquals(0, ink(160, 200, 8));
        assertEquals(-2100, (int) paintView.histpenstyle.lastElement());
        send(undo, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(ink(160, 200, 8) > 0);
    }
}

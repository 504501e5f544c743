/*
 * Robolectric tests for the drawing screen, started from the splash the way the launcher starts
 * it. Touches go through the window's decor view, paced by one shared event clock. The tests check
 * ink on the current layer bitmap, static fields of GlobalParam, paintView and CanvasPage, started
 * intents, dialogs, and rows in the app-private paintings database. That state is static and
 * outlives each activity, so reset() puts it back before every test. Save, replay and the splash
 * run on background threads, so helpers sleep and idle the main looper until a condition holds.
 */
package com.jalnetro.magicdoodlefree;

import static com.jalnetro.magicdoodlefree.Screens.idle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    /**
     * The drawing screen the current test opened; every helper reads views from it.
     */
    private CanvasPage page;
    /**
     * The paintview of page. Its instance fields (orgW, isZoom, isRunning, duration) are read
     * here, while paintView's statics are read through the class.
     */
    private paintView pv;
    /**
     * Down and event time for every MotionEvent sent. It only moves when a test advances it, as
     * the double-tap test does to space taps 60 ms apart.
     */
    private long clock;

    /**
     * Sets static state back for each test: 17 and 63 are the styles that pen_normal and
     * sketch_pen give on a first press (see pencilReturnsToLastPencilThenOpensPencil). Other
     * values: no grid, no painting being edited (No_Edit -1), and scroll at the origin.
     */
    @Before
    public void reset() {
        Screens.resetCanvas();
        CanvasPage.penstyle = 17;
        CanvasPage.sketchstyle = 63;
        CanvasPage.gridmodel = 0;
        GlobalParam.isSwitchClr = true;
        GlobalParam.No_Edit = -1;
        paintView.scrollX = paintView.scrollY = 0;
    }

    /** The splash as the launcher starts it, without its 3-second wait. */
    private static magicdoodle splash(boolean multitouch) throws Exception {
        // premierlance.txt is created before every start. activezoom.txt is the file the
        // multitouch toggle writes and deletes, so creating it starts the screen with multitouch
        // on.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "premierlance.txt").createNewFile();
        if (multitouch) new File(files, "activezoom.txt").createNewFile();
        ActivityController<magicdoodle> splash = Robolectric.buildActivity(magicdoodle.class).setup();
        // Up to 500 rounds of 10 ms, about 5 seconds. Each round interrupts any thread running
        // code from magicdoodle's inner or anonymous classes, whose names begin with
        // "magicdoodle$", which cuts the splash wait short. It then idles the looper so the splash
        // can finish and start its next screen.
        for (int i = 0; i < 500 && !splash.get().isFinishing(); i++) {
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
        // The clock starts from the current uptime, so events carry realistic times.
        clock = SystemClock.uptimeMillis();
        return page;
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
        // Only one pointer is sent, at (x, y) in the target view's own coordinates; down time and
        // event time are both the clock.
        deliver(v, MotionEvent.obtain(clock, clock, action, x, y, 0));
    }

    /** Touches on paintview go in through the window, so a panel lying over it takes its own. */
    private void deliver(View v, MotionEvent e) {
        if (v == pv) {
            // Moves the event from paintview coordinates to window coordinates, so a dispatch
            // through the decor view hits the same spot. Whatever view lies on top there, such as
            // an open panel, receives the event first.
            int[] at = new int[2];
            pv.getLocationInWindow(at);
            e.offsetLocation(at[0], at[1]);
            v = page.getWindow().getDecorView();
        }
        v.dispatchTouchEvent(e);
        // The event is recycled after dispatch, so a listener must not keep it.
        e.recycle();
        idle();
    }

    private void longPress(float x, float y) {
        send(pv, MotionEvent.ACTION_DOWN, x, y);
        // 700 ms of looper time pass with the finger down, enough for a long press to trigger
        // before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        send(pv, MotionEvent.ACTION_UP, x, y);
    }

    private void send2(int action, float x0, float y0, float x1, float y1) {
        // Two-pointer events at (x0, y0) and (x1, y1), for pinch and pan.
        Screens.touch2(pv, action, x0, y0, x1, y1);
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        send(pv, MotionEvent.ACTION_DOWN, x0, y0);
        // Twelve evenly spaced moves: from 40 to 280, each step is 20 px.
        for (int i = 1; i <= 12; i++) send(pv, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 12, y0 + (y1 - y0) * i / 12);
        send(pv, MotionEvent.ACTION_UP, x1, y1);
    }

    private static Bitmap layer() {
        return paintView.mBitmap.get(paintView.drawatlayer);
    }

    /** Pixels with ink (alpha over 16: an eraser's blurred rim stays below) in the square of half side r around (x, y) on the current layer. */
    private static int ink(int x, int y, int r) {
        // Reading outside the layer throws, so (x, y) must lie at least r pixels inside it. With r
        // = 8, 17 × 17 = 289 pixels are checked.
        int n = 0;
        for (int i = x - r; i <= x + r; i++)
            for (int j = y - r; j <= y + r; j++)
                if (Color.alpha(layer().getPixel(i, j)) > 16) n++;
        return n;
    }

    private AlertDialog dialog() {
        // The latest dialog is cast to AlertDialog, so this only works after an AlertDialog was
        // shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Lets a save thread post its work to the main looper and run it. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 300 rounds of 20 ms, 6 seconds, then fails if the condition still does not
        // hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private long rows() {
        // Counts rows of tbl_pic_layers in the app-private database named DATABASE_NAME; the tests
        // expect saves to land there.
        SQLiteDatabase db = page.openOrCreateDatabase(MyDrawings.DATABASE_NAME, 0, null);
        long n = android.database.DatabaseUtils.queryNumEntries(db, MyDrawings.TABLE_PICTURE_NAME);
        db.close();
        return n;
    }

    /**
     * With clr1 red and penstyle 4, pen_normal selects style 4 and loads alpha 80. The stroke's
     * pixel then has alpha exactly 80 and a red colour, and nothing appears 100 px below it.
     * Pressing the active pen_normal again opens the Brush screen.
     */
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

    /**
     * Two strokes with 17 and then 63 both leave ink. A second press on sketch_pen, already
     * active, opens the Pencil screen.
     */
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

    /**
     * pen_rand opens RandomBrush at once and selects style 48. Its splatter lands near the stroke
     * but not 150 px below it, and 48 is recorded in the history.
     */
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

    /**
     * A vertical stroke at x = 160 leaves (220, 200) empty. A smudge drag across it towards x =
     * 240 has to carry paint there.
     */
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

    /**
     * The eraser clears a stroke it covers completely; a second press opens Eraser. The colour and
     * layers buttons each start their own screen.
     */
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

    /**
     * Undo is sent as a down and an up; redo as a down only. Each button is enabled only while it
     * has something to do. Clear is itself a history entry (style -2100), and undoing it brings
     * the stroke back.
     */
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
        stroke(40, 300, 280, 300);
        longPress(70, 70); // a long press in the top-left corner undoes too
        assertEquals(0, ink(160, 300, 8));
        send(redo, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(ink(160, 300, 8) > 0);
    }

    /**
     * Before each shape the layer is cleared, and the shape bar is reopened, since choosing a
     * shape closes it.
     */
    @Test
    public void shapesGoFromPressToRelease() throws Exception {
        open(false);
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        // button, press, release, a point on the shape, a point off it
        int[][] shapes = {
            {R.id.line_shape_bt, 60, 100, 260, 300, 160, 200, 60, 300},
            {R.id.square_shape_bt, 60, 100, 260, 300, 60, 200, 160, 200},
            {R.id.rond_shape_bt, 160, 200, 240, 200, 160, 120, 160, 200},
            {R.id.oval_shape_bt, 60, 150, 260, 250, 160, 150, 160, 200},
            {R.id.square_fillshape_bt, 60, 100, 260, 300, 160, 200, 160, 340},
            {R.id.rond_fillshape_bt, 160, 200, 240, 200, 160, 200, 160, 300},
            {R.id.oval_fillshape_bt, 60, 150, 260, 250, 160, 200, 160, 280}};
        for (int[] s : shapes) {
            click(R.id.clear_bt);
            click(R.id.shapes_bt);
            click(s[0]);
            stroke(s[1], s[2], s[3], s[4]);
            assertTrue(ink(s[5], s[6], 2) > 0);
            assertEquals(0, ink(s[7], s[8], 2));
        }
    }

    @Test
    public void symmetryMirrorsAStroke() throws Exception {
        open(false);
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        // The stroke runs along y = 100 over x 30..100, so (65, 100) is on it. Mirroring across
        // the vertical axis maps x to w - x, so 65 becomes w - 65; the horizontal axis maps y to h
        // - y; the diagonal does both. clearSym turns mirroring off, so (w - 65, 100) stays empty.
        int w = layer().getWidth(), h = layer().getHeight();
        // button, mirrored point expected, point that stays empty
        int[][] sets = {
            {R.id.verticalSym_bt, w - 65, 100, 65, h - 100},
            {R.id.orientalSym_bt, 65, h - 100, w - 65, 100},
            {R.id.diagSym_bt, w - 65, h - 100, w - 65, 100},
            {R.id.clearSym_bt, 65, 100, w - 65, 100}};
        for (int[] s : sets) {
            click(R.id.clear_bt);
            click(R.id.shapes_bt);
            click(s[0]);
            stroke(30, 100, 100, 100);
            assertTrue(ink(65, 100, 2) > 0);
            assertTrue(ink(s[1], s[2], 2) > 0);
            assertEquals(0, ink(s[3], s[4], 2));
        }
    }

    /**
     * Dragging regsize_bt 40 px left and then 40 px up sets size 20 and opacity 100 for style 4.
     * Switching to pencil 63 loads that brush's own size, and switching back restores 20 and 100,
     * so each brush keeps its own settings.
     */
    @Test
    public void regsizeDragSetsSizeAndOpacityKeptPerBrush() throws Exception {
        open(false);
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        click(R.id.setting_bt);
        View reg = page.findViewById(R.id.regsize_bt);
        assertEquals(View.VISIBLE, reg.getVisibility());
        send(reg, MotionEvent.ACTION_DOWN, 100, 100);
        send(reg, MotionEvent.ACTION_MOVE, 60, 100);
        send(reg, MotionEvent.ACTION_MOVE, 60, 60);
        send(reg, MotionEvent.ACTION_UP, 60, 60);
        assertEquals(20f, GlobalParam.penSize, 0.01f);
        assertEquals(100, GlobalParam.alpha);
        click(R.id.sketch_pen);
        assertEquals(8f, GlobalParam.penSize, 0.01f); // pencil 63's own row
        click(R.id.pen_normal);
        assertEquals(20f, GlobalParam.penSize, 0.01f);
        assertEquals(100, GlobalParam.alpha);
    }

    /**
     * Progress 150 means 200%: orgW becomes 2 and the layer density 80. While the zoom panel is
     * open a stroke draws nothing. After OK the panel hides and isZoom is off, and a long press in
     * the bottom-right corner brings the panel back.
     */
    @Test
    public void zoomBarHundredPercentAndOk() throws Exception {
        open(false);
        click(R.id.zoom_bt);
        assertEquals(View.VISIBLE, page.findViewById(R.id.zoomlayout).getVisibility());
        assertTrue(pv.isZoom);
        ((SeekBar) page.findViewById(R.id.zoombar)).setProgress(150);
        assertEquals(2f, pv.orgW, 0.01f);
        assertEquals(80, layer().getDensity());
        assertEquals("200%", ((TextView) page.findViewById(R.id.zoomtext)).getText().toString());
        stroke(40, 200, 280, 200);
        assertEquals(0, ink(160, 200, 5));
        click(R.id.zoom_100pc_bt);
        assertEquals(1f, pv.orgW, 0.01f);
        click(R.id.zoom_ok_bt);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.zoomlayout).getVisibility());
        assertFalse(pv.isZoom);
        longPress(300, 400); // long press in the bottom-right corner
        assertEquals(View.VISIBLE, page.findViewById(R.id.zoomlayout).getVisibility());
    }

    /**
     * Turning multitouch on asks for confirmation and writes activezoom.txt only after the
     * positive button. Turning it off needs no dialog and deletes the file.
     */
    @Test
    public void multitouchToggleWritesActivezoom() throws Exception {
        open(false);
        File flag = new File(page.getFilesDir(), "activezoom.txt");
        click(R.id.zoom_bt);
        click(R.id.activemulti_bt);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(GlobalParam.multitouch_setting);
        assertTrue(flag.exists());
        click(R.id.zoom_bt);
        click(R.id.activemulti_bt);
        assertFalse(GlobalParam.multitouch_setting);
        assertFalse(flag.exists());
    }

    @Test
    public void pinchZoomsAndTwoFingerDragPans() throws Exception {
        // Starts with activezoom.txt present, so two-finger gestures are on.
        open(true);
        send(pv, MotionEvent.ACTION_DOWN, 120, 200);
        // ACTION_POINTER_DOWN is 5; pointer index 1 shifted by ACTION_POINTER_INDEX_SHIFT (8)
        // gives 5 | 256 = 261. Adding 1 gives 262, which is ACTION_POINTER_UP for the same index.
        int down2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        send2(down2, 120, 200, 200, 200);
        send2(MotionEvent.ACTION_MOVE, 120, 200, 200, 200);
        // The gap between the fingers grows from 80 to 160 to 240, and the zoom factor has to pass
        // 2.
        send2(MotionEvent.ACTION_MOVE, 80, 200, 240, 200);
        send2(MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
        send2(down2 + 1, 40, 200, 280, 200); // the second finger lifts
        send(pv, MotionEvent.ACTION_UP, 40, 200);
        assertTrue(pv.orgW > 2);
        assertFalse(pv.isZoom);
        send(pv, MotionEvent.ACTION_DOWN, 100, 200);
        send2(down2, 100, 200, 200, 200);
        send2(MotionEvent.ACTION_MOVE, 100, 200, 200, 200);
        float x = paintView.scrollX, y = paintView.scrollY; // the two-finger baseline
        // Both fingers move 20 px left and 20 px up; scroll grows by 20 on each axis, and the
        // gesture draws nothing.
        send2(MotionEvent.ACTION_MOVE, 90, 190, 190, 190);
        send2(MotionEvent.ACTION_MOVE, 80, 180, 180, 180);
        send(pv, MotionEvent.ACTION_UP, 80, 180);
        assertEquals(x + 20, paintView.scrollX, 0.01f);
        assertEquals(y + 20, paintView.scrollY, 0.01f);
        assertEquals(0, ink(160, 200, 60));
    }

    @Test
    public void doubleTapZoomsInWhileZoomIsOn() throws Exception {
        open(false);
        click(R.id.zoom_bt);
        // Two down/up pairs, 60 ms each, with the clock moved between them, form a double tap
        // while the zoom panel is open; it must bring orgW to 2.5.
        for (int i = 0; i < 2; i++) {
            send(pv, MotionEvent.ACTION_DOWN, 160, 200);
            clock += 60;
            send(pv, MotionEvent.ACTION_UP, 160, 200);
            clock += 60;
        }
        assertEquals(2.5f, pv.orgW, 0.05f);
        assertEquals("250%", ((TextView) page.findViewById(R.id.zoomtext)).getText().toString());
    }

    /**
     * Recent colours panel: a click makes the colour current and newest, the page buttons switch
     * to "colors 2" and back, a long press opens the picker, and clearing asks first and then
     * empties the list.
     */
    @Test
    public void recentColoursPickPageLongPressAndClear() throws Exception {
        open(false);
        click(R.id.lasttools_bt);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lastclr_lay).getVisibility());
        click(R.id.lastcol3); // the third newest of the 14 first-start colours
        assertEquals(0xFFFF00E1, GlobalParam.clr1);
        assertEquals(0xFFFF00E1, (int) GlobalParam.lastcolor.lastElement());
        click(R.id.lasttools_bt);
        click(R.id.nextcolpage_bt);
        assertEquals("colors 2", ((TextView) page.findViewById(R.id.lastcoltext)).getText().toString());
        click(R.id.prevcolpage_bt);
        page.findViewById(R.id.lastcol1).performLongClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.lasttools_bt);
        click(R.id.clearlastcol_bt);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(GlobalParam.lastcolor.isEmpty());
    }

    /**
     * After pen_normal the list is [63, 17], newest last. lastbrush2 therefore holds 63 and
     * lastbrush1 holds the newest. Picking 63 moves it to the end, after which a long press on
     * lastbrush1 opens Pencil (63) and one on lastbrush2 opens Brush (17).
     */
    @Test
    public void recentBrushesSwitchOpenAndComeBackAfterRestart() throws Exception {
        open(false);
        click(R.id.pen_normal);
        assertEquals(Arrays.asList(63, 17), GlobalParam.lastbrush);
        longPress(20, 400); // long press in the bottom-left corner
        assertEquals(View.VISIBLE, page.findViewById(R.id.lasbrush_lay).getVisibility());
        click(R.id.lastbrush2);
        assertEquals(63, paintView.pen_style);
        assertEquals(Arrays.asList(17, 63), GlobalParam.lastbrush);
        click(R.id.lasttools_bt);
        page.findViewById(R.id.lastbrush1).performLongClick();
        assertStarted(Pencil.class);
        click(R.id.lasttools_bt);
        page.findViewById(R.id.lastbrush2).performLongClick();
        assertStarted(Brush.class);
        click(R.id.lasttools_bt);
        click(R.id.lastcol2);
        List<Integer> cols = new ArrayList<>(GlobalParam.lastcolor);
        List<Integer> brushes = new ArrayList<>(GlobalParam.lastbrush);
        // Back saves both lists. Clearing them in memory and starting the splash again must read
        // them back unchanged.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GlobalParam.lastcolor.clear();
        GlobalParam.lastbrush.clear();
        splash(false);
        assertEquals(cols, GlobalParam.lastcolor);
        assertEquals(brushes, GlobalParam.lastbrush);
    }

    private void back() {
        // Calls onKeyDown directly, not through dispatch, then runs what it posted.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void saveACopyWritesRowLayerFilesAndTraces() throws Exception {
        open(false);
        stroke(40, 200, 280, 200);
        click(R.id.zoom_bt);
        ((SeekBar) page.findViewById(R.id.zoombar)).setProgress(150);
        click(R.id.zoom_ok_bt);
        // Menu item 5 saves a copy; the save runs on another thread, hence settle.
        shadowOf(page).clickMenuItem(5);
        settle(() -> rows() == 1L);
        assertEquals(2f, pv.orgW, 0.01f); // the layers merge at 100%, then the zoom comes back
        SQLiteDatabase db = page.openOrCreateDatabase(MyDrawings.DATABASE_NAME, 0, null);
        try (Cursor c = db.rawQuery("SELECT lysSum, layer1, layer2, layer4 FROM tbl_pic_layers", null)) {
            c.moveToFirst();
            // Two layers are stored. The stroke went into layer index 1, which MyDrawings.open
            // reads from column layer2, since its columns start at layer1. Rows 199 to 201 are
            // checked in case the line lands one pixel off.
            assertEquals(2, c.getInt(0));
            byte[] png = java.nio.file.Files.readAllBytes(new File(c.getString(2)).toPath());
            Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
            assertTrue(Color.alpha(saved.getPixel(160, 200)) > 0 || Color.alpha(saved.getPixel(160, 201)) > 0
                    || Color.alpha(saved.getPixel(160, 199)) > 0);
            assertTrue(new File(c.getString(1)).exists());
            File traces = new File(page.getFilesDir(), CanvasPage.TRACES);
            List<String> p = java.nio.file.Files.readAllLines(new File(traces, c.getString(3) + "P.txt").toPath());
            // The seven lines MyDrawings.readTraces reads back, in this order: style 63, gap,
            // size, alpha 80, colour, symmetry and layer 1.
            assertEquals(Arrays.asList("63", "3.0", "8.0", "80", String.valueOf(0xff030303), "0", "1"), p);
            assertTrue(new File(traces, c.getString(3) + ".txt").length() > 0);
        } finally {
            db.close();
        }
    }

    /**
     * On an unchanged canvas, menu item 1 leaves at once for CanvasSize. After a stroke it asks
     * first: neutral stays, and negative leaves without saving a row and empties the history.
     */
    @Test
    public void newCanvasAsksWhenChangedThenOpensCanvasSize() throws Exception {
        open(false);
        shadowOf(page).clickMenuItem(1);
        assertTrue(page.isFinishing());
        assertStarted(CanvasSize.class);
        open(false);
        stroke(40, 200, 280, 200);
        shadowOf(page).clickMenuItem(1);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(page.isFinishing());
        shadowOf(page).clickMenuItem(1);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
        assertStarted(CanvasSize.class);
        assertEquals(0L, rows());
        assertTrue(paintView.histpenstyle.isEmpty());
    }

    /**
     * Menu item 18 replays the history. It is run twice, so a finished replay must be able to
     * start again. fast_bt sets a pause of 0 and slow_bt a pause of 300 and restarts the replay.
     */
    @Test
    public void playbackReplaysTheHistoryTwiceAndAtEachSpeed() throws Exception {
        open(false);
        stroke(40, 200, 280, 200);
        View bar = page.findViewById(R.id.animtn_layout);
        for (int run = 0; run < 2; run++) {
            layer().eraseColor(0); // only the replay can bring the stroke back
            shadowOf(page).clickMenuItem(18);
            settle(() -> !ShadowDialog.getLatestDialog().isShowing() && !pv.isRunning && bar.getVisibility() == View.VISIBLE);
            assertTrue(ink(160, 200, 6) > 0);
        }
        click(R.id.fast_bt);
        assertEquals(0, pv.duration);
        settle(() -> !pv.isRunning && bar.getVisibility() == View.VISIBLE);
        click(R.id.slow_bt);
        assertEquals(300, pv.duration);
        assertTrue(pv.isRunning);
        back(); // leaving stops the replay thread, which would otherwise run on into a destroyed view
        assertTrue(page.isFinishing());
        assertFalse(pv.isRunning);
        page.onDestroy();
        Thread.sleep(400); // the thread wakes from its 300 ms pause after the page is gone
        idle();
    }

    /**
     * Style 1 floods from a long press. At 50% the canvas no longer covers the view, so the press
     * at x = 5 falls beside it and must be ignored. The canvas pixel under (160, 200) is (160 +
     * scrollX) / orgW on each axis. A second fill on a pixel already red keeps it red.
     */
    @Test
    public void fillLeavesPressesOffTheCanvasAndAnAreaAlreadyInItsColour() throws Exception {
        open(false);
        GlobalParam.clr1 = 0xffff0000;
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        paintView.pen_style = 1; // the flood fill
        click(R.id.zoom_bt);
        ((SeekBar) page.findViewById(R.id.zoombar)).setProgress(0); // 50%: the canvas no longer fills the view
        click(R.id.zoom_ok_bt);
        longPress(5, 200); // beside the canvas
        longPress(160, 200);
        int x = (int) ((160 + paintView.scrollX) / pv.orgW), y = (int) ((200 + paintView.scrollY) / pv.orgW);
        assertEquals(0xffff0000, layer().getPixel(x, y));
        longPress(160, 200); // once more, on red
        assertEquals(0xffff0000, layer().getPixel(x, y));
    }

    @Test
    public void gridInfoBlogAndPremium() throws Exception {
        open(false);
        android.widget.ImageView grid = page.findViewById(R.id.layer1Img);
        // Menu items 11, 12 and 13 set grid models 1 to 3 and put a drawable on layer1Img; item 14
        // leaves that drawable without a bitmap.
        for (int g = 1; g <= 3; g++) {
            shadowOf(page).clickMenuItem(10 + g);
            assertNotNull(grid.getDrawable());
            assertEquals(g, CanvasPage.gridmodel);
        }
        shadowOf(page).clickMenuItem(14);
        assertNull(((android.graphics.drawable.BitmapDrawable) grid.getDrawable()).getBitmap());
        shadowOf(page).clickMenuItem(20);
        assertStarted(howtouse.class);
        shadowOf(page).clickMenuItem(17);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // Item 22 asks first; the positive button opens a market link in the browser.
        shadowOf(page).clickMenuItem(22);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("http://market.android.com/"));
    }

    /**
     * On an unchanged canvas, back finishes with no dialog. After a stroke it asks: neutral stays,
     * and positive saves one row and then finishes.
     */
    @Test
    public void backKeyAsksWhenChangedAndSaves() throws Exception {
        open(false);
        back();
        assertTrue(page.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        open(false);
        stroke(40, 200, 280, 200);
        back();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(page.isFinishing());
        back();
        press(DialogInterface.BUTTON_POSITIVE);
        settle(() -> page.isFinishing());
        assertEquals(1L, rows());
    }

    @Test
    public void lowMemoryOnReleaseOffersSaveAndExit() throws Exception {
        open(false);
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        // With the shadow reporting low memory, lifting the finger after a stroke brings up the
        // save dialog; positive saves and exits.
        shadowOf(page.getSystemService(ActivityManager.class)).setMemoryInfo(low);
        stroke(40, 200, 280, 200);
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Your memory level is low"));
        press(DialogInterface.BUTTON_POSITIVE);
        settle(() -> page.isFinishing());
        assertEquals(1L, rows());
    }

    @Test
    public void undoKeepsFourSnapshotsAndANewStrokeDropsTheRedoTail() throws Exception {
        open(false);
        CanvasPage.penstyle = 4;
        click(R.id.pen_normal);
        View undo = page.findViewById(R.id.cancel), redo = page.findViewById(R.id.redo);
        // Five strokes at y = 100, 150, 200, 250 and 300, yet only four snapshots are kept. Three
        // undos use them all up, leaving the strokes at 100 and 150 on the layer with undo
        // disabled. A new stroke then leaves a history of 3, dropping the undone entries, so redo
        // cannot bring back y = 200.
        for (int y = 100; y <= 300; y += 50) stroke(40, y, 280, y);
        assertEquals(4, paintView.mMap.size());
        for (int k = 0; k < 3; k++) send(undo, MotionEvent.ACTION_DOWN, 5, 5);
        assertFalse(undo.isEnabled());
        assertTrue(ink(160, 150, 2) > 0);
        assertEquals(0, ink(160, 200, 2));
        stroke(40, 330, 280, 330);
        assertEquals(3, paintView.histpenstyle.size());
        send(redo, MotionEvent.ACTION_DOWN, 5, 5);
        assertFalse(redo.isEnabled());
        assertEquals(0, ink(160, 200, 2));
    }

    @Test
    public void aStrokeAfterUndoingAllIsTheWholeHistory() throws Exception {
        open(false);
        View undo = page.findViewById(R.id.cancel);
        stroke(40, 200, 280, 200);
        stroke(40, 300, 280, 300);
        // Both strokes undone, the next stroke starts a history of one entry.
        for (int k = 0; k < 2; k++) send(undo, MotionEvent.ACTION_DOWN, 5, 5);
        stroke(40, 100, 280, 100);
        assertEquals(1, paintView.histpenstyle.size());
    }

    @Test
    public void undoWithNothingToUndoKeepsTheNextStrokeUndoable() throws Exception {
        open(false);
        View undo = page.findViewById(R.id.cancel);
        longPress(70, 70); // the corner undo
        longPress(70, GlobalParam.ScreenH - 70); // the Last Tools corner saves nothing but enables Undo
        send(undo, MotionEvent.ACTION_DOWN, 5, 5);
        // Undo with nothing to undo must leave the history pointer at 0, not below it.
        assertEquals(0, paintView.no_img);
        stroke(40, 200, 280, 200);
        send(undo, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0, ink(160, 200, 8));
    }

    @Test
    public void recentBrushListKeepsEachStyleOnceAndSavesAllButTheOldest() throws Exception {
        open(false);
        // Each pass adds s and then 63. 63 is never listed twice but moves to the end, and the
        // list holds at most nine entries, so 4 has dropped out by the end.
        for (int s = 4; s <= 12; s++) {
            CanvasPage.penstyle = s;
            click(R.id.pen_normal);
            click(R.id.sketch_pen);
        }
        assertEquals(Arrays.asList(5, 6, 7, 8, 9, 10, 11, 12, 63), GlobalParam.lastbrush);
        back();
        splash(false);
        // After a restart the oldest entry, 5, is gone: eight entries come back.
        assertEquals(Arrays.asList(6, 7, 8, 9, 10, 11, 12, 63), GlobalParam.lastbrush);
    }
}

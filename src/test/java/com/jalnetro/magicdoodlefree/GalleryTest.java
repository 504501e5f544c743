/*
 * Robolectric tests that walk the painting app through its canvas-size picker, gallery and canvas
 * screens, checking that saved paintings come back with their layers, history and replay. The
 * screens share static state (the paintView drawing lists, CanvasPage.layeralp and GlobalParam),
 * so seed() resets it before each test, and the tests read it directly after each screen change.
 * start() must run first in every test: it passes the splash, which seeds the databases and
 * supplies the context that db() needs on internal storage. Saves and page changes run on a thread
 * under a progress dialog, so posted() waits on that dialog before rows or trace files are read.
 */
package com.jalnetro.magicdoodlefree;

import static com.jalnetro.magicdoodlefree.Screens.drag;
import static com.jalnetro.magicdoodlefree.Screens.idle;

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
import android.view.KeyEvent;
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
    /**
     * Set by start() and used by db() and saveImgdb, so any test that reads rows must call start()
     * first.
     */
    private magicdoodle splash;

    @Before
    public void seed() throws Exception {
        // paintView and GlobalParam keep static state, so a canvas left by an earlier test would
        // leak into this one without these resets.
        Screens.resetCanvas();
        GlobalParam.isBlindMode = false;
    }

    /** magicdoodle seeds the databases; its splash is let pass so that it resets nothing later. */
    private void start() throws Exception {
        splash = Screens.passSplash(Robolectric.buildActivity(magicdoodle.class).setup()).get();
        // posted() waits while the latest dialog is showing, so a splash dialog left open would
        // make every later wait run to its full limit.
        ShadowDialog.getLatestDialog().dismiss();
        // -1 is the value the tests expect for a canvas that was not opened from the gallery.
        GlobalParam.No_Edit = -1;
    }

    /** Lets a save or a page change, which CanvasPage posts from a thread under a progress dialog, run. */
    private static void posted() throws InterruptedException {
        idle();
        // Polls at most 100 times at 50 ms, about five seconds, then returns even if the dialog is
        // still up, so a hung save shows up as a failed assert later.
        for (int n = 0; n < 100 && ShadowDialog.getLatestDialog().isShowing(); n++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static void stroke(Activity a, float x0, float y, float x1) {
        // A horizontal drag at height y from x0 to x1; from 60 to 200 it passes through x = 130,
        // the point the tests probe.
        drag(a.findViewById(R.id.paintview), x0, y, x1, y);
    }

    /** True when some pixel near (x, y) of the layer is painted. */
    private static boolean inked(int layer, int x, int y) {
        // Checks a 13 by 13 pixel window around (x, y), so (130, 200) covers 124..136 by 194..206;
        // x and y must be at least 6 from every edge or getPixel goes out of range.
        Bitmap b = paintView.mBitmap.get(layer);
        for (int i = x - 6; i <= x + 6; i++)
            for (int j = y - 6; j <= y + 6; j++)
                if (Color.alpha(b.getPixel(i, j)) > 0) return true;
        return false;
    }

    private SQLiteDatabase db() {
        // With mounted external storage the database is opened from its absolute file path;
        // otherwise the splash context opens the private database, which needs start() to have
        // run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return SQLiteDatabase.openOrCreateDatabase(MyDrawings.DATABASE_FILENAME, null);
        return splash.openOrCreateDatabase(MyDrawings.DATABASE_NAME, 0, null);
    }

    private Cursor rows() {
        // Tests read these columns by index: 0 id, 1 lysSum, 2 the layer1 file path, 3 the layer4
        // value used as the trace file's base name.
        return db().rawQuery("SELECT id, lysSum, layer1, layer4 FROM tbl_pic_layers ORDER BY id", null);
    }

    private ActivityController<CanvasPage> canvas() {
        return Robolectric.buildActivity(CanvasPage.class).setup();
    }

    /** A new canvas with one stroke, saved with the menu's "Save a copy", then left for the gallery. */
    private MyDrawings savedPainting() throws Exception {
        ActivityController<CanvasPage> c = canvas();
        stroke(c.get(), 60, 200, 200);
        return saveAndLeave(c);
    }

    /** The menu's "Save a copy", then "My Gallery". */
    private static MyDrawings saveAndLeave(ActivityController<CanvasPage> c) throws Exception {
        // Both menu clicks post work under a progress dialog, so each is followed by posted()
        // before the next step.
        shadowOf(c.get()).clickMenuItem(5);
        posted();
        shadowOf(c.get()).clickMenuItem(21);
        posted();
        MyDrawings g = Screens.follow(c.get(), MyDrawings.class);
        // The canvas is destroyed only after the gallery it started has been taken.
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
        // For example, with ScreenW 480 and ScreenH 800, (800 + 480) / 2.1 is 609.5, so the square
        // size is 609X609.
        int sq = (int) ((GlobalParam.ScreenH + w) / 2.1f);
        // With w = 480 these labels read 480X640, 480X610, 480X576 and 360X720.
        String[] sizes = {"Screen size", sq + "X" + sq,
                w + "X" + (w * 640 / 480), w + "X" + (w * 610 / 480), w + "X" + (w * 576 / 480), (w * 3 / 4) + "X" + (w * 3 / 2)};
        for (int i = 0; i < 6; i++) {
            CanvasSize s = Robolectric.buildActivity(CanvasSize.class).setup().get();
            Button b = s.findViewById(getId(s, "canvas" + (i + 1)));
            assertEquals(sizes[i], b.getText().toString());
            b.performClick();
            // The first button reads "Screen size", not a width and height, so only buttons 2 to 6
            // are checked against curW and curH.
            if (i > 0) assertEquals(sizes[i], GlobalParam.curW + "X" + GlobalParam.curH);
            assertTrue(s.isFinishing());
            // Only the third size is followed into a canvas; the others are checked by the intent
            // they start. With w = 480 the canvas has two layers of width 480 and height 640, and
            // layer 1 starts blank.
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
        // The back key alone must finish the picker.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
    }

    @Test
    public void galleryShowsSavedPaintingsOrSaysNone() throws Exception {
        start();
        MyDrawings g = Robolectric.buildActivity(MyDrawings.class).setup().get();
        // With no saved paintings the gallery is empty and shows its no-picture text.
        assertEquals(View.VISIBLE, g.findViewById(R.id.nopictext).getVisibility());
        assertEquals(0, ((Gallery) g.findViewById(R.id.gallery)).getCount());
        Screens.shot(g, "gallery-empty");
        g = savedPainting();
        assertEquals(View.GONE, g.findViewById(R.id.nopictext).getVisibility());
        assertEquals(1, ((Gallery) g.findViewById(R.id.gallery)).getCount());
        Screens.shot(g, "gallery");
    }

    @Test
    public void editLoadsLayersAndHistoryAndSavingUpdatesTheSameRow() throws Exception {
        start();
        ActivityController<CanvasPage> c = canvas();
        stroke(c.get(), 60, 150, 200);
        // Clearing between the strokes leaves only the second stroke (y = 250) on layer 1, while
        // the history keeps both strokes and the clear.
        c.get().findViewById(R.id.clear_bt).performClick();
        stroke(c.get(), 60, 250, 200);
        // a layer opacity change, recorded as layers does it
        CanvasPage.layeralp.set(1, 128);
        // Each of the eight parallel history lists gets one entry so that their indexes stay
        // aligned; the history then has four entries: stroke, clear, stroke, opacity.
        paintView.histpenstyle.add(-2000); paintView.histNolayer.add(1); paintView.histcol.add(null);
        paintView.histalpha.add(128); paintView.histgap.add(null); paintView.histpensize.add(null);
        paintView.histpath.add(null); paintView.histsymtry.add(null);
        paintView.No_img = 3;
        Vector<Object> hist = new Vector<Object>();
        // Seven of the lists are copied here for comparison after editing; the paths in histpath
        // are compared by length instead.
        for (Vector<?> v : new Vector<?>[] {paintView.histpenstyle, paintView.histgap, paintView.histpensize,
                paintView.histalpha, paintView.histcol, paintView.histsymtry, paintView.histNolayer})
            hist.add(new Vector<Object>(v));
        // Index 2 is the second stroke; index 1, from the clear, must come back with zero length.
        float len = new PathMeasure(paintView.histpath.get(2), false).getLength();
        MyDrawings g = saveAndLeave(c);
        CanvasPage.clearanim();

        CanvasPage e = click(g, R.id.edit_bt, CanvasPage.class);
        Cursor r = rows();
        assertTrue(r.moveToFirst());
        int id = r.getInt(0);
        // No_Edit holds the id of the row being edited.
        assertEquals((Integer) id, GlobalParam.No_Edit);
        assertEquals(2, paintView.mBitmap.size());
        // Layer 0 keeps full opacity and layer 1 keeps the 128 set above.
        assertEquals("[255, 128]", CanvasPage.layeralp.toString());
        assertFalse(inked(1, 130, 150));
        assertTrue(inked(1, 130, 250));
        assertEquals(hist, new Vector<Object>(java.util.Arrays.asList(paintView.histpenstyle, paintView.histgap,
                paintView.histpensize, paintView.histalpha, paintView.histcol, paintView.histsymtry, paintView.histNolayer)));
        assertEquals(len, new PathMeasure(paintView.histpath.get(2), false).getLength(), 5);
        assertEquals(0, new PathMeasure(paintView.histpath.get(1), false).getLength(), 0);
        assertEquals(3, paintView.No_img);

        // drawing more and saving on the way to the gallery updates that row and grows its history
        File traceP = new File(new File(e.getFilesDir(), CanvasPage.TRACES), r.getString(3) + "P.txt");
        String layer1 = r.getString(2);
        // Seven lines per history entry: four entries give 28 lines.
        assertEquals(4 * 7, Files.readAllLines(traceP.toPath()).size());
        stroke(e, 60, 350, 200);
        shadowOf(e).clickMenuItem(21);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        posted();
        g = Screens.follow(e, MyDrawings.class);
        r = rows();
        assertEquals(1, r.getCount());
        r.moveToFirst();
        assertEquals(id, r.getInt(0));
        // The added stroke makes five entries, so 35 lines, in the same row and file.
        assertEquals(5 * 7, Files.readAllLines(traceP.toPath()).size());
        assertNotEquals(layer1, r.getString(2));
        // Saving writes the layer to a new path and removes the file at the old one.
        assertFalse(new File(layer1).exists());
        assertEquals(-1, (int) GlobalParam.No_Edit);

        // editing it again brings the grown history; "Save a copy" then makes a new row
        e = click(g, R.id.edit_bt, CanvasPage.class);
        assertEquals(5, paintView.histpenstyle.size());
        assertTrue(inked(1, 130, 350));
        shadowOf(e).clickMenuItem(5);
        posted();
        // "Save a copy" from an edited painting adds a second row instead of updating the first.
        assertEquals(2, rows().getCount());
        // the gallery shows the newest first; the one chosen is the one opened
        g = Robolectric.buildActivity(MyDrawings.class).setup().get();
        ((Gallery) g.findViewById(R.id.gallery)).setSelection(1);
        click(g, R.id.edit_bt, CanvasPage.class);
        assertEquals((Integer) id, GlobalParam.No_Edit);
    }

    @Test
    public void oldPictureOpensAsOneLayer() throws Exception {
        start();
        Bitmap old = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        old.eraseColor(Color.RED);
        // A single flat picture stored by the splash's saveImgdb must open as one layer with no
        // history.
        splash.saveImgdb(old, db());
        MyDrawings g = Robolectric.buildActivity(MyDrawings.class).setup().get();
        click(g, R.id.edit_bt, CanvasPage.class);
        assertEquals(1, paintView.mBitmap.size());
        assertEquals(50, paintView.mBitmap.get(0).getWidth());
        assertEquals(Color.RED, paintView.mBitmap.get(0).getPixel(25, 20));
        assertEquals("[255]", CanvasPage.layeralp.toString());
        assertEquals(0, paintView.histpenstyle.size());
        // The row id assigned to the picture is positive, and editing it sets No_Edit to that id.
        assertTrue(GlobalParam.No_Edit > 0);
    }

    /** Waits for the replay to end: CanvasPage then shows its playback bar again. */
    private static void played(Activity a) throws InterruptedException {
        // Polls at most 100 times at 100 ms, about ten seconds; the assert after it fails if the
        // bar never came back.
        for (int n = 0; n < 100 && a.findViewById(R.id.backtogallery_bt).getVisibility() != View.VISIBLE; n++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.backtogallery_bt).getVisibility());
    }

    @Test
    public void playReplaysThePaintingAndReturnsToGallery() throws Exception {
        start();
        CanvasPage p = click(savedPainting(), R.id.movie_bt, CanvasPage.class);
        assertTrue(paintView.isPlayAnimMode);
        played(p);
        assertTrue(inked(1, 130, 200));
        p.findViewById(R.id.slow_bt).performClick();
        paintView v = p.findViewById(R.id.paintview);
        // The slow button sets duration to 300 and hides the playback bar until the slower replay
        // ends.
        assertEquals(300, v.duration);
        assertEquals(View.INVISIBLE, p.findViewById(R.id.backtogallery_bt).getVisibility());
        played(p);
        assertTrue(inked(1, 130, 200));
        // Replaying twice leaves the one saved stroke as the only history entry.
        assertEquals(1, paintView.histpenstyle.size());
        Screens.shot(p, "playback");
        p.findViewById(R.id.backtogallery_bt).performClick();
        posted();
        Screens.follow(p, MyDrawings.class);
        assertFalse(paintView.isPlayAnimMode);
    }

    @Test
    public void galleryLeavesForANewCanvas() throws Exception {
        start();
        CanvasPage e = click(savedPainting(), R.id.edit_bt, CanvasPage.class);
        shadowOf(e).clickMenuItem(21);
        posted();
        MyDrawings g = Screens.follow(e, MyDrawings.class);
        CanvasSize s = click(g, R.id.newcanvas_bt, CanvasSize.class);
        // Leaving for a new canvas finishes the gallery.
        assertTrue(g.isFinishing());
        e = click(s, getId(s, "canvas2"), CanvasPage.class);
        assertEquals(0, paintView.histpenstyle.size());
        assertFalse(inked(1, 130, 200));
        // The new canvas has no history, no ink and no row being edited.
        assertEquals(-1, (int) GlobalParam.No_Edit);
    }

    private static int getId(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void externalStorageKeepsPaintingsUnderDatabasePath() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // DATABASE_PATH was fixed by the first test's sdcard, which Robolectric has since removed
        new File(MyDrawings.DATABASE_PATH).getParentFile().mkdirs();
        start();
        assertTrue(new File(MyDrawings.DATABASE_FILENAME).exists());
        MyDrawings g = savedPainting();
        Cursor r = rows();
        assertEquals(1, r.getCount());
        r.moveToFirst();
        // On external storage the layer files sit in a folder under DATABASE_PATH, and the traces
        // sit in MDVideo there.
        assertTrue(r.getString(2).startsWith(MyDrawings.DATABASE_PATH + "/MagicDoole_Layers/"));
        assertTrue(new File(MyDrawings.DATABASE_PATH + "/MDVideo/" + r.getString(3) + "P.txt").exists());
        assertEquals(1, ((Gallery) g.findViewById(R.id.gallery)).getCount());
        click(g, R.id.edit_bt, CanvasPage.class);
        assertEquals(1, paintView.histpenstyle.size());
        assertTrue(inked(1, 130, 200));
    }
}

/*
 * Robolectric tests that drive the layers screen started from the drawing screen and check the
 * layer state it changes, all of which lives in static fields of paintView, CanvasPage,
 * GlobalParam and layers. setUp puts those statics back, builds the splash and then CanvasPage,
 * and takes its paintView, so each test starts with two layers. A test then draws strokes on the
 * canvas, opens the layers screen through openLayers, taps its buttons, and checks bitmaps, layer
 * alphas and the history vectors. Each layer job leaves a negative code in histpenstyle (-1100
 * after add, -1800 after copy, -2200 after import, and so on), which lastStyle reads. The playback
 * tests replay those records with updatemovie and compare the result with the live layers.
 */
package com.jalnetro.magicdoodlefree;

import static com.jalnetro.magicdoodlefree.Screens.click;
import static com.jalnetro.magicdoodlefree.Screens.drag;
import static com.jalnetro.magicdoodlefree.Screens.idle;
import static com.jalnetro.magicdoodlefree.Screens.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The layers screen (issue 6), driven from the drawing screen's layers_bt. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {
    /**
     * Text colour the layers screen gives the selected layer's label; unselected labels are
     * expected in 0xdd000000.
     */
    private static final int GREEN = 0xff62ff00;
    /**
     * Rebuilt by setUp for every test, together with pv, the paintView inside it.
     */
    private CanvasPage canvas;
    private paintView pv;

    @Before
    public void setUp() throws Exception {
        // The canvas lists are static, so a layer or history entry from an earlier test could
        // carry over if they were not cleared before the activities are built.
        Screens.resetCanvas();
        // Each of these statics is set back to the value the tests assume at start, such as
        // drawing on layer 0 and no fill pending from the layers screen.
        paintView.drawatlayer = 0;
        paintView.ZOOMMIN = 0.5f;
        GlobalParam.loadImg = false;
        GlobalParam.curW = 0;
        GlobalParam.curH = 0;
        GlobalParam.setbg = false;
        GlobalParam.clr_bg = -1;
        layers.isFill_layer = false;
        // not a first start: the splash, when its 3 s pass, starts no dialog of its own
        new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "premierlance.txt").createNewFile();
        // The splash is set up before CanvasPage, as at launch; with the marker file above it
        // opens no dialog.
        Robolectric.buildActivity(magicdoodle.class).setup();
        canvas = Robolectric.buildActivity(CanvasPage.class).setup().get();
        pv = (paintView) canvas.findViewById(R.id.paintview);
        // Runs posted work, after which the canvas holds layer 0 in white and layer 1 transparent
        // and selected, which is what the tests' first assertions expect.
        idle();
    }

    /**
     * setting_bt first shows the tool bar holding layers_bt; follow then builds the layers
     * activity that the click started, failing if anything else was started.
     */
    private layers openLayers() {
        canvas.findViewById(R.id.setting_bt).performClick();
        canvas.findViewById(R.id.layers_bt).performClick();
        return Screens.follow(canvas, layers.class);
    }

    /**
     * Delete and merge only act through their dialogs, so this presses the positive button and
     * idles the looper before any assertion reads the statics.
     */
    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Ten moves between the end points, drawn onto the layer paintView.drawatlayer names.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        drag(pv, x0, y0, x1, y1);
    }

    /** Pixels of the layer in the box that differ from bg. */
    private static int ink(int layer, int l, int t, int r, int b, int bg) {
        Bitmap bm = paintView.mBitmap.get(layer);
        int n = 0;
        for (int y = Math.max(0, t); y < b; y++) {
            for (int x = Math.max(0, l); x < r; x++) {
                if (bm.getPixel(x, y) != bg) n++;
            }
        }
        return n;
    }

    /**
     * Row-major order, so pixel (x, y) sits at y * width + x; for example (90, 100) on a 320-wide
     * layer is index 32090.
     */
    private static int[] pixels(Bitmap bm) {
        int[] p = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(p, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return p;
    }

    /** A picture of the given size, c1 left of x = split (or above y = split when tall), c2 after. */
    private static Bitmap picture(int w, int h, int c1, int split, int c2) {
        Bitmap pic = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pic);
        c.drawColor(c2);
        if (w > h) c.clipRect(0, 0, split, h); else c.clipRect(0, 0, w, split);
        c.drawColor(c1);
        return pic;
    }

    /** Import through the picker the layers screen starts, answered with a content Uri of pic as PNG. */
    private static void importPicture(layers l, Bitmap pic) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        pic.compress(Bitmap.CompressFormat.PNG, 100, png);
        importFile(l, pic.getWidth() + "x" + pic.getHeight() + ".png", png.toByteArray());
        assertTrue(l.isFinishing());
        assertTrue(paintView.isLayerTransf);
    }

    private static void importFile(layers l, String name, byte[] data) {
        click(l, R.id.import_bt);
        ShadowActivity.IntentForResult pick = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri uri = Uri.parse("content://com.example.pictures/" + name);
        shadowOf(l.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        shadowOf(l).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static int color(Activity a, int id) {
        // The label colour is how the screen marks which layer is selected.
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The invariants every layer job must keep: one alpha per layer bitmap, one layer index per
     * undo snapshot in mMap, the seven other history vectors as long as histpenstyle, and No_img
     * pointing at the newest history entry.
     */
    private static void assertParallel() {
        assertEquals(paintView.mBitmap.size(), CanvasPage.layeralp.size());
        assertEquals(paintView.mMap.size(), paintView.No_layer.size());
        int n = paintView.histpenstyle.size();
        for (Vector<?> v : new Vector<?>[] {paintView.histNolayer, paintView.histcol, paintView.histalpha,
                paintView.histgap, paintView.histpensize, paintView.histpath, paintView.histsymtry}) {
            assertEquals(n, v.size());
        }
        assertEquals(n - 1, paintView.No_img);
    }

    private static int lastStyle() {
        // Valid only while assertParallel holds, since No_img must index the last entry.
        return paintView.histpenstyle.get(paintView.No_img);
    }

    @Test
    public void selectLayerMarksItAndTheNextStrokeGoesToIt() {
        layers l = openLayers();
        Screens.shot(l, "layers-1-two-layers");
        assertEquals(GREEN, color(l, R.id.layertext2));
        click(l, R.id.imgv1);
        assertEquals(0, paintView.drawatlayer);
        assertEquals(GREEN, color(l, R.id.layertext1));
        assertEquals(0xdd000000, color(l, R.id.layertext2));
        assertFalse(l.findViewById(R.id.merge_bt).isEnabled());
        click(l, R.id.backatlayers_bt);
        assertTrue(l.isFinishing());
        stroke(40, 100, 140, 100);
        assertTrue(ink(0, 30, 80, 150, 120, Color.WHITE) > 50);
        assertEquals(0, ink(1, 0, 0, 320, 414, 0));
    }

    @Test
    public void addAndCopyUpToThreeLayersThenTheButtonsGreyOut() {
        stroke(40, 100, 140, 100);
        layers l = openLayers();
        click(l, R.id.copylayer_bt);
        assertEquals(3, paintView.mBitmap.size());
        assertEquals(2, paintView.drawatlayer);
        assertArrayEquals(pixels(paintView.mBitmap.get(1)), pixels(paintView.mBitmap.get(2)));
        assertEquals(-1800, lastStyle());
        assertEquals(1, (int) paintView.histNolayer.lastElement());
        assertFalse(l.findViewById(R.id.add_bt).isEnabled());
        assertFalse(l.findViewById(R.id.copylayer_bt).isEnabled());
        assertEquals(View.VISIBLE, l.findViewById(R.id.imgv3).getVisibility());
        assertEquals(GREEN, color(l, R.id.layertext3));
        Screens.shot(l, "layers-2-three-layers");
        click(l, R.id.delete_bt);
        confirm();
        assertEquals(2, paintView.mBitmap.size());
        assertEquals(-1200, lastStyle());
        assertTrue(l.findViewById(R.id.add_bt).isEnabled());
        click(l, R.id.imgv1);
        click(l, R.id.add_bt);
        assertEquals(3, paintView.mBitmap.size());
        assertEquals(1, paintView.drawatlayer);
        assertEquals(-1100, lastStyle());
        assertEquals(0, ink(1, 0, 0, 320, 414, 0));
        assertTrue(ink(2, 30, 80, 150, 120, 0) > 50);
        assertParallel();
        click(l, R.id.backatlayers_bt);
        stroke(40, 300, 140, 300);
        assertTrue(ink(1, 30, 280, 150, 320, 0) > 50);
        assertEquals(0, ink(2, 30, 280, 150, 320, 0));
    }

    @Test
    public void deleteAndMergeActOnlyAfterTheirDialogs() {
        stroke(40, 100, 140, 100);
        layers l = openLayers();
        click(l, R.id.delete_bt);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, paintView.mBitmap.size());
        click(l, R.id.add_bt);
        click(l, R.id.imgv3);
        click(l, R.id.backatlayers_bt);
        stroke(40, 300, 140, 300);
        // layer 1 holds the first stroke, layer 2 the second; merge layer 1 into layer 0 at half opacity
        l = openLayers();
        click(l, R.id.imgv2);
        ((SeekBar) l.findViewById(R.id.seebar)).setProgress(128);
        int p = paintView.mBitmap.get(1).getPixel(90, 100);
        click(l, R.id.merge_bt);
        confirm();
        assertEquals(2, paintView.mBitmap.size());
        assertEquals(0, paintView.drawatlayer);
        // After the merge both remaining layers are back at full opacity.
        assertEquals(Arrays.asList(255, 255), CanvasPage.layeralp);
        assertEquals(-1300, lastStyle());
        // the stroke is drawn onto white at half its opacity; layer 2 moved down
        float a = Color.alpha(p) / 255f * 128 / 255f;
        assertEquals(255 - (255 - Color.red(p)) * a, Color.red(paintView.mBitmap.get(0).getPixel(90, 100)), 3);
        assertTrue(ink(1, 30, 280, 150, 320, 0) > 50);
        assertEquals(0, ink(1, 30, 80, 150, 120, 0));
        // the undo snapshots follow the layers: none points past the list, the merged one is current
        for (int n : paintView.No_layer) assertTrue(n < paintView.mBitmap.size());
        assertEquals(paintView.mMap.size() - 1, paintView.no_img);
        assertEquals(0, (int) paintView.No_layer.get(paintView.no_img));
        assertParallel();
        click(l, R.id.backatlayers_bt);
        // Undo after the merge takes back only the new stroke on layer 0, leaving the merged
        // pixels and layer 1 as they were.
        Bitmap merged = paintView.mBitmap.get(0).copy(Bitmap.Config.ARGB_8888, false);
        stroke(40, 200, 140, 200);
        touch(canvas.findViewById(R.id.cancel), MotionEvent.ACTION_DOWN, 5, 5);
        assertArrayEquals(pixels(merged), pixels(paintView.mBitmap.get(0)));
        assertTrue(ink(1, 30, 280, 150, 320, 0) > 50);
    }

    @Test
    public void undoTakesBackTheLastStrokeWhicheverLayerItIsOn() {
        paintView.pen_style = 4;
        stroke(40, 100, 280, 100);
        for (int[] step : new int[][] {{R.id.imgv1, 200}, {R.id.imgv2, 300}}) { // on layer 0, then layer 1 again
            layers l = openLayers();
            click(l, step[0]);
            click(l, R.id.backatlayers_bt);
            stroke(40, step[1], 280, step[1]);
        }
        touch(canvas.findViewById(R.id.cancel), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0, ink(1, 30, 290, 290, 310, 0)); // the last stroke, on layer 1, is gone
        assertTrue(ink(1, 30, 90, 290, 110, 0) > 50);
        assertTrue(ink(0, 30, 190, 290, 210, Color.WHITE) > 50);
    }

    @Test
    public void arrowsMoveTheSelectedLayerWithItsOpacityAndSnapshots() {
        stroke(40, 100, 140, 100);
        layers l = openLayers();
        click(l, R.id.add_bt);
        click(l, R.id.imgv2);
        ((SeekBar) l.findViewById(R.id.seebar)).setProgress(100);
        int[] stroked = pixels(paintView.mBitmap.get(1));
        click(l, R.id.left2_bt);
        assertEquals(0, paintView.drawatlayer);
        assertArrayEquals(stroked, pixels(paintView.mBitmap.get(0)));
        assertEquals(Arrays.asList(100, 255, 255), CanvasPage.layeralp);
        assertEquals(Arrays.asList(0, 0), paintView.No_layer);
        // The -1900 record carries 1 in histNolayer and 0 in histalpha, the two positions of that
        // move.
        assertEquals(Arrays.asList(-1900, 1, 0), Arrays.asList(lastStyle(), paintView.histNolayer.lastElement(),
                paintView.histalpha.lastElement()));
        // Two moves right bring the layer to the top, index 2, where its right arrow hides and its
        // left arrow shows; one move left returns it to 1.
        click(l, R.id.right1_bt);
        click(l, R.id.right2_bt);
        assertEquals(2, paintView.drawatlayer);
        assertArrayEquals(stroked, pixels(paintView.mBitmap.get(2)));
        assertEquals(Arrays.asList(255, 255, 100), CanvasPage.layeralp);
        assertEquals(Arrays.asList(2, 2), paintView.No_layer);
        assertEquals(View.VISIBLE, l.findViewById(R.id.left3_bt).getVisibility());
        assertEquals(View.INVISIBLE, l.findViewById(R.id.right2_bt).getVisibility());
        click(l, R.id.left3_bt);
        assertEquals(1, paintView.drawatlayer);
        assertArrayEquals(stroked, pixels(paintView.mBitmap.get(1)));
        assertParallel();
    }

    @Test
    public void opacityBarSetsTheSelectedLayersAlphaAndTheCanvasShowsIt() {
        stroke(40, 100, 140, 100);
        layers l = openLayers();
        SeekBar bar = (SeekBar) l.findViewById(R.id.seebar);
        assertEquals(255, bar.getMax());
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, -50, bar.getHeight() / 2f);
        assertEquals(0, bar.getProgress());
        assertEquals(Arrays.asList(255, 0), CanvasPage.layeralp);
        assertEquals(-2000, lastStyle());
        assertEquals(0, (int) paintView.histalpha.lastElement());
        assertEquals(1, java.util.Collections.frequency(paintView.histpenstyle, -2000));
        click(l, R.id.backatlayers_bt);
        Bitmap shown = Bitmap.createBitmap(pv.getWidth(), pv.getHeight(), Bitmap.Config.ARGB_8888);
        pv.draw(new Canvas(shown));
        assertEquals(Color.WHITE, shown.getPixel(90, 100));
    }

    @Test
    public void mirrorsFlipTheSelectedLayerAlongYAndX() {
        stroke(40, 100, 140, 100);
        int[] before = pixels(paintView.mBitmap.get(1));
        layers l = openLayers();
        click(l, R.id.miroirturnY_bt);
        assertEquals(-1400, lastStyle());
        assertEquals(0, ink(1, 0, 80, 160, 120, 0));
        assertTrue(ink(1, 180, 80, 290, 120, 0) > 50);
        click(l, R.id.miroirturnX_bt);
        assertEquals(-1500, lastStyle());
        assertEquals(0, ink(1, 0, 80, 320, 120, 0));
        assertTrue(ink(1, 180, 414 - 120, 290, 414 - 80, 0) > 50);
        Bitmap b = paintView.mBitmap.get(1);
        assertEquals(before[100 * 320 + 90], b.getPixel(319 - 90, 413 - 100));
        assertEquals(Color.WHITE, paintView.mBitmap.get(0).getPixel(319 - 90, 413 - 100));
    }

    @Test
    public void fillOpensThePaletteForTheSelectedLayer() {
        layers l = openLayers();
        click(l, R.id.fill_bt);
        Intent next = shadowOf(l).getNextStartedActivity();
        assertEquals(colPalette.class.getName(), next.getComponent().getClassName());
        assertTrue(GlobalParam.setbg);
        assertTrue(layers.isFill_layer);
        assertTrue(l.isFinishing());
        // the palette opened for the fill paints the selected layer with the tapped swatch
        colPalette palette = Robolectric.buildActivity(colPalette.class, next).setup().get();
        palette.findViewById(R.id.col9).performClick();
        assertEquals(-1703936, paintView.mBitmap.get(paintView.drawatlayer).getPixel(10, 10));
        assertEquals(-1700, lastStyle());
    }

    @Test
    public void importFitsThePictureIntoTheLayerAndStartsLayerTransform() {
        layers l = openLayers();
        click(l, R.id.imgv1);
        // a landscape picture wider than the canvas: turned a quarter and scaled to the canvas width
        importPicture(l, picture(640, 320, Color.RED, 320, Color.BLUE));
        Bitmap layer = paintView.mBitmap.get(0);
        assertEquals(320, layer.getWidth());
        assertEquals(414, layer.getHeight());
        assertEquals(Color.RED, layer.getPixel(160, 100));
        assertEquals(Color.BLUE, layer.getPixel(160, 380));
        assertEquals(-2200, lastStyle());
        assertEquals(View.VISIBLE, CanvasPage.zoomlayout.getVisibility());
        assertEquals(95, CanvasPage.layertransfbar.getProgress());
        assertEquals("Cancel", CanvasPage.zoom_100pc_bt.getText().toString());
        click(canvas, R.id.zoom_ok_bt);
        assertFalse(paintView.isLayerTransf);
        // undo restores the imported picture to its own layer only
        stroke(40, 360, 140, 360);
        touch(canvas.findViewById(R.id.cancel), MotionEvent.ACTION_DOWN, 5, 5);
        touch(canvas.findViewById(R.id.cancel), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(Color.BLUE, paintView.mBitmap.get(0).getPixel(90, 360));
        assertEquals(0, ink(1, 0, 0, 320, 414, 0));
    }

    @Test
    public void importKeepsASmallPictureAndScalesATallOneToTheCanvasWidth() {
        importPicture(openLayers(), picture(100, 50, Color.BLUE, 100, Color.BLUE));
        assertEquals(Color.BLUE, paintView.mBitmap.get(1).getPixel(99, 49));
        assertEquals(0, paintView.mBitmap.get(1).getPixel(100, 20));
        assertEquals(0, paintView.mBitmap.get(1).getPixel(20, 50));
        click(canvas, R.id.zoom_100pc_bt); // "Cancel" leaves layer transform without a move
        assertFalse(paintView.isLayerTransf);
        assertEquals(-2200, lastStyle());
        importPicture(openLayers(), picture(160, 828, Color.GREEN, 100, Color.RED));
        Bitmap layer = paintView.mBitmap.get(1);
        assertEquals(Color.GREEN, layer.getPixel(315, 190));
        assertEquals(Color.RED, layer.getPixel(315, 210));
    }

    @Test
    public void importOfAFileThatIsNoPictureKeepsTheLayer() {
        stroke(40, 100, 140, 100);
        int[] before = pixels(paintView.mBitmap.get(1));
        layers l = openLayers();
        importFile(l, "notes.txt", "not a picture".getBytes());
        assertFalse(l.isFinishing());
        assertFalse(paintView.isLayerTransf);
        assertArrayEquals(before, pixels(paintView.mBitmap.get(1)));
        click(l, R.id.backatlayers_bt);
        stroke(40, 300, 140, 300);
        assertTrue(ink(1, 30, 280, 150, 320, 0) > 50);
    }

    /** Layers' trainsition_bt, then a long press in the bottom-right corner: the zoom bar with Turn. */
    private Button openLayerTransform() {
        layers l = openLayers();
        click(l, R.id.trainsition_bt);
        assertTrue(l.isFinishing());
        assertTrue(paintView.isLayerTransf);
        Button multi = (Button) canvas.findViewById(R.id.activemulti_bt);
        assertEquals(View.INVISIBLE, multi.getVisibility());
        touch(pv, MotionEvent.ACTION_DOWN, 300, 400);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        touch(pv, MotionEvent.ACTION_UP, 300, 400);
        idle();
        return multi;
    }

    @Test
    public void layerTransformMovesTheLayerAndOkKeepsTheMove() {
        stroke(40, 100, 140, 100);
        int[] before = pixels(paintView.mBitmap.get(1));
        Button multi = openLayerTransform();
        assertEquals(View.VISIBLE, multi.getVisibility());
        assertEquals("Turn", multi.getText().toString());
        multi.performClick();
        assertEquals("Move", multi.getText().toString());
        multi.performClick();
        assertEquals("Turn", multi.getText().toString());
        drag(pv, 150, 220, 200, 250);
        assertArrayEquals(before, pixels(paintView.mBitmap.get(1)));
        float sx = paintView.scrollX, sy = paintView.scrollY;
        assertTrue(sx < -30 && sy < -15);
        // the scale bar: progress 95 is 100%, 45 is 50%
        CanvasPage.layertransfbar.setProgress(45);
        Screens.shot(canvas, "layers-3-layer-transform");
        int density = paintView.mBitmap.get(1).getDensity();
        click(canvas, R.id.zoom_ok_bt);
        assertFalse(paintView.isLayerTransf);
        assertEquals(View.INVISIBLE, CanvasPage.zoomlayout.getVisibility());
        assertEquals(-1600, lastStyle());
        assertEquals(Arrays.asList(sx, sy, density), Arrays.asList(paintView.histpensize.lastElement(),
                paintView.histgap.lastElement(), paintView.histalpha.lastElement()));
        assertEquals(2 * paintView.dsy, density);
        // the stroke (40..140, 100) is now half as large and moved by the drag
        int dx = (int) -sx, dy = (int) -sy, all = ink(1, 0, 0, 320, 414, 0);
        assertTrue(all > 30);
        assertEquals(all, ink(1, 15 + dx, 40 + dy, 75 + dx, 60 + dy, 0));
    }

    /** Twists two fingers about (160, 250) by a few degrees a step. */
    private void twist() {
        touch(pv, MotionEvent.ACTION_DOWN, 100, 250);
        Screens.touch2(pv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 250, 220, 250);
        for (int d = 0; d <= 12; d += 3) {
            double r = Math.toRadians(d);
            float dx = (float) (60 * Math.cos(r)), dy = (float) (60 * Math.sin(r));
            Screens.touch2(pv, MotionEvent.ACTION_MOVE, 160 - dx, 250 - dy, 160 + dx, 250 + dy);
        }
        touch(pv, MotionEvent.ACTION_UP, 100, 250);
        idle();
    }

    @Test
    public void turnIsKeptOnLeavingTurnAndOkKeepsRecording() {
        GlobalParam.multitouch_setting = true; // the user's stored choice: two-finger gestures on
        paintView.pen_style = 4;
        stroke(40, 100, 140, 100);
        Button multi = openLayerTransform();
        multi.performClick();
        twist();
        float[] mid = {90, 100}; // the stroke's middle, where the previewed turn puts it (scroll 0, zoom 1)
        android.graphics.Matrix turn = new android.graphics.Matrix();
        turn.setRotate(pv.angle_layertransf, pv.layerturn_point.x, pv.layerturn_point.y);
        turn.mapPoints(mid);
        multi.performClick(); // Move: leaves Turn mode
        assertEquals(0, ink(1, 80, 95, 100, 106, 0));
        assertTrue(ink(1, (int) mid[0] - 3, (int) mid[1] - 3, (int) mid[0] + 4, (int) mid[1] + 4, 0) > 10);
        multi.performClick();
        twist();
        click(canvas, R.id.zoom_ok_bt); // OK while turning
        int[] turned = pixels(paintView.mBitmap.get(1));
        stroke(40, 350, 140, 350);
        View undo = canvas.findViewById(R.id.cancel);
        touch(undo, MotionEvent.ACTION_DOWN, 5, 5);
        assertArrayEquals(turned, pixels(paintView.mBitmap.get(1)));
    }

    @Test
    public void turnAddsHalfOfTheFingersAngle() {
        GlobalParam.multitouch_setting = true;
        openLayerTransform().performClick(); // Turn
        float a = pv.angle_layertransf;
        touch(pv, MotionEvent.ACTION_DOWN, 100, 250);
        Screens.touch2(pv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 250, 220, 250);
        Screens.touch2(pv, MotionEvent.ACTION_MOVE, 100, 250, 220, 250);
        // Finger 0 steps by (20, 20), a 45 degree heading, and the angle must grow by half of it,
        // 22.5.
        Screens.touch2(pv, MotionEvent.ACTION_MOVE, 120, 270, 220, 250); // finger 0 goes off at 45 degrees
        assertEquals(a + 22.5f, pv.angle_layertransf, 0.01f);
    }

    @Test
    public void backKeyReturnsToTheDrawingScreen() {
        int density = paintView.mBitmap.get(1).getDensity();
        layers l = openLayers();
        l.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(l.isFinishing());
        assertEquals(density, paintView.mBitmap.get(1).getDensity());
        assertFalse(paintView.isLayerTransf);
    }

    @Test
    public void playbackReplaysTheRecordedLayerJobs() {
        // a straight line (style 4) replays exactly, unlike the pencil's random grain
        paintView.pen_style = 4;
        stroke(40, 100, 140, 100);
        layers l = openLayers();
        click(l, R.id.imgv2);
        SeekBar bar = (SeekBar) l.findViewById(R.id.seebar);
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
        click(l, R.id.copylayer_bt);
        click(l, R.id.miroirturnY_bt);
        click(l, R.id.left3_bt);
        click(l, R.id.right2_bt);
        click(l, R.id.merge_bt);
        confirm();
        click(l, R.id.add_bt);
        click(l, R.id.imgv2);
        click(l, R.id.miroirturnX_bt);
        click(l, R.id.left2_bt);
        click(l, R.id.imgv2);
        click(l, R.id.delete_bt);
        confirm();
        assertEquals(Arrays.asList(-2000, -1800, -1400, -1900, -1900, -1300, -1100, -1500, -1900, -1200),
                paintView.histpenstyle.subList(1, 11));
        click(l, R.id.backatlayers_bt);
        assertParallel();
        Vector<int[]> live = new Vector<>();
        for (Bitmap b : paintView.mBitmap) live.add(pixels(b));
        assertTrue(ink(0, 170, 280, 290, 330, 0) > 500);
        Vector<Integer> alpha = new Vector<>(CanvasPage.layeralp);
        pv.Noframe = 0;
        for (int i = 0; i <= paintView.No_img; i++) pv.updatemovie();
        assertEquals(alpha, CanvasPage.layeralp);
        assertEquals(live.size(), paintView.mBitmap.size());
        for (int i = 0; i < live.size(); i++) assertArrayEquals(live.get(i), pixels(paintView.mBitmap.get(i)));
    }

    @Test
    public void playbackRedrawsEachStrokeWithItsOwnTool() {
        paintView.pen_style = 4;
        GlobalParam.penSize = 30;
        stroke(40, 100, 280, 100);
        paintView.pen_style = -3; // the darkening smudge, as Brush sets it
        stroke(250, 60, 250, 140);
        paintView.pen_style = 64; // charcoal at its smallest, its head loaded as Pencil does
        GlobalParam.penSize = 2;
        pv.brushcol(GlobalParam.clr1, 64);
        stroke(40, 300, 280, 300);
        GlobalParam.rubbersize = 40;
        click(canvas, R.id.rubberpen); // the round eraser
        stroke(160, 70, 160, 130);
        assertEquals(0, ink(1, 155, 90, 165, 110, 0));
        // The eraser style changes only after the erase, so replay must use the recorded style to
        // leave the same gap, while the smudge and charcoal reappear.
        GlobalParam.rubberstyle = 21; // the dotted eraser is chosen afterwards
        pv.Noframe = 0;
        for (int i = 0; i <= paintView.No_img; i++) pv.updatemovie();
        assertTrue(ink(1, 230, 60, 270, 85, 0) > 50); // the smudge dragged the line's paint up
        assertTrue(ink(1, 40, 295, 280, 305, 0) > 100);
        assertEquals(0, ink(1, 155, 90, 165, 110, 0));
    }
}

/*
 * Exercises the tool settings screens reached from CanvasPage: Brush with its smudge mode, Pencil,
 * Eraser and RandomBrush. Each test presses a drawing-screen button, builds the screen it starts,
 * changes gallery picks, seek bars, plus and minus buttons or menu items, and leaves by bt_back or
 * the back key. It then checks the static fields of GlobalParam, paintView and CanvasPage, the
 * rows stored in tbl_brush, and often the pixels a stroke leaves on the current layer. setUp sets
 * every static these tools read, since static values would otherwise carry over, and launches
 * magicdoodle before CanvasPage so the brush table exists.
 */
package com.jalnetro.magicdoodlefree;

import static com.jalnetro.magicdoodlefree.Screens.click;
import static com.jalnetro.magicdoodlefree.Screens.drag;
import static com.jalnetro.magicdoodlefree.Screens.idle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Brush, Pencil, Eraser and RandomBrush reached from the drawing screen, then a stroke on it. */
@RunWith(RobolectricTestRunner.class)
public class ToolSettingsTest {
    /**
     * The drawing screen built anew in each setUp; tool screens are opened from it and strokes
     * drawn on its paintview.
     */
    private CanvasPage canvas;

    @Before
    public void setUp() {
        Screens.resetCanvas(); // a new canvas of the screen's size, drawing on layer 1
        GlobalParam.curW = 0;
        GlobalParam.curH = 0;
        GlobalParam.loadImg = false;
        // Starting gaps: the brush gap bar shows 2.9 as some progress, and the eraser's 3 reads as
        // progress 10 on its bar.
        paintView.repeat = 2.9f;
        paintView.repeatEraser = 3f;
        GlobalParam.alpha = 80;
        GlobalParam.penSize = 8;
        GlobalParam.rubberstyle = 6;
        GlobalParam.rubbersize = 18;
        GlobalParam.smudgesize = 30;
        GlobalParam.isSwitchClr = true;
        GlobalParam.isBlindMode = false;
        CanvasPage.penstyle = 17;
        CanvasPage.abstractstyle = 48;
        CanvasPage.sketchstyle = 63;
        CanvasPage.smudgestyle = -1;
        Robolectric.buildActivity(magicdoodle.class).setup(); // seeds tbl_brush and LastToolsTable
        canvas = Robolectric.buildActivity(CanvasPage.class).setup().get();
    }

    /** Presses a drawing-screen button the given number of times and builds the screen it opens. */
    private <T extends Activity> T open(int button, int presses, Class<T> type) {
        // Presses are repeated because the first press on a tool button may only switch to that
        // tool: with the pencil active after setUp, the brush button needs two presses to open
        // Brush.
        for (int i = 0; i < presses; i++) click(canvas, button);
        return Screens.follow(canvas, type);
    }

    private static void pick(Activity a, int id, int position) {
        AdapterView<?> v = a.findViewById(id);
        // getChildAt takes a child index, so the first visible position is subtracted from the
        // adapter position; with position 3 and first visible 1 the child is index 2. Idling lets
        // the click's effects run before the caller asserts.
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, position);
        idle();
    }

    private static void pressUntilDisabled(Activity a, int id) {
        // Presses until the button disables itself, capped at ten presses so a button that never
        // disables fails the test instead of looping; callers set the bar near its limit first.
        for (int i = 0; a.findViewById(id).isEnabled(); i++) {
            assertTrue(i < 10);
            click(a, id);
        }
    }

    private static Menu menu(Activity a) {
        // The activity's own onCreateOptionsMenu fills the RoboMenu, so an item's title can be
        // checked by the same id clickMenuItem then uses.
        Menu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return m;
    }

    private static SeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void back(Activity a) {
        // Both down and up are sent, so a handler on either event runs; idling lets the screen's
        // finishing work complete.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** tbl_brush row as {opacity, brushsize, gap}. */
    private float[] row(int id) {
        // Opens the database under the app's name magicdoodle.brushdb to read what the tool
        // screens stored; moveToFirst fails the test when no row has that id, and the database is
        // closed in every case.
        SQLiteDatabase db = canvas.openOrCreateDatabase(magicdoodle.brushdb, 0, null);
        try (Cursor c = db.rawQuery("SELECT opacity, brushsize, gap FROM tbl_brush WHERE id=?",
                new String[] {String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            return new float[] {c.getFloat(0), c.getFloat(1), c.getFloat(2)};
        } finally {
            db.close();
        }
    }

    /**
     * Draws a horizontal stroke at row y on paintview and returns, for the rows y-40..y+40 of the
     * current layer, {pixels with alpha, highest alpha, height of the painted band}.
     */
    private int[] stroke(int y) {
        // The drag runs from x 40 to 240 on one row, so the stroke lies inside the 81 rows that
        // band scans.
        drag(canvas.findViewById(R.id.paintview), 40, y, 240, y);
        return band(y);
    }

    private static int[] band(int y) {
        // Only the layer paintView currently draws on is scanned.
        Bitmap b = paintView.mBitmap.get(paintView.drawatlayer);
        // top starts at Integer.MAX_VALUE and bottom at -1, so with nothing painted the height
        // comes out as -1 - Integer.MAX_VALUE + 1, a large negative number.
        int n = 0, maxA = 0, top = Integer.MAX_VALUE, bottom = -1;
        for (int r = y - 40; r <= y + 40; r++)
            for (int x = 0; x < b.getWidth(); x++) {
                int a = Color.alpha(b.getPixel(x, r));
                if (a > 0) {
                    n++;
                    maxA = Math.max(maxA, a);
                    top = Math.min(top, r);
                    bottom = Math.max(bottom, r);
                }
            }
        // A band painted on rows 94 to 106 gives height 106 - 94 + 1 = 13.
        return new int[] {n, maxA, bottom - top + 1};
    }

    @Test
    public void brushGalleryAndBarsAreInForceAfterBack() {
        click(canvas, R.id.pen_normal); // from the pencil, the first press only switches to the brush
        assertNull(shadowOf(canvas).peekNextStartedActivity());
        // Labels count rows: in every pick here the gallery position p gives style p + 4 and row p
        // + 1, so style 17 from setUp is row 14, position 0 is style 4 in row 1, and position 16
        // is style 20 in row 17.
        Brush brush = open(R.id.pen_normal, 1, Brush.class);
        assertEquals("Brush 14", text(brush, R.id.No_brush));
        Screens.shot(brush, "brush");
        pick(brush, R.id.gallery, 0); // the flat brush, style 4, with its stored row 1
        assertEquals(4, paintView.pen_style);
        assertEquals("Brush 1", text(brush, R.id.No_brush));
        assertEquals(80, bar(brush, R.id.opacitybar).getProgress());
        assertEquals(24, bar(brush, R.id.pensizebar).getProgress());
        // The size bar stands one below the size: progress 11 is stored as size 12, the value row
        // 1 and the canvas label then show.
        bar(brush, R.id.opacitybar).setProgress(200);
        bar(brush, R.id.pensizebar).setProgress(11);
        click(brush, R.id.bt_back);
        assertTrue(brush.isFinishing());
        // copyOf keeps only {opacity, brushsize} of the row, leaving the gap out of the
        // comparison.
        assertArrayEquals(new float[] {200, 12}, java.util.Arrays.copyOf(row(1), 2), 0);
        assertEquals(" 12 ", CanvasPage.brushsize_text.getText().toString());
        // A stroke after leaving shows the settings in force: its strongest alpha is the chosen
        // 200 and its band is 12 to 15 rows tall for size 12.
        int[] s = stroke(100);
        assertEquals(200, s[1]);
        assertTrue(s[2] >= 12 && s[2] <= 15);
    }

    @Test
    public void brushButtonsStopAtTheirLimitsAndBackKeySaves() {
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        View opacminus = brush.findViewById(R.id.opacminus);
        // From bar 2 the minus button lowers opacity to 0, where it disables.
        bar(brush, R.id.opacitybar).setProgress(2);
        pressUntilDisabled(brush, R.id.opacminus);
        assertEquals(0, GlobalParam.alpha);
        bar(brush, R.id.opacitybar).setProgress(253);
        pressUntilDisabled(brush, R.id.opacplus);
        assertEquals(255, GlobalParam.alpha);
        // Reaching a limit disables only that side's button; minus is enabled again once opacity
        // has moved off zero.
        assertTrue(opacminus.isEnabled());
        assertEquals(255, bar(brush, R.id.opacitybar).getProgress());
        // Size runs from 1 to 31 while its bar runs from 0 to 30.
        bar(brush, R.id.pensizebar).setProgress(2);
        pressUntilDisabled(brush, R.id.sizeminus);
        assertEquals(1, GlobalParam.penSize, 0);
        assertEquals(0, bar(brush, R.id.pensizebar).getProgress());
        bar(brush, R.id.pensizebar).setProgress(28);
        pressUntilDisabled(brush, R.id.sizeplus);
        assertEquals(31, GlobalParam.penSize, 0);
        assertEquals(30, bar(brush, R.id.pensizebar).getProgress());
        // The gap runs from 1 to 25, shown as bar 240 at the top.
        bar(brush, R.id.repetebar).setProgress(15);
        pressUntilDisabled(brush, R.id.gapminus);
        assertEquals(1, paintView.repeat, 0.01);
        bar(brush, R.id.repetebar).setProgress(225);
        pressUntilDisabled(brush, R.id.gapplus);
        assertEquals(25, paintView.repeat, 0.01);
        assertEquals(240, bar(brush, R.id.repetebar).getProgress());
        // The back key stores the values just as bt_back does, in row 14 for style 17.
        back(brush);
        assertTrue(brush.isFinishing());
        assertArrayEquals(new float[] {255, 31, 25}, row(14), 0.01f);
        int[] s = stroke(100);
        assertTrue(s[1] > 200 && s[2] > 60); // opacity 35 and size 15 gave about 68 and 33
    }

    @Test
    public void smudgeToolsAndTheSwitchBackToBrushes() {
        // The height of a plain brush stroke, kept to compare with the smudge stroke later.
        int before = stroke(200)[2];
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        // smudge_bt reopens Brush in smudge mode: the gallery hides, the smudge bar shows, and
        // pen_style takes smudgestyle -1 from setUp.
        click(brush, R.id.smudge_bt);
        Brush smudge = Screens.follow(brush, Brush.class);
        assertEquals(-1, paintView.pen_style);
        assertEquals(View.INVISIBLE, smudge.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, smudge.findViewById(R.id.smudge_bar).getVisibility());
        Screens.shot(smudge, "brush-smudge");
        // Each smudge button sets its own pen_style (blend 0, dark -3, light -2); smudge1 stores
        // -1 as CanvasPage.smudgestyle.
        click(smudge, R.id.smudge_blend);
        assertEquals(0, paintView.pen_style);
        click(smudge, R.id.darksmudge);
        assertEquals(-3, paintView.pen_style);
        click(smudge, R.id.lightsmudge);
        assertEquals(-2, paintView.pen_style);
        click(smudge, R.id.smudge1);
        assertEquals(-1, CanvasPage.smudgestyle);
        // The size bar shows smudgesize minus one: 30 from setUp reads 29, and progress 9 sets
        // smudgesize 10.
        assertEquals(29, bar(smudge, R.id.pensizebar).getProgress());
        bar(smudge, R.id.pensizebar).setProgress(9);
        assertEquals(10, GlobalParam.smudgesize);
        click(smudge, R.id.bt_back);
        assertEquals(" 10 ", CanvasPage.brushsize_text.getText().toString());
        int after = stroke(200)[2];
        assertTrue(after > before && after < 25); // paint dragged across the smudge width, not the former 30
        // pen_normal on a smudge opens the smudge screen again; its brush button returns to the brush
        smudge = open(R.id.pen_normal, 1, Brush.class);
        // bt_pen restores penstyle 17 and opens Brush in normal mode with its gallery.
        click(smudge, R.id.bt_pen);
        assertEquals(17, paintView.pen_style);
        Brush again = Screens.follow(smudge, Brush.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.gallery).getVisibility());
    }

    @Test
    public void colourButtonsOpenThePalette() {
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        // bt_col closes the tool screen and starts colPalette; Pencil needs two presses next, as
        // the brush is then the active tool.
        click(brush, R.id.bt_col);
        assertTrue(brush.isFinishing());
        assertEquals(colPalette.class.getName(), shadowOf(brush).getNextStartedActivity().getComponent().getClassName());
        Pencil pencil = open(R.id.sketch_pen, 2, Pencil.class);
        click(pencil, R.id.bt_col);
        assertTrue(pencil.isFinishing());
        assertEquals(colPalette.class.getName(), shadowOf(pencil).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brushMenuResetRestoresTheStoredRows() {
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        bar(brush, R.id.opacitybar).setProgress(222);
        // Leaving stores opacity 222 in row 14 and appends style 17 to GlobalParam.lastbrush.
        click(brush, R.id.bt_back);
        assertEquals(222, row(14)[0], 0);
        assertEquals(Integer.valueOf(17), GlobalParam.lastbrush.lastElement());
        canvas.findViewById(R.id.lastbrush1).performLongClick(); // the newest recent brush
        brush = Screens.follow(canvas, Brush.class);
        assertEquals(222, bar(brush, R.id.opacitybar).getProgress());
        // On Brush the reset entry is menu item 4; it rewrites row 14 to {35, 15, 2.9}, sets
        // repeat to 2.9 and restarts Brush, whose opacity bar then shows 35.
        assertEquals("Reset brushes settings", menu(brush).findItem(4).getTitle().toString());
        shadowOf(brush).clickMenuItem(4);
        assertTrue(brush.isFinishing());
        assertArrayEquals(new float[] {35, 15, 2.9f}, row(14), 0.01f);
        assertEquals(2.9f, paintView.repeat, 0.01f);
        Brush fresh = Screens.follow(brush, Brush.class);
        assertEquals(35, bar(fresh, R.id.opacitybar).getProgress());
    }

    @Test
    public void pencilChoiceAndBarsAreInForceAfterBack() {
        Pencil pencil = open(R.id.sketch_pen, 1, Pencil.class); // a pencil is active: the first press opens
        Screens.shot(pencil, "pencil");
        // Pencil position p gives style 61 + p in every pick here, and its row is the style minus
        // 16: style 61 is row 45, style 64 row 48.
        pick(pencil, R.id.gallery, 0);
        assertEquals(61, paintView.pen_style);
        assertEquals("Pencil 1", text(pencil, R.id.No_brush));
        bar(pencil, R.id.opacitybar).setProgress(40);
        bar(pencil, R.id.pensizebar).setProgress(19);
        click(pencil, R.id.bt_back);
        assertTrue(pencil.isFinishing());
        assertArrayEquals(new float[] {40, 20}, java.util.Arrays.copyOf(row(45), 2), 0);
        assertEquals("  20  ", CanvasPage.pensize_text.getText().toString());
        int[] s = stroke(100); // opacity 40 leaves faint dots (80 reaches about 42), size 20 a band over 20 px
        assertTrue(s[0] > 0 && s[1] < 30 && s[2] > 20);
    }

    @Test
    public void pencilChosenAgainMovesToTheNewestRecentBrush() {
        // Cleared so the list holds only the picks made below.
        GlobalParam.lastbrush.clear();
        for (int position : new int[] {2, 3, 2}) { // styles 63, 64, then 63 again
            // One press each round, since a pencil stays active after every pick.
            Pencil pencil = open(R.id.sketch_pen, 1, Pencil.class);
            pick(pencil, R.id.gallery, position);
            click(pencil, R.id.bt_back);
        }
        // Picking 63 again removes its older entry and appends it, so the list ends [64, 63] and
        // not [63, 64, 63].
        assertEquals(java.util.Arrays.asList(64, 63), GlobalParam.lastbrush);
    }

    @Test
    public void eraserStyleAndSizeAreInForceAfterBack() {
        // Switches to the brush so a wide band is painted before erasing.
        click(canvas, R.id.pen_normal);
        int painted = stroke(300)[0]; // a brush band about 33 px high: the 18 px eraser leaves most of it
        click(canvas, R.id.rubberpen); // the first press only turns the eraser on
        assertTrue(GlobalParam.isRubber);
        Eraser eraser = open(R.id.rubberpen, 1, Eraser.class);
        Screens.shot(eraser, "eraser");
        // Eraser position 0 is style 45, labelled Eraser 1.
        pick(eraser, R.id.gallery, 0);
        assertEquals(45, GlobalParam.rubberstyle);
        assertEquals("Eraser 1", text(eraser, R.id.No_brush));
        // Bar 39 gives rubbersize 40, and the canvas eraser label shows it unpadded.
        bar(eraser, R.id.pensizebar).setProgress(39);
        assertEquals(40, GlobalParam.rubbersize);
        click(eraser, R.id.bt_back);
        assertTrue(eraser.isFinishing());
        assertEquals("40", CanvasPage.erasersize_text.getText().toString());
        // Erasing along the same row at size 40 covers the whole band, so fewer than a tenth of
        // the painted pixels remain.
        int left = stroke(300)[0];
        assertTrue(painted > 1000 && left < painted / 10);
        eraser = open(R.id.rubberpen, 1, Eraser.class);
        // bt_pen turns the eraser off and opens Brush.
        click(eraser, R.id.bt_pen);
        assertFalse(GlobalParam.isRubber);
        Screens.follow(eraser, Brush.class);
    }

    @Test
    public void randomBrushListAndCheckBoxes() {
        // One press opens RandomBrush; its title names the active random style, Splatter for
        // abstractstyle 48 from setUp and Bubble for 51.
        RandomBrush rb = open(R.id.pen_rand, 1, RandomBrush.class);
        assertFalse(rb.isFinishing());
        Screens.shot(rb, "randombrush");
        assertEquals("Splatter", text(rb, R.id.titre_tool));
        AdapterView<?> list = rb.findViewById(R.id.randlistvw);
        // Seven styles are listed; row 6 is built through the adapter's getView to check its title
        // and image.
        assertEquals(7, list.getCount());
        View row = list.getAdapter().getView(6, null, list); // each row: an image and a title
        assertEquals("     Gradient Shape", ((TextView) row.findViewById(R.id.ItemTitle)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.ItemImage)).getDrawable());
        // Random colours off makes the stroke below use only clr1, which the loop checks on each
        // fully opaque pixel of rows 60 to 140.
        click(rb, R.id.randclr_box);
        assertFalse(GlobalParam.isSwitchClr);
        click(rb, R.id.blind_box);
        assertTrue(GlobalParam.isBlindMode);
        // List position 3 is style 51, stored as both pen_style and abstractstyle, and picking it
        // closes the screen.
        pick(rb, R.id.randlistvw, 3);
        assertTrue(rb.isFinishing());
        assertEquals(51, paintView.pen_style);
        assertEquals(51, CanvasPage.abstractstyle);
        int[] s = stroke(100);
        assertEquals(255, s[1]);
        Bitmap layer = paintView.mBitmap.get(paintView.drawatlayer); // random colours off: drawn in clr1
        for (int x = 0; x < layer.getWidth(); x++)
            for (int y = 60; y <= 140; y++)
                if (Color.alpha(layer.getPixel(x, y)) == 255) assertEquals(GlobalParam.clr1, layer.getPixel(x, y));
        rb = open(R.id.pen_rand, 1, RandomBrush.class);
        assertEquals("Bubble", text(rb, R.id.titre_tool));
        // bt_back closes the screen and keeps style 51.
        click(rb, R.id.bt_back);
        assertTrue(rb.isFinishing());
        assertEquals(51, paintView.pen_style);
        rb = open(R.id.pen_rand, 1, RandomBrush.class);
        // bt_pen goes back to penstyle 17 and opens Brush.
        click(rb, R.id.bt_pen);
        assertEquals(17, paintView.pen_style);
        Screens.follow(rb, Brush.class);
    }

    @Test
    public void brushGalleryPositionsMapToStylesAndTheirRows() {
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        // Opacity 99 and gap bar 15, that is gap 2.5, are set on style 17 before switching away.
        bar(brush, R.id.opacitybar).setProgress(99);
        bar(brush, R.id.repetebar).setProgress(15);
        pick(brush, R.id.gallery, 16); // the last icon is style 20, row 17
        assertEquals(20, paintView.pen_style);
        assertEquals("Brush 17", text(brush, R.id.No_brush));
        assertArrayEquals(new float[] {99, 15, 2.5f}, row(14), 0.01f); // saved under the brush left
        // Row 17's stored values then fill the bars: opacity 36, size 30 as bar 29, and gap bar
        // 40.
        assertEquals(36, bar(brush, R.id.opacitybar).getProgress());
        assertEquals(29, bar(brush, R.id.pensizebar).getProgress());
        assertEquals(40, bar(brush, R.id.repetebar).getProgress());
        // Position 13 returns to style 17, whose row kept gap 2.5, shown as bar 15; reopening
        // after back reads the same row and sets repeat 2.5.
        pick(brush, R.id.gallery, 13);
        assertEquals(17, paintView.pen_style);
        assertEquals(15, bar(brush, R.id.repetebar).getProgress());
        click(brush, R.id.bt_back);
        brush = open(R.id.pen_normal, 1, Brush.class);
        assertEquals(15, bar(brush, R.id.repetebar).getProgress());
        assertEquals(2.5f, paintView.repeat, 0.01f);
    }

    @Test
    public void pencilRowsButtonsAndMenuReset() {
        Pencil pencil = open(R.id.sketch_pen, 1, Pencil.class);
        pick(pencil, R.id.gallery, 3); // charcoal, style 64, row 48
        assertEquals(64, paintView.pen_style);
        // Charcoal loads row 48: alpha 30 and size 20 as bar 19, and the opacity bar is hidden for
        // this style.
        assertEquals(30, GlobalParam.alpha);
        assertEquals(19, bar(pencil, R.id.pensizebar).getProgress());
        assertEquals(View.INVISIBLE, pencil.findViewById(R.id.opacitybar).getVisibility());
        bar(pencil, R.id.pensizebar).setProgress(28);
        pressUntilDisabled(pencil, R.id.sizeplus);
        assertEquals(31, GlobalParam.penSize, 0);
        assertEquals(30, bar(pencil, R.id.pensizebar).getProgress());
        // The back key saves size 31 to row 48.
        back(pencil);
        assertEquals(31, row(48)[1], 0);
        pencil = open(R.id.sketch_pen, 1, Pencil.class);
        assertEquals(30, bar(pencil, R.id.pensizebar).getProgress());
        // On Pencil the reset entry is menu item 2; it writes row 48 back to {30, 20, 4} and
        // restarts Pencil, whose size bar shows 19 again.
        assertEquals("Reset brushes settings", menu(pencil).findItem(2).getTitle().toString());
        shadowOf(pencil).clickMenuItem(2);
        assertTrue(pencil.isFinishing());
        assertArrayEquals(new float[] {30, 20, 4}, row(48), 0);
        assertEquals(30, GlobalParam.alpha); // read back from row 48, the charcoal's own
        Pencil fresh = Screens.follow(pencil, Pencil.class);
        assertEquals(19, bar(fresh, R.id.pensizebar).getProgress());
    }

    @Test
    public void eraserGalleryMapsBothWaysAndBarsShowTheValues() {
        // Two presses: the first turns the eraser on, the second opens it, selecting position 1
        // for style 6 from setUp.
        Eraser eraser = open(R.id.rubberpen, 2, Eraser.class);
        assertEquals("Eraser 2", text(eraser, R.id.No_brush)); // style 6
        assertEquals(1, ((AdapterView<?>) eraser.findViewById(R.id.gallery)).getSelectedItemPosition());
        assertEquals(17, bar(eraser, R.id.pensizebar).getProgress()); // size 18
        assertEquals(10, bar(eraser, R.id.repetebar).getProgress()); // gap 3
        // Eraser gallery positions 0 to 5 give these rubberstyle values in order.
        int[] styles = {45, 6, 7, 21, 30, 31};
        for (int p = 0; p < styles.length; p++) {
            pick(eraser, R.id.gallery, p);
            assertEquals(styles[p], GlobalParam.rubberstyle);
        }
        pick(eraser, R.id.gallery, 3);
        // Eraser gap bar 25 gives repeatEraser 4.5, as bar 10 stood for gap 3.
        bar(eraser, R.id.repetebar).setProgress(25);
        assertEquals(4.5f, paintView.repeatEraser, 0.01f);
        click(eraser, R.id.bt_back);
        // Reopening shows the chosen position 3, labelled Eraser 4, and the stored gap bar 25.
        eraser = open(R.id.rubberpen, 1, Eraser.class);
        assertEquals("Eraser 4", text(eraser, R.id.No_brush));
        assertEquals(3, ((AdapterView<?>) eraser.findViewById(R.id.gallery)).getSelectedItemPosition());
        assertEquals(25, bar(eraser, R.id.repetebar).getProgress());
    }

    @Test
    public void hatchBrushTipIsTheHatchInThePenColour() {
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        pick(brush, R.id.gallery, 5); // hatch 1, style 9
        click(brush, R.id.bt_back);
        // Each fully opaque pixel of hatch_1 must be fully opaque at the same place in
        // paintView.img, the brush tip; the stroke then confirms the tip paints.
        Bitmap hatch = android.graphics.BitmapFactory.decodeResource(canvas.getResources(), R.drawable.hatch_1);
        int opaque = 0;
        for (int x = 0; x < hatch.getWidth(); x++)
            for (int y = 0; y < hatch.getHeight(); y++)
                if (Color.alpha(hatch.getPixel(x, y)) == 255) {
                    opaque++;
                    assertEquals(255, Color.alpha(paintView.img.getPixel(x, y)));
                }
        assertTrue(opaque > 0 && stroke(100)[0] > 0);
    }

    @Test
    public void pencilGapIsKeptWhenChosenAndReadAsStored() {
        Pencil pencil = open(R.id.sketch_pen, 1, Pencil.class); // pencil 63 at size 8
        pick(pencil, R.id.gallery, 3); // charcoal: size 20, gap 4
        click(pencil, R.id.bt_back);
        // Choosing charcoal stores its gap 4 in row 48.
        assertEquals(4, row(48)[2], 0);
        pencil = open(R.id.sketch_pen, 1, Pencil.class);
        bar(pencil, R.id.pensizebar).setProgress(9); // size 20 to 10: the gap shrinks by half a step
        click(pencil, R.id.bt_back);
        // Halving the size from 20 to 10 takes the gap from 4 to 3.5, and reopening loads repeat
        // 3.5 from the row.
        assertEquals(3.5f, row(48)[2], 0.01f);
        open(R.id.sketch_pen, 1, Pencil.class);
        assertEquals(3.5f, paintView.repeat, 0.01f);
    }

    @Test
    public void anEmptyBrushTableGetsTheDefaultRows() {
        // With tbl_brush emptied, picking style 20 still yields opacity 36, and leaving stores it
        // in row 17.
        emptyBrushTable();
        Brush brush = open(R.id.pen_normal, 2, Brush.class);
        pick(brush, R.id.gallery, 16); // style 20, row 17
        assertEquals(36, bar(brush, R.id.opacitybar).getProgress());
        click(brush, R.id.bt_back);
        assertEquals(36, row(17)[0], 0);
        // Emptied again so the pencil pick also starts from no rows: charcoal still gets alpha 30,
        // and size 20 is stored in row 48.
        emptyBrushTable();
        // Two presses, since the brush is active after the first screen.
        Pencil pencil = open(R.id.sketch_pen, 2, Pencil.class);
        pick(pencil, R.id.gallery, 3); // charcoal, row 48
        assertEquals(30, GlobalParam.alpha);
        click(pencil, R.id.bt_back);
        assertEquals(20, row(48)[1], 0);
    }

    /** tbl_brush as magicdoodle creates it, before any row is stored. */
    private void emptyBrushTable() {
        // Drops and recreates the table with the app's columns, so every row is gone while reads
        // and inserts still work.
        SQLiteDatabase db = canvas.openOrCreateDatabase(magicdoodle.brushdb, 0, null);
        db.execSQL("DROP TABLE tbl_brush");
        db.execSQL("CREATE TABLE tbl_brush (id INTEGER PRIMARY KEY AUTOINCREMENT, opacity INTEGER, brushsize INTEGER, gap FLOAT);");
        db.close();
    }
}

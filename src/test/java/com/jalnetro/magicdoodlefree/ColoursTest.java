/*
 * Robolectric tests that reach the palette screen and the colour picker dialog the way a user
 * does, and check what each choice leaves behind. They check GlobalParam fields, the paintView
 * paint and history, the colour button and the pixels of the current layer. Most tests open
 * colPalette from a live CanvasPage through setting_bt and the colour button. The fill tests
 * instead set GlobalParam.setbg and build colPalette directly. Dialog controls are found by
 * walking the picker's view tree by child index, so those helpers depend on the order in which the
 * dialog lays out its rows.
 */
package com.jalnetro.magicdoodlefree;

import static com.jalnetro.magicdoodlefree.Screens.drag;
import static com.jalnetro.magicdoodlefree.Screens.idle;
import static com.jalnetro.magicdoodlefree.Screens.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The palette screen (colPalette) and the colour picker dialog, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ColoursTest {
    private static final int RED = -1703936;      // col9 of "color scale", not among the seeded recent colours
    /**
     * Count of visible swatches for each theme, indexed like radiotheme0..radiotheme15 and NAMES;
     * choosingATheme expects SIZES[0] = 75 for "color scale" and SIZES[13] = 30 for "grey scale".
     */
    private static final int[] SIZES = {75, 69, 80, 72, 60, 78, 80, 38, 38, 62, 60, 60, 60, 30, 80, 45};
    /**
     * Text palettename must show for each theme, in the same index order as SIZES.
     */
    private static final String[] NAMES = {"color scale", "marker", "fire and water", "pencil color",
        "van gogh oil", "rembrandt pastel", "rembrandt watercolor", "acrylic", "skin tone", "cool colors",
        "warm colors", "weak saturation", "grey saturation", "grey scale", "sky and earth", "nocturne"};
    /**
     * The drawing screen the palette returns to; stroke() and the eyedropper test send their
     * touches to its paintview.
     */
    private CanvasPage canvas;

    /**
     * Puts the shared static state back to known values before each test, because GlobalParam and
     * paintView fields outlive a single activity. The splash activity is set up before CanvasPage,
     * and idle() runs whatever both posted. Later tests rely on the pen colour 0xff030303 seen
     * after this setup and on alpha 80 set here.
     */
    @Before
    public void setUp() {
        Screens.resetCanvas();
        GlobalParam.clr_bg = 0x00ffffff;
        GlobalParam.setbg = false;
        GlobalParam.No_palette = 0;
        GlobalParam.penSize = 8;
        GlobalParam.alpha = 80;
        Robolectric.buildActivity(magicdoodle.class).setup();
        canvas = Robolectric.buildActivity(CanvasPage.class).setup().get();
        idle();
    }

    /** Opens the palette from the drawing screen's colour button, inside the bar setting_bt shows. */
    private colPalette open() {
        // setting_bt has to be clicked first; the color button sits in the bar it shows.
        canvas.findViewById(R.id.setting_bt).performClick();
        canvas.findViewById(R.id.color).performClick();
        // The palette is started by the canvas, so it is taken from the next started intent rather
        // than built here.
        return Screens.follow(canvas, colPalette.class);
    }

    /** Opens the palette as layers' fill_bt does: setbg set, then a plain intent. */
    private colPalette openForFill() {
        GlobalParam.setbg = true;
        // Setting setbg before the activity is created is what makes the background radio start
        // checked (asserted in swatchFillsLayerWhenOpenedForFill).
        return Robolectric.buildActivity(colPalette.class, new Intent(canvas, colPalette.class)).setup().get();
    }

    /**
     * Reads a swatch's colour from the paint of its ShapeDrawable; this only works for ImageViews
     * whose drawable is a ShapeDrawable, such as the swatches and CanvasPage.bt_color.
     */
    private static int colour(View v) {
        return ((ShapeDrawable) ((ImageView) v).getDrawable()).getPaint().getColor();
    }

    /**
     * The bitmap strokes and fills go into: the layer paintView.drawatlayer selects.
     */
    private static Bitmap layer() {
        return paintView.mBitmap.get(paintView.drawatlayer);
    }

    /**
     * A horizontal drag at height y, from x0 to x1, in the coordinates of the paintview.
     */
    private void stroke(float x0, float x1, float y) {
        drag(canvas.findViewById(R.id.paintview), x0, y, x1, y);
    }

    /**
     * Scans every dialog shown so far and keeps the last ColorPickerDialog, so after several
     * openings the newest wins. At least one picker must have been shown, and it must still be
     * showing.
     */
    private static ColorPickerDialog picker() {
        ColorPickerDialog d = null;
        for (android.app.Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof ColorPickerDialog) d = (ColorPickerDialog) x;
        assertTrue(d.isShowing());
        return d;
    }

    /** The hue ring view: scroll view, then its column, then the ring's layout. */
    private static View ring(ColorPickerDialog d) {
        // Walk: content, then its first child (the scroll view), then that view's first child (the
        // column), then the column's second child (the ring's layout), then that layout's first
        // child. Reordering the dialog's rows breaks this.
        ViewGroup content = d.getWindow().findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return ((ViewGroup) column.getChildAt(1)).getChildAt(0);
    }

    /**
     * Looks swatches up by resource name, col1 to col81, so every one of those ids must exist in
     * the layout. INVISIBLE and GONE swatches are both left out of the count.
     */
    private static int visibleSwatches(colPalette p) {
        int n = 0;
        for (int i = 1; i <= 81; i++) {
            View v = p.findViewById(p.getResources().getIdentifier("col" + i, "id", p.getPackageName()));
            if (v.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /**
     * The default theme shows 75 swatches. Choosing theme 13 renames the palette, shows 30
     * swatches, hides col31 and recolours col1.
     */
    @Test
    public void choosingAThemeChangesSwatchesAndName() {
        colPalette p = open();
        assertEquals("color scale", ((TextView) p.findViewById(R.id.palettename)).getText().toString());
        assertEquals(75, visibleSwatches(p));
        p.findViewById(R.id.radiotheme13).performClick();
        assertEquals("grey scale", ((TextView) p.findViewById(R.id.palettename)).getText().toString());
        assertEquals(30, visibleSwatches(p));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.col31).getVisibility());
        assertEquals(-2435373, colour(p.findViewById(R.id.col1)));
        Screens.shot(p, "palette-grey-scale");
    }

    @Test
    public void everyThemeIsKeptForTheNextOpening() {
        // Each pass builds a fresh colPalette, so a checked radio button can only come from state
        // that outlives the activity. For k = 3, previous is radiotheme2, the theme picked and
        // confirmed with OK on the pass before. For k = 0 the value is radiotheme15 but is not
        // checked, since nothing was picked yet.
        for (int k = 0; k < 16; k++) {
            colPalette p = Robolectric.buildActivity(colPalette.class).setup().get();
            int previous = p.getResources().getIdentifier("radiotheme" + (k + 15) % 16, "id", p.getPackageName());
            if (k > 0) assertEquals(previous, ((RadioGroup) p.findViewById(R.id.radiogroup1)).getCheckedRadioButtonId());
            p.findViewById(p.getResources().getIdentifier("radiotheme" + k, "id", p.getPackageName())).performClick();
            assertEquals(NAMES[k], ((TextView) p.findViewById(R.id.palettename)).getText().toString());
            assertEquals(SIZES[k], visibleSwatches(p));
            p.findViewById(R.id.bt_ok).performClick();
            // OK stores the index of the chosen theme in GlobalParam.No_palette.
            assertEquals(k, GlobalParam.No_palette);
        }
    }

    /**
     * Opened from the pen, the background radio is disabled and pen 1 is checked. A plain click on
     * a swatch finishes the palette and sets the pen colour, the colour button and the newest
     * recent colour all to that swatch.
     */
    @Test
    public void swatchBecomesPenColour() {
        colPalette p = open();
        RadioButton background = (RadioButton) p.findViewById(R.id.radionbackground);
        assertFalse(background.isEnabled());
        assertTrue(((RadioButton) p.findViewById(R.id.radiopen1)).isChecked());
        Screens.shot(p, "palette");
        p.findViewById(R.id.col9).performClick();
        assertTrue(p.isFinishing());
        assertEquals(RED, GlobalParam.clr1);
        assertEquals(RED, colour(CanvasPage.bt_color));
        assertEquals(RED, (int) GlobalParam.lastcolor.lastElement());
        // The stroke is drawn between x = 50 and 250, and only 60..239 is scanned, which keeps
        // clear of the stroke's ends.
        stroke(50, 250, 200);
        int px = 0;                                              // the most opaque pixel: the pencil's grain is random
        for (int x = 60; x < 240; x++) {
            int at = layer().getPixel(x, 200);
            if (Color.alpha(at) > Color.alpha(px)) px = at;
        }
        assertTrue(Color.alpha(px) > 0);
        // The red channel may differ by up to 8. px & 0xffff is the green and blue bytes together,
        // which must be zero for pure red.
        assertEquals(Color.red(RED), Color.red(px), 8);
        assertEquals(0, px & 0xffff);
    }

    /**
     * Opened for fill, a swatch click floods the whole current layer, from corner (0, 0) to (319,
     * 400). It appends one history entry with style -1700, the colour, and the current layer, and
     * moves No_img onto it. Worked: if No_img is 0 after the single stroke, at is 1, and the
     * history must then hold 2 entries. The pen colour is untouched and setbg is cleared.
     */
    @Test
    public void swatchFillsLayerWhenOpenedForFill() {
        stroke(50, 250, 200);
        colPalette p = openForFill();
        assertTrue(((RadioButton) p.findViewById(R.id.radionbackground)).isChecked());
        int at = paintView.No_img + 1;                           // redo entries past No_img are dropped
        p.findViewById(R.id.col9).performClick();
        assertTrue(p.isFinishing());
        assertEquals(RED, layer().getPixel(0, 0));
        assertEquals(RED, layer().getPixel(319, 400));
        assertEquals(at + 1, paintView.histpenstyle.size());
        assertEquals(-1700, (int) paintView.histpenstyle.lastElement());
        assertEquals(RED, (int) paintView.histcol.lastElement());
        assertEquals(paintView.drawatlayer, (int) paintView.histNolayer.lastElement());
        assertEquals(paintView.histpenstyle.size() - 1, paintView.No_img);
        assertEquals(0xff030303, GlobalParam.clr1);
        assertFalse(GlobalParam.setbg);
    }

    /**
     * The list is filled to CanvasPage.lastcolsum with the values 1..lastcolsum, which no swatch
     * produces. Adding RED to a full list drops the oldest value, so 2 becomes the first element.
     */
    @Test
    public void recentColoursList() {
        GlobalParam.lastcolor.clear();
        for (int i = 1; i <= CanvasPage.lastcolsum; i++) GlobalParam.lastcolor.add(i);
        open().findViewById(R.id.col9).performClick();          // full: the oldest goes
        assertEquals(CanvasPage.lastcolsum, GlobalParam.lastcolor.size());
        assertEquals(2, (int) GlobalParam.lastcolor.firstElement());
        assertEquals(RED, (int) GlobalParam.lastcolor.lastElement());
        open().findViewById(R.id.col1).performClick();          // new colour: added at the end
        open().findViewById(R.id.col9).performClick();          // known colour: moved to the end
        assertEquals(CanvasPage.lastcolsum, GlobalParam.lastcolor.size());
        assertEquals(RED, (int) GlobalParam.lastcolor.lastElement());
        // Equal first and last indexes mean RED appears only once after being moved.
        assertEquals(GlobalParam.lastcolor.indexOf(RED), GlobalParam.lastcolor.lastIndexOf(RED));
        // col1's colour, added just before RED was moved to the end, is now second to last.
        assertEquals(-197380, (int) GlobalParam.lastcolor.get(CanvasPage.lastcolsum - 2));
        java.util.List<Integer> before = new java.util.ArrayList<>(GlobalParam.lastcolor);
        open().findViewById(R.id.col9).performClick();          // the current colour: nothing changes
        assertEquals(before, GlobalParam.lastcolor);
    }

    /**
     * A long press closes the palette and opens a second colPalette that shows the picker, preset
     * to the swatch's colour. Touches on the ring and the bar change the hex field. A down and up
     * at the centre closes the dialog and the second palette and commits the colour everywhere the
     * pen colour is shown.
     */
    @Test
    public void longPressOnSwatchOpensPickerAndCentreSetsColour() {
        colPalette p = open();
        p.findViewById(R.id.col9).performLongClick();
        assertTrue(p.isFinishing());
        colPalette wheel = Screens.follow(p, colPalette.class);
        ColorPickerDialog d = picker();
        assertEquals("e60000", d.hex_edit.getText().toString());
        View ring = ring(d);
        int c = 116;                                             // CENTER_X and CENTER_Y at ScreenW 320
        touch(ring, MotionEvent.ACTION_DOWN, c, c - 92);         // top of the hue ring
        assertEquals("80ff00", d.hex_edit.getText().toString());
        assertEquals(90, Integer.parseInt(d.h_edit.getText().toString()), 1);
        Screens.shot(d, "picker");                               // a draw puts the new hue on the bars
        touch(ring, MotionEvent.ACTION_DOWN, c, c + 160);        // middle of the black-to-colour bar
        assertEquals("408000", d.hex_edit.getText().toString());
        touch(ring, MotionEvent.ACTION_DOWN, c, c);
        touch(ring, MotionEvent.ACTION_UP, c, c);
        idle();
        assertFalse(d.isShowing());
        assertTrue(wheel.isFinishing());
        assertEquals(0xff408000, GlobalParam.clr1);
        // The paint keeps the pen's own alpha, so only the colour bytes are compared, by forcing
        // alpha to 0xff.
        assertEquals(0xff408000, paintView.mPaint.getColor() | 0xff000000);
        assertEquals(0xff408000, colour(CanvasPage.bt_color));
        assertEquals(0xff408000, (int) GlobalParam.lastcolor.lastElement());
    }

    /**
     * Holding the swatch for a second and then releasing must not add a plain click on top of the
     * long press; the picker that opens still shows the swatch's colour.
     */
    @Test
    public void swatchHeldThenReleasedOpensOnlyThePicker() {
        colPalette p = open();
        View swatch = p.findViewById(R.id.col9);
        touch(swatch, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(swatch, MotionEvent.ACTION_UP, 5, 5);
        idle();
        Screens.follow(p, colPalette.class);
        assertEquals("e60000", picker().hex_edit.getText().toString());
    }

    /**
     * Three more ways into the picker. Long-pressing the preview and clicking bt_clrwheel both
     * start it at the current pen colour. Long-pressing the first recent colour on the canvas
     * makes that colour current before the picker opens.
     */
    @Test
    public void previewWheelButtonAndRecentColourOpenPicker() {
        colPalette p = open();
        p.findViewById(R.id.imgcol1).performLongClick();
        Screens.follow(p, colPalette.class);
        assertEquals("030303", picker().hex_edit.getText().toString());
        picker().dismiss();
        open().findViewById(R.id.bt_clrwheel).performClick();
        assertEquals("030303", picker().hex_edit.getText().toString());
        picker().dismiss();
        canvas.findViewById(R.id.lasttools_bt).performClick();
        canvas.findViewById(R.id.lastcol1).performLongClick();
        int newest = GlobalParam.lastcolor.lastElement();
        assertEquals(newest, GlobalParam.clr1);
        // toHexString of an opaque colour gives eight digits; substring(2) drops the alpha pair,
        // so 0xff408000 becomes "408000".
        assertEquals(Integer.toHexString(newest).substring(2), picker().hex_edit.getText().toString());
    }

    /**
     * For each of pen styles 9, 64 and 65, RED is set once through a swatch and once through the
     * picker. Touching the centre of the ring with RED already current must leave paintView.img
     * pixel for pixel as the swatch left it.
     */
    @Test
    public void pickerKeepsThePencilHead() {
        for (int style : new int[] {9, 64, 65}) {
            paintView.pen_style = style;
            open().findViewById(R.id.col9).performClick();
            Bitmap fromSwatch = paintView.img.copy(Bitmap.Config.ARGB_8888, false);
            open().findViewById(R.id.bt_clrwheel).performClick();
            ColorPickerDialog d = picker();
            touch(ring(d), MotionEvent.ACTION_DOWN, 116, 116);
            touch(ring(d), MotionEvent.ACTION_UP, 116, 116);
            assertEquals(RED, GlobalParam.clr1);
            assertTrue("style " + style, fromSwatch.sameAs(paintView.img));
        }
    }

    /**
     * The picker must keep the paint's alpha at the 80 set in setUp for pen style 61.
     */
    @Test
    public void pickerKeepsPencil61sOpacity() {
        paintView.pen_style = 61;
        open().findViewById(R.id.bt_clrwheel).performClick();
        ColorPickerDialog d = picker();
        touch(ring(d), MotionEvent.ACTION_DOWN, 116, 116);
        touch(ring(d), MotionEvent.ACTION_UP, 116, 116);
        assertEquals(80, paintView.mPaint.getAlpha());
    }

    /**
     * In fill mode, the hex row's OK sets the picker to 0000ff, and the centre tap then fills the
     * layer with it. The fill is recorded with history style -1700, stored as clr_bg, and clears
     * setbg.
     */
    @Test
    public void pickerInFillModeFillsLayer() {
        colPalette p = openForFill();
        p.findViewById(R.id.col9).performLongClick();
        Screens.follow(p, colPalette.class);
        ColorPickerDialog d = picker();
        d.hex_edit.setText("0000ff");
        clickOk(d, 2);
        touch(ring(d), MotionEvent.ACTION_DOWN, 116, 116);
        touch(ring(d), MotionEvent.ACTION_UP, 116, 116);
        assertEquals(0xff0000ff, layer().getPixel(10, 10));
        assertEquals(0xff0000ff, GlobalParam.clr_bg);
        assertEquals(0xff0000ff, (int) paintView.histcol.lastElement());
        assertEquals(-1700, (int) paintView.histpenstyle.lastElement());
        assertFalse(GlobalParam.setbg);
        assertEquals(0xff030303, GlobalParam.clr1);
        assertEquals(0x030303, paintView.mPaint.getColor() & 0xffffff);   // the pen keeps its colour
        stroke(50, 250, 300);
        int px = layer().getPixel(150, 300);                     // a dark translucent stroke over the blue
        assertNotEquals(0xff0000ff, px);                         // a blue pen would leave it pure blue
        assertEquals(0, Color.red(px) + Color.green(px), 8);
    }

    /** Clicks the OK button of the HSV (0), RGB (1) or hex (2) row. */
    private static void clickOk(ColorPickerDialog d, int row) {
        // The same walk as ring() down to the column. Row 0, the HSV row, is the column's third
        // child; the OK button is the last child of each row.
        ViewGroup content = d.getWindow().findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ViewGroup r = (ViewGroup) column.getChildAt(2 + row);
        r.getChildAt(r.getChildCount() - 1).performClick();
    }

    /**
     * HSV 120/50/100 converts to RGB 128/255/128 (hex 80ff80): V of 100 gives a maximum of 255, S
     * of 50 puts the minimum at half of that, and hue 120 makes green the maximum. RGB 0/0/255
     * gives hue 240 and saturation 100. Hex ff8000 gives hue 60 × 128 / 255, about 30.
     */
    @Test
    public void pickerFieldsConvertAndRefuse() {
        open().findViewById(R.id.bt_clrwheel).performClick();
        ColorPickerDialog d = picker();
        d.h_edit.setText("120");
        d.s_edit.setText("50");
        d.v_edit.setText("100");
        clickOk(d, 0);
        assertEquals("128", d.r_edit.getText().toString());
        assertEquals("255", d.g_edit.getText().toString());
        assertEquals("80ff80", d.hex_edit.getText().toString());
        d.r_edit.setText("0");
        d.g_edit.setText("0");
        d.b_edit.setText("255");
        clickOk(d, 1);
        assertEquals("240", d.h_edit.getText().toString());
        assertEquals("100", d.s_edit.getText().toString());
        assertEquals("0000ff", d.hex_edit.getText().toString());
        d.hex_edit.setText("ff8000");
        clickOk(d, 2);
        assertEquals("255", d.r_edit.getText().toString());
        assertEquals("128", d.g_edit.getText().toString());
        assertEquals("30", d.h_edit.getText().toString());
        // Seven digits is over FFFFFF and is refused with a toast. "zz" is not hex and gets the
        // empty-number message.
        d.hex_edit.setText("1000000");
        clickOk(d, 2);
        assertEquals("hex value must 000000---FFFFFF", ShadowToast.getTextOfLatestToast());
        d.hex_edit.setText("zz");
        clickOk(d, 2);
        assertEquals("The number can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("128", d.g_edit.getText().toString());      // refused entries change no other field
        d.hex_edit.setText("ff8000");
        d.h_edit.setText("360");
        clickOk(d, 0);
        // 360 is out of range, so hue stops at 359. The next check shows r capped at 255 and the
        // hex field kept from before.
        assertEquals("h value must 0--360", ShadowToast.getTextOfLatestToast());
        d.r_edit.setText("256");
        clickOk(d, 1);
        assertEquals("r value must 0--255", ShadowToast.getTextOfLatestToast());
        assertEquals("ff8000", d.hex_edit.getText().toString());
        d.r_edit.setText("255");
        d.b_edit.setText("0");
        d.g_edit.setText("");
        clickOk(d, 1);
        assertEquals("0", d.g_edit.getText().toString());        // an empty field counts as 0
        assertEquals("ff0000", d.hex_edit.getText().toString());
        ViewGroup content = d.getWindow().findViewById(android.R.id.content);
        // The title row is the column's first child. Its third child saves the colour to the
        // recent list and also makes it the pen colour.
        ViewGroup title = (ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        title.getChildAt(2).performClick();                      // save to recent colours
        assertEquals(0xffff0000, (int) GlobalParam.lastcolor.lastElement());
        assertEquals(0xffff0000, GlobalParam.clr1);
    }

    /**
     * The stroke is painted in RED, then the pen is switched to col1, so the picked colour can
     * only come from the layer. In eyedrop mode a touch only reads the pixel under it, into the
     * paint. Leaving the mode through setting_bt hides the marker and commits that colour to clr1
     * and to the button, which shows it opaque.
     */
    @Test
    public void eyedropperPicksColourUnderFinger() {
        open().findViewById(R.id.col9).performClick();
        stroke(50, 250, 200);
        int px = layer().getPixel(150, 200);
        colPalette p = open();
        p.findViewById(R.id.col1).performClick();
        p = open();
        p.findViewById(R.id.eyedrop_bt).performClick();
        assertTrue(p.isFinishing());
        assertTrue(paintView.isEyedrop);
        assertEquals(View.VISIBLE, canvas.findViewById(R.id.eyedrop).getVisibility());
        View v = canvas.findViewById(R.id.paintview);
        touch(v, MotionEvent.ACTION_DOWN, 150, 200);
        touch(v, MotionEvent.ACTION_UP, 150, 200);
        idle();
        assertEquals(px, layer().getPixel(150, 200));            // the touch did not draw
        assertEquals(px, paintView.mPaint.getColor());
        canvas.findViewById(R.id.setting_bt).performClick();
        assertFalse(paintView.isEyedrop);
        assertEquals(View.INVISIBLE, canvas.findViewById(R.id.eyedrop).getVisibility());
        assertEquals(px, GlobalParam.clr1);
        assertEquals(px | 0xff000000, colour(CanvasPage.bt_color));
    }

    /**
     * The OK button, a tap on the preview, a plain tap on the preview swatch imgcol1 and the back
     * key each finish the palette. OK also stores the chosen theme. None of these changes the pen
     * colour.
     */
    @Test
    public void okPreviewAndBackReturn() {
        colPalette p = open();
        p.findViewById(R.id.radiotheme3).performClick();
        p.findViewById(R.id.bt_ok).performClick();
        assertTrue(p.isFinishing());
        assertEquals(3, GlobalParam.No_palette);
        p = open();
        p.findViewById(R.id.previewlayout).performClick();
        assertTrue(p.isFinishing());
        p = open();
        p.findViewById(R.id.imgcol1).performClick();
        assertTrue(p.isFinishing());
        p = open();
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(p.isFinishing());
        assertEquals(0xff030303, GlobalParam.clr1);
    }
}

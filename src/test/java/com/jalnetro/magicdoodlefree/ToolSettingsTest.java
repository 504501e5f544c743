package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolSettingsTest {
    private CanvasPage canvas;

    @Before
    public void setUp() {
        paintView.mBitmap.clear();
        paintView.pen_style = 63;
        GlobalParam.isRubber = false;
        Robolectric.buildActivity(magicdoodle.class).setup();
        canvas = Robolectric.buildActivity(CanvasPage.class).setup().get();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] stroke() {
        View pv = canvas.findViewById(R.id.paintview);
        long t = SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        for (int i = 1; i <= 20; i++)
            pv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 10, 100, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 240, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = paintView.mBitmap.get(paintView.drawatlayer);
        int n = 0, maxA = 0, top = Integer.MAX_VALUE, bottom = -1;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int a = Color.alpha(b.getPixel(x, y));
                if (a > 0) { n++; maxA = Math.max(maxA, a); top = Math.min(top, y); bottom = Math.max(bottom, y); }
            }
        return new int[] {n, maxA, bottom - top + 1};
    }

    @Test
    public void explore() {
        System.out.println("size " + canvas.findViewById(R.id.paintview).getWidth() + " layers " + paintView.mBitmap.size() + " style " + paintView.pen_style);
        click(canvas, R.id.pen_normal);
        System.out.println("after 1 " + paintView.pen_style + " " + shadowOf(canvas).peekNextStartedActivity());
        click(canvas, R.id.pen_normal);
        Brush brush = Screens.follow(canvas, Brush.class);
        Screens.shot(brush, "brush");
        click(brush, R.id.bt_back);
        System.out.println("brush finishing " + brush.isFinishing() + " style " + paintView.pen_style + " alpha " + GlobalParam.alpha + " size " + GlobalParam.penSize);
        System.out.println(java.util.Arrays.toString(stroke()));
        click(canvas, R.id.sketch_pen);
        System.out.println("after sketch 1 " + paintView.pen_style + " " + shadowOf(canvas).peekNextStartedActivity());
        click(canvas, R.id.sketch_pen);
        Pencil pencil = Screens.follow(canvas, Pencil.class);
        Screens.shot(pencil, "pencil");
        click(pencil, R.id.bt_back);
        System.out.println("pencil style " + paintView.pen_style + " alpha " + GlobalParam.alpha + " size " + GlobalParam.penSize);
        click(canvas, R.id.rubberpen);
        click(canvas, R.id.rubberpen);
        Eraser eraser = Screens.follow(canvas, Eraser.class);
        Screens.shot(eraser, "eraser");
        click(eraser, R.id.bt_back);
        click(canvas, R.id.pen_rand);
        RandomBrush rb = Screens.follow(canvas, RandomBrush.class);
        Screens.shot(rb, "random");
        click(rb, R.id.bt_back);
    }
}

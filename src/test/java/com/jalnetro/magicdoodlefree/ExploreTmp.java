package com.jalnetro.magicdoodlefree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExploreTmp {
    View pv; long clock;
    void send(View v, int a, float x, float y) { MotionEvent e = MotionEvent.obtain(clock, clock, a, x, y, 0); v.dispatchTouchEvent(e); shadowOf(Looper.getMainLooper()).idle(); }
    void stroke(float x0, float y0, float x1, float y1) {
        send(pv, 0, x0, y0);
        for (int i = 1; i <= 12; i++) send(pv, 2, x0 + (x1 - x0) * i / 12, y0 + (y1 - y0) * i / 12);
        send(pv, 1, x1, y1);
    }
    int ink() { int n = 0; android.graphics.Bitmap b = paintView.mBitmap.get(paintView.drawatlayer);
        for (int i = 0; i < b.getWidth(); i++) for (int j = 0; j < b.getHeight(); j++) if (Color.alpha(b.getPixel(i, j)) > 16) n++; return n; }
    @Test public void all() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        new File(files, "premierlance.txt").createNewFile();
        ActivityController<magicdoodle> splash = Robolectric.buildActivity(magicdoodle.class).setup();
        while (!splash.get().isFinishing()) {
            for (Thread t : Thread.getAllStackTraces().keySet()) for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().startsWith(magicdoodle.class.getName() + "$")) t.interrupt();
            Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        CanvasPage page = Screens.follow(splash.get(), CanvasPage.class);
        pv = page.findViewById(R.id.paintview); clock = SystemClock.uptimeMillis();
        GlobalParam.clr1 = 0xffff0000;
        paintView.pen_style=63; CanvasPage.penstyle = 17;
        page.findViewById(R.id.pen_normal).performClick();
        stroke(40, 150, 280, 150);
        page.findViewById(R.id.setting_bt).performClick(); shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(page, "x-tools");
        page.findViewById(R.id.shapes_bt).performClick();
        Screens.shot(page, "x-shapes");
        page.findViewById(R.id.backsym_bt).performClick();
        page.findViewById(R.id.zoom_bt).performClick();
        Screens.shot(page, "x-zoom");
        page.findViewById(R.id.zoom_ok_bt).performClick();
        page.findViewById(R.id.lasttools_bt).performClick();
        Screens.shot(page, "x-recent");
        View reg = page.findViewById(R.id.regsize_bt);
        page.findViewById(R.id.setting_bt).performClick();
        page.findViewById(R.id.setting_bt).performClick();
        send(reg, 0, 100, 100); send(reg, 2, 140, 100);
        Screens.shot(page, "x-regsize");
        send(reg, 1, 140, 100);
        shadowOf(page).clickMenuItem(18);
        for (int i = 0; i < 100; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        Screens.shot(page, "x-playback");
    }
}

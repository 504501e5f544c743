package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {
    private CanvasPage canvas;

    @Before
    public void setUp() {
        paintView.mBitmap.clear();
        paintView.mMap.clear();
        paintView.No_layer.clear();
        CanvasPage.layeralp.clear();
        for (Vector<?> v : new Vector<?>[] {paintView.histpenstyle, paintView.histNolayer, paintView.histcol,
                paintView.histalpha, paintView.histgap, paintView.histpensize, paintView.histpath, paintView.histsymtry}) {
            v.clear();
        }
        paintView.no_img = 0;
        paintView.No_img = 0;
        paintView.drawatlayer = 0;
        paintView.isLayerTransf = false;
        paintView.isPlayAnimMode = false;
        paintView.ZOOMMIN = 0.5f;
        GlobalParam.loadImg = false;
        GlobalParam.curW = 0;
        GlobalParam.curH = 0;
        GlobalParam.setbg = false;
        GlobalParam.clr_bg = -1;
        layers.isFill_layer = false;
        Robolectric.buildActivity(magicdoodle.class).setup();
        canvas = Robolectric.buildActivity(CanvasPage.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private layers openLayers() {
        canvas.findViewById(R.id.setting_bt).performClick();
        canvas.findViewById(R.id.layers_bt).performClick();
        return Screens.follow(canvas, layers.class);
    }

    @Test
    public void look() {
        layers l = openLayers();
        System.out.println("layer size " + paintView.mBitmap.get(0).getWidth() + "x" + paintView.mBitmap.get(0).getHeight()
                + " n=" + paintView.mBitmap.size() + " at=" + paintView.drawatlayer + " alp=" + CanvasPage.layeralp);
        Screens.shot(l, "layers-1");
        Screens.shot(canvas, "layers-canvas");
    }
}

package com.jalnetro.magicdoodlefree;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app as the launcher would, follows each screen it opens
 * and writes a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        ActivityController<magicdoodle> splash = org.robolectric.Robolectric.buildActivity(magicdoodle.class).setup();
        Screens.shot(splash.get(), "1-splash");
        Screens.passSplash(splash);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.shot(dialog, "2-multitouch-dialog");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The newest start comes first: Ilovedle opens on top of CanvasPage.
        Ilovedle welcome = Screens.follow(splash.get(), Ilovedle.class);
        CanvasPage canvas = Screens.follow(splash.get(), CanvasPage.class);
        Screens.shot(canvas, "3-drawing-screen");
        canvas.findViewById(R.id.setting_bt).performClick();
        Screens.shot(canvas, "3-drawing-screen-tools");
        Screens.shot(welcome, "4-ilovedle");
        System.out.println("Screens written to target/screens");
    }
}

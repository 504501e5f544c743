package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void firstStartAsksForMultitouchAndLaterStartsOpenTheCanvas() throws Exception {
        ActivityController<magicdoodle> splash = Screens.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the multitouch dialog shows on a first start", dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File activezoom = new File(splash.get().getFilesDir(), "activezoom.txt");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activezoom.exists());
        assertTrue(GlobalParam.multitouch_setting);
        Screens.follow(splash.get(), Ilovedle.class);
        CanvasPage canvas = Screens.follow(splash.get(), CanvasPage.class);
        assertNotNull(canvas.findViewById(R.id.paintview));
        assertTrue(splash.get().isFinishing());

        Dialog first = ShadowDialog.getLatestDialog();
        ActivityController<magicdoodle> again = Screens.launch();
        assertEquals("no dialog on a later start", first, ShadowDialog.getLatestDialog());
        Screens.follow(again.get(), CanvasPage.class);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void welcomeAndHowToUseLeadToEachOther() {
        Ilovedle welcome = org.robolectric.Robolectric.buildActivity(Ilovedle.class).setup().get();
        welcome.findViewById(R.id.lastvs).performClick();
        howtouse help = Screens.follow(welcome, howtouse.class);
        assertTrue(welcome.isFinishing());
        assertTrue(((TextView) help.findViewById(R.id.v8)).getText().toString().contains("1.1.2"));
        help.findViewById(R.id.quickstart_bt).performClick();
        Ilovedle back = Screens.follow(help, Ilovedle.class);
        assertTrue(help.isFinishing());
        back.findViewById(R.id.ok_bt).performClick();
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());
    }
}

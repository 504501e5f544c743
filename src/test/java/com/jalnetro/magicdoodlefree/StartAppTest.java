/*
 * Drives the app's start-up screens under Robolectric. The first launch of magicdoodle raises a
 * multitouch dialog, and its positive button writes activezoom.txt and sets
 * GlobalParam.multitouch_setting before the welcome and drawing screens follow. A later launch
 * raises no dialog and opens only the canvas. The second test blocks the external database path
 * with a plain file, checks that start-up still reaches the dialog, then frees the path and counts
 * the moved pictures in MyDrawings. The last test walks from the welcome screen to the help screen
 * and back.
 */
package com.jalnetro.magicdoodlefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void firstStartAsksForMultitouchAndLaterStartsOpenTheCanvas() throws Exception {
        // The controller is kept so the splash's files dir and finishing state can be checked; the
        // dialog read next is the one raised during setup.
        ActivityController<magicdoodle> splash = Screens.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the multitouch dialog shows on a first start", dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File activezoom = new File(splash.get().getFilesDir(), "activezoom.txt");
        // The file is checked only after idling the main looper, so any work the click posted
        // there has run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activezoom.exists());
        assertTrue(GlobalParam.multitouch_setting);
        // On a first start the splash leads to the welcome screen and then to CanvasPage, both
        // started from the splash, which finishes itself.
        Screens.follow(splash.get(), Ilovedle.class);
        CanvasPage canvas = Screens.follow(splash.get(), CanvasPage.class);
        assertNotNull(canvas.findViewById(R.id.paintview));
        assertTrue(splash.get().isFinishing());

        // The latest dialog is remembered so the later launch can be shown to raise none: a new
        // dialog would make getLatestDialog return a different object.
        Dialog first = ShadowDialog.getLatestDialog();
        ActivityController<magicdoodle> again = Screens.launch();
        assertEquals("no dialog on a later start", first, ShadowDialog.getLatestDialog());
        Screens.follow(again.get(), CanvasPage.class);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void mountedStorageTakesOverTheInternalPicturesOnceItsDatabaseOpens() throws Exception {
        // two pictures saved while storage was away, and a row whose picture is gone
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(MyDrawings.DATABASE_NAME, 0, null);
        // The table is made by hand with the columns MyDrawings reads; the middle row's BLOB is
        // null, so only two of the three rows carry a picture, hence the gallery count of 2.
        old.execSQL("CREATE TABLE tbl_pic_layers (id INTEGER PRIMARY KEY AUTOINCREMENT, mBitmap BLOB)");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed to PNG gives a small valid image; the same bytes fill the
        // first and third rows.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (byte[] blob : new byte[][] {png.toByteArray(), null, png.toByteArray()}) {
            ContentValues row = new ContentValues();
            row.put("mBitmap", blob);
            old.insert("tbl_pic_layers", null, row);
        }
        old.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(MyDrawings.DATABASE_PATH);
        folder.getParentFile().mkdirs();
        // a file where the folder belongs: the database there cannot be opened, yet the start goes on
        assertTrue(folder.createNewFile());
        // This launch must still reach the multitouch dialog although the database path is
        // blocked.
        Screens.launch();
        assertNotNull("the multitouch dialog shows", ShadowDialog.getLatestDialog());
        // With the file gone, the next launch can open the external database, and a fresh
        // MyDrawings then lists the two pictures that had data.
        assertTrue(folder.delete());
        Screens.follow(Screens.launch().get(), CanvasPage.class);
        MyDrawings g = Robolectric.buildActivity(MyDrawings.class).setup().get();
        assertEquals(2, ((Gallery) g.findViewById(R.id.gallery)).getCount());
    }

    @Test
    public void welcomeAndHowToUseLeadToEachOther() {
        // Built directly rather than through the splash, so its buttons are tested on their own.
        Ilovedle welcome = org.robolectric.Robolectric.buildActivity(Ilovedle.class).setup().get();
        welcome.findViewById(R.id.lastvs).performClick();
        howtouse help = Screens.follow(welcome, howtouse.class);
        assertTrue(welcome.isFinishing());
        // The help screen's v8 text must contain 1.1.2.
        assertTrue(((TextView) help.findViewById(R.id.v8)).getText().toString().contains("1.1.2"));
        help.findViewById(R.id.quickstart_bt).performClick();
        Ilovedle back = Screens.follow(help, Ilovedle.class);
        assertTrue(help.isFinishing());
        // ok_bt closes the welcome screen and starts nothing after it.
        back.findViewById(R.id.ok_bt).performClick();
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());
    }
}

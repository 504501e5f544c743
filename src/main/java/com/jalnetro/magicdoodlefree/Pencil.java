/*
 * Runs the brush settings screen: the user picks a brush from a gallery and tunes its opacity,
 * size and stamp gap, with a live sample stroke as a preview. Each brush's settings live in a
 * SQLite table. They are read by cursor position, derived from paintView.pen_style, into the
 * static fields of GlobalParam and paintView. When changed, they are written back by row id. The
 * nested BrushView draws the sample stroke into a bitmap from those same static fields and is
 * rebuilt after every change. On leaving, saveandback stores pending edits, updates the
 * recent-brush list, tints the brush texture and applies alpha and width to the shared paint.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

// pencil
public class Pencil extends Activity {
    /**
     * These buttons step penSize by one and move the size seek bar to match.
     */
    private ImageButton sizeplus;
    private ImageButton sizeminus;

    /**
     * These buttons step GlobalParam.alpha by one and move the opacity seek bar to match.
     */
    private ImageButton opacplus;
    private ImageButton opacminus;

    /**
     * The preview image shows the mImage of the latest BrushView. The view itself is never
     * attached, and a fresh one replaces it after each change.
     */
    private ImageView brushpreview;
    private BrushView brushview;

    /**
     * The gallery order fixes the style number: position p selects pen_style p + 61, so these six
     * entries give styles 61 to 66.
     */
    private Integer[] mImageIds = {
            R.drawable.ih_pencil,
            R.drawable.ihb_pencil,
            R.drawable.ib_pencil,
            R.drawable.icharcoal,
            R.drawable.iinkpen,
            R.drawable.iairbrush
    };

    private SeekBar opacityseek;
    private SeekBar sizeseek;
    /**
     * This is the stroke width BrushView uses for preview offsets and stamps. Outside rubber mode
     * it tracks GlobalParam.penSize; in rubber mode it stays at 3 unless the size controls are
     * used.
     */
    private float size = 3;

    /**
     * pen_style minus this gives the row id written by setValue, and one less than that is the
     * cursor position read. For example, style 63 writes id 47 and reads position 46.
     */
    static int decalageNoPencil = 16;
    /**
     * A gallery position plus this plus one gives pen_style, so position 0 becomes style 61.
     */
    final int decalageNoPen = 60;
    String BRUSH_TABLE = "tbl_brush";    // created table name

    /**
     * Readers look columns up by name through getColumnIndex, so this order does not matter to
     * them.
     */
    final private String[] colnames_brush = new String[]{
            "brushsize", "opacity", "id", "gap"
    };

    /**
     * This is a snapshot of all brush rows. It is re-queried after every write so later reads see
     * the stored values, and it is closed in onDestroy.
     */
    private Cursor cs;

    private SQLiteDatabase db = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pencil);

        openDB();
        // With no selection or ordering arguments, every row is returned; the code below indexes
        // it by position.
        cs = db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null);
        // An empty table means no brush settings are stored yet, so the rows a first start stores
        // are written, and setBrushValueInit re-queries cs itself.
        if (cs.getCount() == 0) {
            cs.close();
            magicdoodle.setBrushValueInit(db, BRUSH_TABLE);
            setBrushValueInit();
        } else {
            // The bounds check leaves the current GlobalParam values in place for styles without a
            // row. For example, style 4 gives position 4 - 16 - 1 = -13 and is skipped.
            if (paintView.pen_style - decalageNoPencil - 1 >= 0 &&
                    paintView.pen_style - decalageNoPencil - 1 < cs.getCount()) {
                cs.moveToPosition(paintView.pen_style - decalageNoPencil - 1);
                GlobalParam.alpha = cs.getInt(cs.getColumnIndex("opacity"));
                GlobalParam.penSize = cs.getInt(cs.getColumnIndex("brushsize"));
                paintView.repeat = cs.getFloat(cs.getColumnIndex("gap"));
            }
        }
        Gallery g = findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        TextView No_brush = findViewById(R.id.No_brush);

        // Style 2 has no gallery entry, so the gallery and its label are hidden for it.
        if (paintView.pen_style == 2) {
            g.setVisibility(View.INVISIBLE);
            No_brush.setVisibility(View.INVISIBLE);

        } else {
            g.setVisibility(View.VISIBLE);
            No_brush.setVisibility(View.VISIBLE);
            // Styles up to 70 map back to gallery position pen_style - 61, and higher styles to
            // pen_style - 71. For example, style 63 selects position 2 with label "Brush 3", and
            // style 73 also selects position 2.
            if (paintView.pen_style <= 70) {
                g.setSelection(paintView.pen_style - decalageNoPen - 1);
                No_brush.setText("Brush " + String.valueOf(paintView.pen_style - decalageNoPen));
            } else {
                g.setSelection(paintView.pen_style - decalageNoPen - 1 - 10);
                No_brush.setText("Textture Brush " + String.valueOf(paintView.pen_style - decalageNoPen - 10));

            }

        }

        // Each value has two text views holding the same text; settextnumber shows one or the
        // other depending on the value.
        sizeseek = findViewById(R.id.pensizebar);
        sizetextvw[0] = findViewById(R.id.sizenumbertext1);
        sizetextvw[1] = findViewById(R.id.sizenumbertext2);
        opacityseek = findViewById(R.id.opacitybar);
        opactextvw[0] = findViewById(R.id.opacnumbertext1);
        opactextvw[1] = findViewById(R.id.opacenumbertext2);

        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Pending edits are saved before pen_style changes so they go to the old brush's
                // id. Saving after the switch would write them onto the newly chosen brush.
                if (isChanged) {
                    Integer brushId = paintView.pen_style - decalageNoPencil;
                    setValue(brushId); // to db
                    isChanged = false;
                }

                // For example, position 4 gives style 4 + 60 + 1 = 65, whose row sits at cursor
                // position 48.
                paintView.pen_style = (position % mImageIds.length) + decalageNoPen + 1;

                if (cs.getCount() > 0) {
                    if (paintView.pen_style - decalageNoPencil - 1 >= 0 &&
                            paintView.pen_style - decalageNoPencil - 1 < cs.getCount()) {
                        cs.moveToPosition(paintView.pen_style - decalageNoPencil - 1);
                        GlobalParam.alpha = cs.getInt(cs.getColumnIndex("opacity"));
                        GlobalParam.penSize = cs.getInt(cs.getColumnIndex("brushsize"));
                        paintView.repeat = cs.getFloat(cs.getColumnIndex("gap"));

                        // The gap loaded from the table is raised to at least 0.2 before it is
                        // used as the preview step.
                        if (paintView.repeat < 0.2)
                            paintView.repeat = 0.2f;
                    }
                    // The preview is rebuilt with the newly loaded settings; the BrushView
                    // constructor also re-tints paintView.img through setbrushcol.
                    brushview = new BrushView(getApplicationContext());
                    brushpreview.setImageBitmap(brushview.mImage);
                    settextnumber();
                    // SeekBar.setProgress reports a changed value to the listeners set below. That
                    // can set isChanged, and for size it raises repeat to at least 1.
                    opacityseek.setProgress(GlobalParam.alpha);
                    sizeseek.setProgress((int) (GlobalParam.penSize - 1.0f));
                    size = GlobalParam.penSize;
                }

                TextView No_brush = findViewById(R.id.No_brush);
                if (paintView.pen_style <= 70) {
                    // The label is numbered from the gallery position, so position 0 shows "Pencil
                    // 1".
                    No_brush.setText("Pencil " + String.valueOf(position + 1));
                } else {
                    No_brush.setText("Textture Brush " + String.valueOf(position + 1));
                }

                opacityseek.setEnabled(true);

                // Styles 64 and 65 and every style from 74 up have no adjustable opacity, so its
                // seek bar, buttons, labels and title image are hidden.
                if (paintView.pen_style == 64 || paintView.pen_style == 65 ||
                        paintView.pen_style >= 74) {
                    opacityseek.setVisibility(View.INVISIBLE);
                    opacplus.setVisibility(View.INVISIBLE);
                    opacminus.setVisibility(View.INVISIBLE);
                    opactextvw[0].setVisibility(View.INVISIBLE);
                    opactextvw[1].setVisibility(View.INVISIBLE);
                    ((ImageView) findViewById(R.id.opacitytext)).setVisibility(View.INVISIBLE);
                } else {
                    opacityseek.setVisibility(View.VISIBLE);
                    opacplus.setVisibility(View.VISIBLE);
                    opacminus.setVisibility(View.VISIBLE);
                    opactextvw[0].setVisibility(View.VISIBLE);
                    opactextvw[1].setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.opacitytext)).setVisibility(View.VISIBLE);
                }

                // Styles from 74 up also hide every size control.
                if (paintView.pen_style >= 74) {
                    sizeseek.setVisibility(View.INVISIBLE);
                    sizeplus.setVisibility(View.INVISIBLE);
                    sizeminus.setVisibility(View.INVISIBLE);
                    sizetextvw[0].setVisibility(View.INVISIBLE);
                    sizetextvw[1].setVisibility(View.INVISIBLE);
                    ((ImageView) findViewById(R.id.sizetext)).setVisibility(View.INVISIBLE);
                } else {
                    sizeseek.setVisibility(View.VISIBLE);
                    sizeplus.setVisibility(View.VISIBLE);
                    sizeminus.setVisibility(View.VISIBLE);
                    sizetextvw[0].setVisibility(View.VISIBLE);
                    sizetextvw[1].setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.sizetext)).setVisibility(View.VISIBLE);
                }
            }
        });


        // In rubber mode the preview keeps the default size instead of the brush size.
        if (!GlobalParam.isRubber)
            size = GlobalParam.penSize;


        brushpreview = findViewById(R.id.brushimg);
        brushview = new BrushView(this);
        brushpreview.setImageBitmap(brushview.mImage);

        //  opacity
        opacityseek = findViewById(R.id.opacitybar);
        // In rubber mode the bar shows the rubber opacity, and its listener then leaves
        // GlobalParam.alpha untouched.
        if (!GlobalParam.isRubber) {
            opacityseek.setProgress(GlobalParam.alpha);
        } else {
            opacityseek.setProgress(GlobalParam.opacityrubber);
        }

        opacityseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!GlobalParam.isRubber) {
                    GlobalParam.alpha = progress;
                }
                // The flag is set even in rubber mode and when the change comes from code, so any
                // progress change marks the brush for saving.
                isChanged = true;
                brushview = new BrushView(getApplicationContext());
                brushpreview.setImageBitmap(brushview.mImage);

                settextnumber();
            }
        });

        // Pen size
        sizeseek = findViewById(R.id.pensizebar);
        // Progress is size minus one, so size 1 maps to progress 0. It is set before the listener
        // is attached, so this initial value does not trigger the listener.
        sizeseek.setProgress((int) (size - 1.0f));
        sizeseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In rubber mode size changes from the bar are ignored entirely, including the
                // flag and the preview.
                if (!GlobalParam.isRubber) {
                    // The stamp gap grows by the relative size change and never goes below 1, e.g.
                    // size 10 -> 20 adds (20-10)/20 = 0.5. This runs before penSize is updated
                    // because it needs the old size; the new size is progress + 1.
                    paintView.repeat = Math.max(1.0f, paintView.repeat + ((progress + 1 - GlobalParam.penSize) / Math.max(GlobalParam.penSize, progress + 1)));
                    // Math.max keeps the size at least 1 and makes it the new progress plus one;
                    // for example, progress 19 gives size 20.
                    GlobalParam.penSize = Math.max(1, progress + 1);
                    size = GlobalParam.penSize;
                    isChanged = true;
                    // This is a local BrushView, so the brushview field keeps its previous
                    // instance while the preview shows the new bitmap.
                    BrushView brushview = new BrushView(getApplicationContext());
                    brushpreview.setImageBitmap(brushview.mImage);
                    settextnumber();
                }

            }
        });

        ImageButton bt_col = findViewById(R.id.bt_col);
        bt_col.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The current brush is saved and the activity finished first, then the colour
                // palette is opened.
                saveandback();
                mImageIds = null;
                startActivity(new Intent(getApplicationContext(), colPalette.class));
                finish();
            }
        });

        ImageButton bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveandback();
            }
        });


        ///	Opa minus
        opacminus = findViewById(R.id.opacminus);
        // Opacity is kept within 0..255. A decrement happens only from 1 or more, and at 0 the
        // minus button is disabled instead. Either way the plus button is re-enabled.
        opacminus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalParam.alpha >= 1)
                    GlobalParam.alpha--;
                else
                    opacminus.setEnabled(false);

                opacplus.setEnabled(true);

                // A changed progress also fires the opacity listener, which sets isChanged; the
                // preview redraw below runs either way.
                opacityseek.setProgress(GlobalParam.alpha);
                settextnumber();
                brushview = new BrushView(getApplicationContext());
                brushpreview.setImageBitmap(brushview.mImage);
            }
        });

        ///	Opa plus
        opacplus = findViewById(R.id.opacplus);
        opacplus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An increment happens only up to 254, so the value tops out at 255, after which
                // the plus button is disabled.
                if (GlobalParam.alpha <= 254)
                    GlobalParam.alpha++;
                else
                    opacplus.setEnabled(false);

                opacminus.setEnabled(true);

                opacityseek.setProgress(GlobalParam.alpha);
                settextnumber();
                brushview = new BrushView(getApplicationContext());
                brushpreview.setImageBitmap(brushview.mImage);
            }
        });

        // set visible
        if (paintView.pen_style == 64 || paintView.pen_style == 65 ||
                paintView.pen_style >= 74) {
            // This applies the same opacity-control visibility rule as the gallery click, for the
            // style the screen opened with.
            opacityseek.setVisibility(View.INVISIBLE);
            opacplus.setVisibility(View.INVISIBLE);
            opacminus.setVisibility(View.INVISIBLE);
            opactextvw[0].setVisibility(View.INVISIBLE);
            opactextvw[1].setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.opacitytext)).setVisibility(View.INVISIBLE);
        } else {
            opacityseek.setVisibility(View.VISIBLE);
            opacplus.setVisibility(View.VISIBLE);
            opacminus.setVisibility(View.VISIBLE);
            opactextvw[0].setVisibility(View.VISIBLE);
            opactextvw[1].setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.opacitytext)).setVisibility(View.VISIBLE);
        }

        ///	size minus
        sizeminus = findViewById(R.id.sizeminus);
        sizeminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size never drops below 1; at 1 the minus button is disabled instead of
                // decrementing.
                if (GlobalParam.penSize >= 2)
                    GlobalParam.penSize -= 1;
                else
                    sizeminus.setEnabled(false);

                sizeplus.setEnabled(true);

                // Through the size listener, which runs when progress changes, the size field
                // follows penSize and isChanged is set. Because penSize is already updated, the
                // gap term is zero and repeat is only raised to at least 1.
                sizeseek.setProgress((int) (GlobalParam.penSize - 1.0f));

                settextnumber();
                brushview = new BrushView(getApplicationContext());
                brushpreview.setImageBitmap(brushview.mImage);
            }
        });

        ///	size plus
        sizeplus = findViewById(R.id.sizeplus);
        sizeplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An increment happens only up to 30, so the button stops at 31.
                if (GlobalParam.penSize <= 30)
                    GlobalParam.penSize += 1;
                else
                    sizeplus.setEnabled(false);
                sizeminus.setEnabled(true);

                sizeseek.setProgress((int) (GlobalParam.penSize - 1.0f));

                settextnumber();

                brushview = new BrushView(getApplicationContext());
                brushpreview.setImageBitmap(brushview.mImage);

            }
        });

        if (paintView.pen_style >= 74) {
            sizeseek.setVisibility(View.INVISIBLE);
            sizeplus.setVisibility(View.INVISIBLE);
            sizeminus.setVisibility(View.INVISIBLE);
            sizetextvw[0].setVisibility(View.INVISIBLE);
            sizetextvw[1].setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.sizetext)).setVisibility(View.INVISIBLE);
        } else {
            sizeseek.setVisibility(View.VISIBLE);
            sizeplus.setVisibility(View.VISIBLE);
            sizeminus.setVisibility(View.VISIBLE);
            sizetextvw[0].setVisibility(View.VISIBLE);
            sizetextvw[1].setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.sizetext)).setVisibility(View.VISIBLE);
        }

        // This fills both label pairs once all views are found.
        settextnumber();
    }

    /**
     * Copies the chosen opacity and width onto the shared paintView paint used for drawing.
     */
    private void savestate() {
        paintView.mPaint.setAlpha(GlobalParam.alpha);
        paintView.mPaint.setStrokeWidth(GlobalParam.penSize);
    }


    /**
     * Resets the rows with ids 45 to 50, the rows of styles 61 to 66, to fixed defaults. db.update
     * only changes rows whose id matches, so an id with no row stays absent. For example, id 48
     * (style 64) becomes opacity 30, size 20, gap 4.
     */
    private void setBrushValueInit() {
        try {
            Integer id;
            ContentValues values = new ContentValues();
            for (id = 45; id < 51; id = id + 1) {
                switch (id) {
                    case 45:
                        values.put("opacity", 80);
                        values.put("brushsize", 8);
                        values.put("gap", 2.0f);
                        break;
                    case 46:
                        values.put("opacity", 80);
                        values.put("brushsize", 8);
                        values.put("gap", 2.0f);

                        break;
                    case 47:
                        values.put("opacity", 80);
                        values.put("brushsize", 8);
                        values.put("gap", 3.0f);
                        break;
                    case 48:
                        values.put("opacity", 30);
                        values.put("brushsize", 20);
                        values.put("gap", 4.0f);
                        break;
                    case 49:
                        values.put("opacity", 160);
                        values.put("brushsize", 3);
                        values.put("gap", 2.0f);
                        break;
                    case 50:
                        values.put("opacity", 20);
                        values.put("brushsize", 30);
                        values.put("gap", 8.0f);
                        break;
                }
                // Every case puts all three keys, so if an update throws and clear is skipped, the
                // next id still overwrites each key.
                try { // to db
                    db.update(BRUSH_TABLE, values, "id=?", new String[]{id.toString()});
                    values.clear();
                } catch (Exception e) {
                    (e).printStackTrace();
                }
            }
            // Re-querying lets reads that follow, such as the restart in onOptionsItemSelected,
            // see the defaults.
            cs.close();
            cs = db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null);
        } catch (Exception e) {
            (e).printStackTrace();
        }
    }

    /**
     * Writes the current opacity and size to the row with this id, and the gap too except for
     * styles 4 and 5. Callers pass pen_style - 16. The cursor is then re-queried so position-based
     * reads see the new row.
     */
    public void setValue(Integer brushId) {
        ContentValues values = new ContentValues();
        values.put("opacity", GlobalParam.alpha);
        values.put("brushsize", GlobalParam.penSize);
        if (!(paintView.pen_style == 4 || paintView.pen_style == 5)) {
            values.put("gap", paintView.repeat);
        }
        db.update(BRUSH_TABLE, values, "id=?", new String[]{brushId.toString()});
        values.clear();

        cs.close();
        cs = db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null);
    }

    /**
     * Opens or creates the database named by magicdoodle.brushdb. It returns false and leaves db
     * as it was when opening throws.
     */
    public boolean openDB() {
        boolean oRet = true;
        try {
            db = openOrCreateDatabase(magicdoodle.brushdb, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        } catch (Exception e) {
            oRet = false;
            e.printStackTrace();
        }
        return oRet;
    }


    /**
     * Builds paintView.img, the stamp texture for styles above 5, from a drawable chosen by style.
     * Styles not matched by the switch leave the current texture unchanged.
     */
    public void setbrushcol() {
        if (paintView.pen_style > 5) {
            Bitmap map = null;
            switch (paintView.pen_style) {
                case 62:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_28);
                    break;
                case 64:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_36);
                    break;
                case 65:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.crayon_conte_3);
                    break;
                case 66:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_12);
                    break;
                case 68:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_1);
                    break;
                case 69:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_1);
                    break;
                case 70:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_36);
                    break;
                case 71:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_11);
                    break;
                case 72:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_12);
                    break;
                case 73:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.hatch_27);
                    break;
                case 74:
                    map = BitmapFactory.decodeResource(getResources(), R.drawable.splattur);
                    break;
            }
            if (map != null) {
                // The source pixels are copied into an array, tinted in place and written to a new
                // ARGB_8888 bitmap, after which the decoded source is recycled.
                int picw = map.getWidth(), pich = map.getHeight();
                int[] pix = new int[picw * pich];

                map.getPixels(pix, 0, picw, 0, 0, picw, pich);
                // get pixel array from source

                paintView.img = Bitmap.createBitmap(map.getWidth(), map.getHeight(),
                        Bitmap.Config.ARGB_8888);
                for (int i = 0; i < picw * pich; i++) {
                    // Pixels equal to 0 stay transparent. Every other pixel takes the RGB of clr1
                    // but keeps its own alpha, so a pixel of alpha 128 becomes clr1 at alpha 128.
                    // In rubber mode the pixels are copied untinted.
                    if (pix[i] != 0 && !GlobalParam.isRubber) {
                        int a = Color.alpha(pix[i]);
                        int r = Color.red(GlobalParam.clr1);
                        int g = Color.green(GlobalParam.clr1);
                        int b = Color.blue(GlobalParam.clr1);

                        pix[i] = Color.argb(a, r, g, b);
                    }
                }

                paintView.img.setPixels(pix, 0, picw, 0, 0, picw, pich);

                if (map != null)
                    map.recycle();
            }
        }
    }

    /**
     * Adds a single reset item with id 2, handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 2, 0, "Reset brushes settings");
        return true;
    }

    /**
     * After a brush change, settings are loaded by cursor position pen_style - decalageNoPencil - 1
     * and the activity restarts itself to refresh all controls.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // A restart happens unless a branch clears this flag. Id 2, and id 1 when the history
        // holds two entries, reload and restart; ids 3 to 6 only change pen_style.
        boolean isRestart = true;
        switch (item.getItemId()) {
            case 1:
                // Takes the second-newest entry of the recent-brush list, since saveandback
                // appends the newest at the end.
                if (GlobalParam.lastbrush.size() >= 2) {
                    paintView.pen_style = GlobalParam.lastbrush.get(GlobalParam.lastbrush.size() - 2);
                } else {
                    Toast.makeText(this, "The last used brush 1 is empty.", Toast.LENGTH_LONG).show();
                    isRestart = false;
                }
                break;
            case 2:
                // The defaults are written first so the reload below picks them up.
                setBrushValueInit();
                break;
            case 3:
                paintView.pen_style = 66;
                isRestart = false;
                break;
            case 4:
                paintView.pen_style = 67;
                isRestart = false;
                break;
            case 5:
                paintView.pen_style = 68;
                isRestart = false;
                break;
            case 6:
                paintView.pen_style = 71;
                isRestart = false;
                break;
        }

        if (isRestart) {
            // The row is read at the same position as in onCreate.
            cs.moveToPosition(paintView.pen_style - decalageNoPencil - 1);
            GlobalParam.alpha = cs.getInt(cs.getColumnIndex("opacity"));
            GlobalParam.penSize = cs.getInt(cs.getColumnIndex("brushsize"));
            paintView.repeat = cs.getFloat(cs.getColumnIndex("gap"));
            // The same 0.2 lower bound as on a gallery click applies to the reloaded gap.
            if (paintView.repeat < 0.2)
                paintView.repeat = 0.2f;

            // Restarting the activity rebuilds every control from the values just loaded.
            startActivity(new Intent(getApplicationContext(), Pencil.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set by the seek bar listeners and cleared after setValue. It decides whether switching or
     * leaving writes the settings to the database.
     */
    private boolean isChanged = false;

    private void saveandback() {
        // Only styles 61 and up have database rows and history entries; lower styles skip both and
        // only get savestate.
        if (paintView.pen_style >= 61) {
            if (isChanged) {
                // The row id is the style minus 16, for example style 61 gives id 45.
                Integer brushId = paintView.pen_style - decalageNoPencil;
                setValue(brushId); // to db
                isChanged = false;
            }

            // A style already in the list is removed, to be added again as the newest entry.
            int s = 0;
            for (s = 0; s < GlobalParam.lastbrush.size(); s++) {
                if (GlobalParam.lastbrush.get(s) == paintView.pen_style) {
                    GlobalParam.lastbrush.remove(s);
                    break;
                }
            }

            // For a style not found in the list, the oldest entry is dropped once the list holds
            // lastbrushsum + 1 items.
            if (s == GlobalParam.lastbrush.size()) {
                if (GlobalParam.lastbrush.size() >= CanvasPage.lastbrushsum + 1) {
                    GlobalParam.lastbrush.remove(0);
                }
            }
            // The current style always ends up as the newest entry.
            GlobalParam.lastbrush.add(paintView.pen_style);

            // The texture is tinted with the current colour so drawing uses it as shown in the
            // preview.
            setbrushcol();
        }

        savestate();

        paintView.mPaint.setAlpha(GlobalParam.alpha);
        // For styles up to 70 the canvas page's size label copies the low-value size text, which
        // settextnumber fills with the same text as the other view.
        if (paintView.pen_style <= 70)
            CanvasPage.pensize_text.setText(sizetextvw[1].getText());
        // mImageIds is released before finish.
        mImageIds = null;
        finish();
    }

    /**
     * Index 0 is shown for high values and index 1 for low values; both hold the same text.
     */
    private final TextView[] sizetextvw = new TextView[2];
    private final TextView[] opactextvw = new TextView[2];

    /**
     * Fills and shows the opacity and size labels. Opacity shows alpha itself, in view 0 above 125
     * and view 1 otherwise, for example alpha 200 in view 0. Hidden-opacity styles hide both, and
     * styles from 74 also hide the size labels.
     */
    private void settextnumber() {
        if (paintView.pen_style == 64 || paintView.pen_style == 65 ||
                paintView.pen_style >= 74 || paintView.pen_style == 75 || paintView.pen_style == 76) {
            opactextvw[0].setVisibility(View.INVISIBLE);
            opactextvw[1].setVisibility(View.INVISIBLE);
        } else {
            opactextvw[0].setText(" " + String.valueOf(GlobalParam.alpha) + " ");
            opactextvw[1].setText(opactextvw[0].getText());
            if (GlobalParam.alpha > 125) {
                opactextvw[0].setVisibility(View.VISIBLE);
                opactextvw[1].setVisibility(View.INVISIBLE);
            } else {
                opactextvw[1].setVisibility(View.VISIBLE);
                opactextvw[0].setVisibility(View.INVISIBLE);
            }
        }

        if (paintView.pen_style >= 74) {
            sizetextvw[0].setVisibility(View.INVISIBLE);
            sizetextvw[1].setVisibility(View.INVISIBLE);
        } else {
            // For these styles the label shows penSize directly, for example "  8  ".
            if (paintView.pen_style == 4 || paintView.pen_style == 5 ||
                    paintView.pen_style == 61 || paintView.pen_style == 63 || paintView.pen_style == 67) {
                sizetextvw[0].setText("  " + String.valueOf((int) GlobalParam.penSize) + "  ");
                sizetextvw[1].setText(sizetextvw[0].getText());
            } else {
                // Texture styles show an estimated stamp width, penSize / p * texture width. For
                // example, penSize 10 on a 64-pixel texture gives p 20 and shows 32; a 40-pixel
                // texture uses p 15 and shows 26. Without a texture the old text stays.
                if (paintView.img != null) {
                    float p;
                    if (paintView.img.getWidth() < 50)
                        p = 15.0f;
                    else
                        p = 20.0f;
                    sizetextvw[0].setText(" " + String.valueOf((int) (GlobalParam.penSize / p * paintView.img.getWidth())) + " ");
                    sizetextvw[1].setText(sizetextvw[0].getText());
                }
            }

            // Sizes above 15 use view 0, otherwise view 1, for example size 8 shows view 1.
            if (GlobalParam.penSize > 15) {
                sizetextvw[0].setVisibility(View.VISIBLE);
                sizetextvw[1].setVisibility(View.INVISIBLE);
            } else {
                sizetextvw[1].setVisibility(View.VISIBLE);
                sizetextvw[0].setVisibility(View.INVISIBLE);
            }
        }
    }

    // for return button
    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // saveandback stores the brush and finishes before the key is passed to the default
            // handling.
            saveandback();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Supplies the gallery thumbnails from mImageIds, building a new ImageView on every getView
     * call.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery);
            // Reads the theme's gallery item background, 0 when it is not defined.
            mGalleryItemBackground = typedArray.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
            typedArray.recycle();
        }

        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext);
            i.setImageResource(mImageIds[position]);
            i.setScaleType(ImageView.ScaleType.FIT_XY);

            // The thumbnail side scales with screen height in whole steps of 320 pixels. For
            // example, ScreenH 800 gives 800 / 320 = 2 and 160-pixel thumbnails; a screen under
            // 640 keeps 80.
            int scale = Math.max(GlobalParam.ScreenH / 320, 1);
            i.setLayoutParams(new Gallery.LayoutParams(80 * scale, 80 * scale));
            i.setBackgroundResource(mGalleryItemBackground);
            return i;
        }

        public float getScale(boolean focused, int offset) {
            // Halves the scale for each step away from the centre: offset 0 gives 1, 1 gives 0.5,
            // 2 gives 0.25.
            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }
    }

    /**
     * Releases the cursor and database opened in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        cs.close();
        db.close();
        cs = null;
        db = null;

        mImageIds = null;
    }

    /**
     * Renders a sample stroke once, in its constructor, into mImage from the current GlobalParam
     * and paintView values. A new instance is needed after every change. Construction also
     * re-tints paintView.img through setbrushcol.
     */
    public class BrushView extends View {
        /**
         * Every stamp and path is drawn through this canvas onto mImage.
         */
        private final Canvas mCanvas = new Canvas();
        public Bitmap mImage;
        private final Paint pen = new Paint();
        int size_ligne = 0;
        float oldX = -1, oldY = -1;
        /**
         * This path is used only by styles 4 and 5, which draw one continuous curve instead of
         * stamps.
         */
        private Path mPath;

        public BrushView(Context context) {
            super(context);

            pen.setAntiAlias(true);
            pen.setStrokeWidth(GlobalParam.penSize);
            pen.setColor(GlobalParam.clr1);
            pen.setAlpha(GlobalParam.alpha);

            // Styles 4 and 5 draw an outlined stroke; other styles fill their dots.
            if (paintView.pen_style == 4 || paintView.pen_style == 5) {
                pen.setStyle(Paint.Style.STROKE);
            } else {
                pen.setStyle(Paint.Style.FILL);
            }
            pen.setStrokeCap(Paint.Cap.ROUND);
            pen.setStrokeJoin(Paint.Join.ROUND);

            // Style 5 softens its stroke with a 16-pixel normal blur.
            if (paintView.pen_style == 5) {
                BlurMaskFilter blur = new BlurMaskFilter(16, BlurMaskFilter.Blur.NORMAL);
                pen.setMaskFilter(blur);
            }
            setbrushcol();

            mPath = new Path();

            // The preview canvas is 320 by 150 pixels, matching the fixed offsets used below.
            mImage = Bitmap.createBitmap(320, 150, Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(mImage);
            mCanvas.drawBitmap(mImage, 0, 0, null);

            mCanvas.drawColor(0x00FFFFFF);

            // x walks the angle from 0 to 360 degrees. Each pass stamps at (x1, y1), computed in
            // the previous pass as x1 = x / 1.8 + 10 and y1 = 20 sin x. For example, x 90 gives x1
            // 60 and y1 20, so the stroke spans about 10 to 210 horizontally.
            double x, y;
            double x1 = 10.0;
            double y1 = 00.0;
            x = 0;

            float lastX = 0, lastY = 0;
            // x grows by a style-specific step plus one per pass. A texture with gap 2 advances 2
            // * 2 + 1 = 5 degrees, giving about 72 stamps.
            while (x < 360) {
                y = Math.sin(x / 180 * Math.PI) * 20;
                pen.setAlpha(GlobalParam.alpha);
                // Width and alpha are reset each pass because several cases change the stroke
                // width.
                pen.setStrokeWidth(size);
                switch (paintView.pen_style) {
                    case 4:
                    case 5:
                        // x advances exactly 1 per pass here and stays a whole number, so 359 is
                        // reached. The path starts at 0, adds a quadratic segment each degree with
                        // the previous point as control, and ends and is drawn at 359.
                        if (x == 0) {

                            mPath.moveTo((float) x1 + Math.max(0, 40 - size) + GlobalParam.penSize * 2,
                                    (float) y1 + Math.max(55 - size, 0) + 10 + GlobalParam.penSize);

                            invalidate();
                        } else if (x < 359) {
                            mPath.quadTo(lastX, lastY, (float) x1 + Math.max(0, 40 - size) + (GlobalParam.penSize * 2),
                                    (float) y1 + Math.max(55 - size, 0) + 10 + GlobalParam.penSize);

                            invalidate();
                        } else if (x == 359) {
                            mPath.lineTo((float) x1 + Math.max(0, 40 - size) + GlobalParam.penSize * 2,
                                    (float) y1 + Math.max(55 - size, 0) + 10 + GlobalParam.penSize);
                            mCanvas.drawPath(mPath, pen);
                            invalidate();
                            mPath.reset();
                            // Later draws with this pen use an outline style.
                            pen.setStyle(Paint.Style.STROKE);
                        }
                        break;
                    case 62:
                    case 68:
                    case 71:
                    case 72:
                    case 66:
                    case 65:
                    case 69:
                    case 70:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 73:

                        // Sizes of 2 or less draw plain dots of radius penSize / 2, at least 0.5,
                        // instead of texture stamps. Style 65 steps by the gap, the others by
                        // twice it.
                        if (GlobalParam.penSize <= 2) {
                            pen.setStrokeWidth(GlobalParam.penSize);
                            drawsmallBrush((float) x1 + Math.max(0, 40 - size * 0.1f),
                                    (float) y1 + Math.max(60 - size * 0.1f, 0), GlobalParam.penSize / 2);
                            if (paintView.pen_style == 65)
                                x = x + paintView.repeat;
                            else
                                x = x + paintView.repeat * 2;

                        } else {
                            // Wider textures are placed higher on the canvas. For example, size 10
                            // stamps at (x1 + 30, y1 + 35) for a wide texture and (x1 + 40, y1 +
                            // 60) for a narrow one.
                            if (paintView.img.getWidth() > 50) {
                                drawbrush((float) x1 + Math.max(0, 40 - size),
                                        (float) y1 + Math.max(45 - size, 0), size);
                            } else {
                                drawbrush((float) x1 + Math.max(0, 50 - size),
                                        (float) y1 + Math.max(70 - size, 0), size);
                            }
                            if (paintView.pen_style == 6)
                                x = x + paintView.repeat * 2;
                            else
                                x = x + (Math.max(2, paintView.repeat) * 2);
                        }
                        break;
                    case 61:

                        if (GlobalParam.penSize <= 2) {
                            pen.setStrokeWidth(GlobalParam.penSize);
                            drawsmallBrush((float) x1 + Math.max(0, 40 - size * 0.1f),
                                    (float) y1 + Math.max(60 - size * 0.1f, 0), GlobalParam.penSize / 2);
                        } else {
                            // Large pencil sizes draw jittered dots with a fixed width of 2 and
                            // step 3 degrees regardless of the gap.
                            pen.setStrokeWidth(2.0f);
                            drawPencilH((float) x1 + Math.max(0, 40 - size * 0.1f),
                                    (float) y1 + Math.max(60 - size * 0.1f, 0));
                        }

                        x = x + (3);
                        break;
                    case 63:
                        if (GlobalParam.penSize <= 2) {
                            pen.setStrokeWidth(GlobalParam.penSize);
                            drawsmallBrush((float) x1 + Math.max(0, 40 - size * 0.1f),
                                    (float) y1 + Math.max(60 - size * 0.1f, 0), GlobalParam.penSize / 2);
                        } else {
                            pen.setStrokeWidth(2.0f);
                            drawPencilB((float) x1 + Math.max(0, 40 - size * 0.1f),
                                    (float) y1 + Math.max(60 - size * 0.1f, 0));
                        }

                        x = x + (3);
                        break;
                    case 64:
                        if (GlobalParam.penSize <= 2) {
                            pen.setStrokeWidth(GlobalParam.penSize);
                            drawsmallBrush((float) x1 + Math.max(0, 40 - size * 0.1f),
                                    (float) y1 + Math.max(60 - size * 0.1f, 0), GlobalParam.penSize / 2);
                        } else {
                            // Charcoal stamps its scaled texture every 4 degrees, ignoring the
                            // gap.
                            drawCharcoal((float) x1 + Math.max(0, 50 - size),
                                    (float) y1 + Math.max(70 - size, 0));
                        }

                        x = x + (4);
                        break;
                    case 67:
                        pen.setStrokeWidth(GlobalParam.penSize);
                        drawsmallBrush((float) x1 + Math.max(0, 40 - size * 0.1f),
                                (float) y1 + Math.max(60 - size * 0.1f, 0), GlobalParam.penSize / 2);

                        // Style 67 always draws plain dots, stepping 1.5 times the gap.
                        x = x + paintView.repeat * 1.5f;
                        break;
                }
                // This pass's point becomes the quadratic control point of the next pass for
                // styles 4 and 5.
                lastX = (float) x1 + Math.max(0, 40 - size) + GlobalParam.penSize * 1.5f;
                lastY = (float) y1 + Math.max(55 - size, 0) + 10 + GlobalParam.penSize;
                x1 = (x / 1.8) + 10;
                y1 = y;
                x = x + 1;
            }
        }

        /**
         * Draws the prebuilt bitmap, plus the live path for style 4.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            canvas.drawBitmap(mImage, 0, 0, null);

            if (paintView.pen_style == 4) {
                canvas.drawPath(mPath, pen);
            }
        }

        /**
         * Scatters five dots around the start point, each shifted by a random amount up to penSize
         * / 2, with x and y offsets of opposite sign. The radius is min(1, penSize / 2), so 1 for
         * the sizes that reach here. The 2-pixel blur set on the pen stays for the rest of the
         * preview.
         */
        private void drawPencilH(float startX, float startY) {
            BlurMaskFilter blur = new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL);
            pen.setMaskFilter(blur);

            float x, y;
            int i;
            for (i = 0; i < 5; i++) {
                x = (float) (startX + Math.pow(-1, i) * (float) (GlobalParam.penSize * Math.random() / 2));
                y = (float) (startY + Math.pow(-1, i + 1) * (float) (GlobalParam.penSize * Math.random() / 2));
                mCanvas.drawCircle(x, y, Math.min(1.0f, GlobalParam.penSize / 2.0f), pen);
            }

            oldX = startX;
            oldY = startY;
        }

        /**
         * Like drawPencilH but with x and y offsets of the same sign, so the dots spread along the
         * other diagonal, and without setting a blur of its own.
         */
        private void drawPencilB(float startX, float startY) {
            float x, y;
            int i;
            for (i = 0; i < 5; i++) {
                x = (float) (startX + Math.pow(-1, i) * (float) (GlobalParam.penSize * Math.random() / 2));
                y = (float) (startY - Math.pow(-1, i + 1) * (float) (GlobalParam.penSize * Math.random() / 2));
                mCanvas.drawCircle(x, y, Math.min(1.0f, GlobalParam.penSize / 2.0f), pen);
            }

            oldX = startX;
            oldY = startY;
        }

        /**
         * Above size 2 the texture is scaled by size / 15, for example 30 gives double size, and
         * rotated randomly by up to 180 degrees. It is then drawn with the pen's alpha; smaller
         * sizes draw a plain circle of diameter size.
         */
        private void drawCharcoal(float startX, float startY) {

            if (size > 2) {
                Bitmap brushhead, head2;
                Matrix matrix = new Matrix();
                matrix.preScale(size / 15.0f, size / 15.0f);
                matrix.preRotate((float) Math.random() * 180);

                brushhead = Bitmap.createBitmap(paintView.img, 0, 0, paintView.img.getWidth(),
                        paintView.img.getHeight(), matrix, true);

                if (brushhead.getWidth() > 5) {
                    matrix.preScale((float) Math.max(0.5, Math.random()),
                            (float) Math.max(0.5, Math.random()));

                    head2 = Bitmap.createBitmap(brushhead, 0, 0,
                            Math.max(1, brushhead.getWidth()), brushhead.getHeight(), matrix, true);

                    mCanvas.drawBitmap(brushhead, startX, startY, pen);

                    head2.recycle();
                } else {
                    mCanvas.drawBitmap(brushhead, startX, startY, pen);
                }

                brushhead.recycle();
            } else
                mCanvas.drawCircle(startX, startY, size / 2, pen);
        }

        /**
         * Radius is at least 0.5, so size 1 still leaves a visible dot.
         */
        private void drawsmallBrush(float startX, float startY, float R) {
            mCanvas.drawCircle(startX, startY, Math.max(0.5f, R), pen);
        }

        /**
         * Scales the texture by size / 20, so size 10 halves a 64-pixel texture to 32. Styles
         * above 70, except 73, get a random rotation. The scaled copy is drawn with the pen and
         * then recycled, and nothing is drawn without a texture.
         */
        private void drawbrush(float startX, float startY, float size) {
            if (paintView.img != null) {
                Matrix matrix = new Matrix();
                matrix.preScale(size / 20.0f, size / 20.0f);
                if (paintView.pen_style > 70 && paintView.pen_style != 73)
                    matrix.preRotate((float) (Math.random() * 360));

                Bitmap map2 = Bitmap.createBitmap(paintView.img, 0, 0, paintView.img.getWidth(),
                        paintView.img.getHeight(), matrix, true);
                mCanvas.drawBitmap(map2, startX, startY, pen);
                invalidate();

                map2.recycle();

            }
        }
    }

}

package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Vector;

/**
 * Gallery of the saved paintings. The pictures live in tbl_pic_layers, in the database at
 * DATABASE_FILENAME when external storage is mounted, or in the app's private database
 * DATABASE_NAME otherwise.
 */
public class MyDrawings extends Activity {
	/**
	 * The directory part of DATABASE_FILENAME. SQLite creates only the database file, so this
	 * directory has to exist before the external database can open.
	 */
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/magicdoodlefree";
	public static final String DATABASE_NAME = "paintings";
	public static final String DATABASE_FILENAME = DATABASE_PATH + "/" + DATABASE_NAME + ".db";
	public static final String TABLE_PICTURE_NAME = "tbl_pic_layers";
	static boolean isOldTable = false;

	/**
	 * ids and pics are parallel: ids.get(n) is the row id of pics.get(n), and a gallery position
	 * indexes both.
	 */
	private Vector<Integer> ids = new Vector<Integer>();
	private Vector<Bitmap> pics = new Vector<Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.mypaintings);
		// the newest painting comes first; each shows its merged picture (mBitmap)
		SQLiteDatabase db = openDB();
		// The projection order fixes the column indexes used below: 0 is id, 1 is mBitmap.
		Cursor cs = db.query(TABLE_PICTURE_NAME, new String[]{"id", "mBitmap"}, null, null, null, null, "id DESC");
		for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
			// Both vectors grow on every row, so positions stay aligned. decodeByteArray returns
			// null for data it cannot decode, and that null is added in its place.
			byte[] bb = cs.getBlob(1);
			ids.add(cs.getInt(0));
			pics.add(BitmapFactory.decodeByteArray(bb, 0, bb.length));
		}
		cs.close();
		// Every merged picture is decoded into memory before the gallery is built, so memory use
		// grows with the number of saved rows.
		db.close();

		final Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new BaseAdapter() {
			public int getCount() { return pics.size(); }
			// Item and item id are the position, not the row id. Only ids maps a position to its
			// database row.
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView i = new ImageView(MyDrawings.this);
				i.setImageBitmap(pics.get(position));
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setBackgroundColor(0xFF808080);
				i.setPadding(4, 4, 4, 4);
				// Each item is two thirds of the screen, with integer division: a 320x480 screen
				// gives 213x320.
				i.setLayoutParams(new Gallery.LayoutParams(GlobalParam.ScreenW * 2 / 3, GlobalParam.ScreenH * 2 / 3));
				return i;
			}
		});
		// With no rows the gallery has no selection, and getSelectedItemPosition returns -1. The
		// edit and movie handlers index ids with that value, so their buttons are hidden.
		if (ids.size() == 0) {
			findViewById(R.id.nopictext).setVisibility(View.VISIBLE);
			findViewById(R.id.edit_bt).setVisibility(View.INVISIBLE);
			findViewById(R.id.movie_bt).setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.edit_bt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { open(ids.get(g.getSelectedItemPosition()), false); }
		});
		findViewById(R.id.movie_bt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { open(ids.get(g.getSelectedItemPosition()), true); }
		});
		findViewById(R.id.newcanvas_bt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MyDrawings.this, CanvasSize.class));
				// finish() takes this screen off the back stack, so Back from CanvasSize does not
				// return here.
				finish();
			}
		});
	}

	// the same database as magicdoodle and CanvasPage.saveImgdb
	private SQLiteDatabase openDB() {
		// The storage state is checked on every call. A card mounted or removed between saving and
		// opening therefore switches to the other database, and the pictures saved in the first
		// one are not listed.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return SQLiteDatabase.openOrCreateDatabase(DATABASE_FILENAME, null);
		return openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	}

	/**
	 * Loads painting id as CanvasPage.saveImgdb wrote it: the layers from the PNG files layer1..lysSum
	 * with opac1..lysSum into paintView.mBitmap and CanvasPage.layeralp (an old picture, with only
	 * mBitmap, becomes one layer), and the history from the trace files named in layer4. CanvasPage
	 * then edits it (loadImg, No_Edit), or replays it when paintView.isPlayAnimMode is set.
	 */
	private void open(int id, boolean play) {
		SQLiteDatabase db = openDB();
		Cursor cs = db.query(TABLE_PICTURE_NAME, new String[]{"mBitmap", "lysSum", "layer1", "layer2", "layer3", "layer4", "opac1", "opac2", "opac3"},
				"id=?", new String[]{String.valueOf(id)}, null, null, null);
		cs.moveToFirst();
		// These lists are static and shared with CanvasPage. They are emptied first so that
		// nothing from the previous painting stays among the loaded layers or history.
		paintView.mBitmap.clear();
		CanvasPage.layeralp.clear();
		CanvasPage.clearanim();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The layers must be mutable so CanvasPage can draw on them. An immutable bitmap cannot
		// back a Canvas.
		opts.inMutable = true;
		// lysSum is the number of layer files. Only layer1..layer3 and opac1..opac3 are in the
		// projection, so a value above 3 makes getColumnIndex return -1. A value of 0 marks an old
		// row that has only mBitmap.
		int sum = cs.getInt(cs.getColumnIndex("lysSum"));
		for (int i = 1; i <= sum; i++) {
			try {
				// A layer file that cannot be opened or read is logged and skipped. Its opacity is
				// still added at the next step.
				FileInputStream in = new FileInputStream(cs.getString(cs.getColumnIndex("layer" + i)));
				paintView.mBitmap.add(BitmapFactory.decodeStream(in, null, opts));
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CanvasPage.layeralp.add(cs.getInt(cs.getColumnIndex("opac" + i)));
		}
		if (sum == 0) {
			byte[] bb = cs.getBlob(cs.getColumnIndex("mBitmap"));
			paintView.mBitmap.add(BitmapFactory.decodeByteArray(bb, 0, bb.length, opts));
			// An old picture becomes a single fully opaque layer: 255 is the largest alpha.
			CanvasPage.layeralp.add(255);
		}
		// layer4 holds the base name of the trace files, not a layer. It is read before the cursor
		// closes, and null means the painting has no saved history.
		String traces = cs.getString(cs.getColumnIndex("layer4"));
		cs.close();
		db.close();
		if (traces != null) readTraces(traces);

		// No_img is the index of the newest history entry: five entries give 4.
		paintView.No_img = paintView.histpath.size() - 1;
		// The canvas size comes from the first layer. Every layer is taken to have that same size.
		GlobalParam.curW = paintView.mBitmap.get(0).getWidth();
		GlobalParam.curH = paintView.mBitmap.get(0).getHeight();
		// CanvasPage reads these globals when it starts, so they are all set before startActivity.
		GlobalParam.loadImg = true;
		GlobalParam.No_Edit = id;
		paintView.isPlayAnimMode = play;
		startActivity(new Intent(this, CanvasPage.class));
		finish();
	}

	/**
	 * Reads what CanvasPage.saveanim wrote: in NAMEP.txt seven lines per history entry (style, gap,
	 * size, alpha, colour, symmetry, layer; "null" for a value the entry has not), in NAME.txt the
	 * x and y of the entry's path points ended by -1.0.
	 */
	private void readTraces(String name) {
		// The same storage test as openDB, so the trace files are read from beside the database
		// the row came from.
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? new File(DATABASE_PATH + CanvasPage.TRACES) : new File(getFilesDir(), CanvasPage.TRACES);
		try {
			BufferedReader pts = new BufferedReader(new FileReader(new File(dir, name + ".txt")));
			BufferedReader vals = new BufferedReader(new FileReader(new File(dir, name + "P.txt")));
			String style;
			// Each pass reads one history entry: seven lines from vals and one point run from pts,
			// so the two files must stay in step. A short or malformed line throws and ends the
			// whole read in the catch below. The entries read so far stay in the hist lists,
			// including any part of the current entry already added.
			while ((style = vals.readLine()) != null) {
				// The style line is parsed directly, so unlike the other six values it cannot be
				// "null".
				paintView.histpenstyle.add(Integer.valueOf(style));
				paintView.histgap.add(toFloat(vals.readLine()));
				paintView.histpensize.add(toFloat(vals.readLine()));
				paintView.histalpha.add(toInt(vals.readLine()));
				paintView.histcol.add(toInt(vals.readLine()));
				paintView.histsymtry.add(toInt(vals.readLine()));
				paintView.histNolayer.add(toInt(vals.readLine()));
				Path p = new Path();
				float x;
				// Points come as alternating x and y lines, ended by the line -1.0. For example
				// 10.0, 20.0, 30.0, 40.0, -1.0 gives moveTo(10, 20) then lineTo(30, 40). A run
				// holding only -1.0 gives an empty Path.
				for (int n = 0; (x = Float.parseFloat(pts.readLine())) != -1.0f; n++) {
					float y = Float.parseFloat(pts.readLine());
					if (n == 0) p.moveTo(x, y);
					else p.lineTo(x, y);
				}
				paintView.histpath.add(p);
			}
			pts.close();
			vals.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text "null" becomes a Java null. A null s, which readLine returns at the end of the
	 * file, throws here.
	 */
	private static Integer toInt(String s) {
		return s.equals("null") ? null : Integer.valueOf(s);
	}

	private static Float toFloat(String s) {
		return s.equals("null") ? null : Float.valueOf(s);
	}
}

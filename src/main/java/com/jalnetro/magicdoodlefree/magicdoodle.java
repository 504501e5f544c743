/*
 * Prepares storage and shared settings at startup, then hands off to the drawing screen after a
 * three-second pause. onCreate makes sure the picture table exists, on external storage when it is
 * mounted, and moves pictures out of the private database the first time. It also seeds the brush
 * table, loads recent colors and brushes into GlobalParam through readlasttool, and records the
 * screen size and the zoom setting. A background thread then posts to the main-thread handler,
 * which sizes the canvas and either starts CanvasPage or, when premierlance.txt is absent, shows
 * the multitouch dialog whose buttons start the next screens. Marker files in the private files
 * directory carry the first-run and multitouch choices between launches.
 */
package com.jalnetro.magicdoodlefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

public class magicdoodle extends Activity {

	/**
	 * Name of the app-private database that holds both tbl_brush and LastToolsTable, whatever the
	 * storage state.
	 */
	static String brushdb = "magicdoodledb";
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.main);
		
		// Pictures go to a database file under MyDrawings.DATABASE_PATH when external storage is
		// mounted, otherwise to the private MyDrawings.DATABASE_NAME database. If opening fails,
		// db stays null and the execSQL below throws into its catch.
		SQLiteDatabase db=null; 
		try
		{if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
			   File dir = new File(MyDrawings.DATABASE_PATH);
			   if (!dir.exists()) dir.mkdir();
	           
			   File file = new File(MyDrawings.DATABASE_FILENAME);			  
			   db = SQLiteDatabase.openOrCreateDatabase(file, null); 
			}
			else
			{
			db= openOrCreateDatabase(MyDrawings.DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db.setLocale(Locale.getDefault());
	       db.setLockingEnabled(true);
	       db.setVersion(1);
			}
		} catch (Exception e) {e.printStackTrace();}
		try
		{
			// CREATE TABLE has no IF NOT EXISTS, so it throws when the table already exists. That
			// throw skips copydatabase, which is how the copy is limited to the call that creates
			// the table.
			db.execSQL("CREATE TABLE tbl_pic_layers (id INTEGER PRIMARY KEY AUTOINCREMENT , lysSum INTEGER, mBitmap BLOB, layer1 STRING, layer2 STRING, layer3 STRING, layer4 STRING, opac1 INTEGER, opac2 INTEGER, opac3 INTEGER, opac4 INTEGER);"); 
			// the old pictures are copied only when the table has just been created
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) copydatabase(db);
		} catch (Exception e) {e.printStackTrace();}
		finally {if(db!=null)db.close();}
		 
		
		try
		{
		 
			db= openOrCreateDatabase(brushdb, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		}
		catch(Exception e){e.printStackTrace();}
		try
		{
		// Throws once the table exists; the exception is printed and ignored, and the query below
		// still runs.
		db.execSQL("CREATE TABLE tbl_brush (id INTEGER PRIMARY KEY AUTOINCREMENT, opacity INTEGER, brushsize INTEGER, gap FLOAT);"); 
		} catch(Exception e) {e.printStackTrace();}
		
		String BRUSH_TABLE="tbl_brush";
		String[] colnames_brush={"brushsize","opacity","id","gap"};
		Cursor cs=db.query(BRUSH_TABLE, colnames_brush, null, null, null, null, null);
		// Seeds defaults only when the table has no rows, so brush values already stored are kept
		// across launches.
		if(cs.getCount()==0) setBrushValueInit(db, BRUSH_TABLE);
		cs.close(); db.close();
		// Runs after db is closed; readlasttool opens its own connection to the same brushdb
		// database.
		readlasttool();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read later by setcvSize, which runs inside the posted runnable below.
		GlobalParam.ScreenH=dm.heightPixels; GlobalParam.ScreenW=dm.widthPixels;
		
		File file=this.getFilesDir();		
		File newfile = new File(file,"activezoom.txt");
		try
		{
			// The file is written only by the Enable button in activemultidig, so its presence
			// carries that choice into later launches.
			if(newfile.exists())GlobalParam.multitouch_setting=true;else GlobalParam.multitouch_setting=false;
		} catch(Exception e){e.printStackTrace();}
	
		// There is no notify in this code, so wait(3000) on the runnable acts as a plain
		// three-second pause off the main thread. All UI work (dialog, activity starts, finish) is
		// then posted to handler so it runs on the main thread.
		Thread thread=new Thread(new Runnable(){
			public void run() {
	            try {
	                synchronized (this) {wait(3000);}}
	            catch(Exception e) {}
	            handler.post(new Runnable() { public void run() {
	            	 
	            	GlobalParam.clr_bg=-1;
	   	          	GlobalParam.loadImg=false;
	   	          	setcvSize(); 
	   	        	
					File lancefile=magicdoodle.this.getFilesDir();
				File newlancefile = new File(lancefile,"premierlance.txt");
				try
				{
					// The marker is created right after the dialog is shown, because show does not
					// block. The dialog therefore appears only on the first launch, even if
					// neither button is pressed.
					if(newlancefile.exists() == false) 
					{
						activemultidig();
						try 
						{
							newlancefile.createNewFile();
		 					} catch (Exception e){e.printStackTrace();}
					}
					else 
					{			
			// Later launches skip the dialog; finish removes this activity, so Back from
			// CanvasPage does not return to it.
			Intent newdrawPage = new Intent(getApplicationContext(), CanvasPage.class);
			startActivity(newdrawPage);
			finish();
					}
				} catch(Exception e){e.printStackTrace();}
	            }});
	        }});thread.start();
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper.
	 */
	private Handler handler=new Handler();

	/**
	 * Compresses icon to PNG, which is lossless whatever the quality argument, and inserts a row
	 * with only mBitmap set, leaving the other columns null. A null icon writes nothing and insert
	 * errors are printed. The caller opens and closes db.
	 */
	public void saveImgdb(Bitmap icon,SQLiteDatabase db)
	{
		if(icon != null)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, os);
			ContentValues values = new ContentValues();
			values.put("mBitmap", os.toByteArray());
			 
			try
			{
				db.insert(MyDrawings.TABLE_PICTURE_NAME, null, values);
			}
			catch(Exception e) {e.printStackTrace();}
		}
	}
	
	/**
	 * Moves pictures from the private MyDrawings.DATABASE_NAME database into db, the external one.
	 * Rows are copied in query order through saveImgdb, then the source table is dropped and the
	 * private database deleted.
	 */
	private void copydatabase(SQLiteDatabase db)
	{
		//get data from the app's internal database
		SQLiteDatabase db_res= openOrCreateDatabase(MyDrawings.DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String[] colnames={"mBitmap", "id"};
		try
		{
			Cursor cs_rsc=db_res.query(MyDrawings.TABLE_PICTURE_NAME, colnames, null, null, null, null, null);
		 
			// On an empty table moveToFirst leaves isAfterLast true, so the loop body never runs
			// and the drop still happens.
			cs_rsc.moveToFirst();
			while(!(cs_rsc.isAfterLast() ))
			{		
				// Each row's blob is decoded, copied into a new Bitmap, and inserted as a new row
				// that holds only mBitmap. A row whose blob is missing or cannot be decoded holds
				// no picture and is skipped.
				Bitmap bitmap=readImgFromdb(cs_rsc, "mBitmap");
				if(bitmap!=null) saveImgdb(Bitmap.createBitmap(bitmap), db);
				cs_rsc.moveToNext();
			}
			cs_rsc.close();
			// Reached only if every row was read without an exception; a throw inside the loop
			// skips the drop.
			db_res.execSQL("DROP TABLE "+MyDrawings.TABLE_PICTURE_NAME+";");
		}
		catch(Exception e) {e.printStackTrace();}
		
		db_res.close();
		// Sits outside the try, so it runs whenever db_res was opened, whether or not the copy
		// finished.
		deleteDatabase(MyDrawings.DATABASE_NAME);
	}

 
	/**
	 * Returns null when the blob is null (bb.length throws and is caught), when decodeByteArray
	 * cannot decode the bytes, or when the cursor access throws.
	 */
	public Bitmap  readImgFromdb(Cursor c, String field)
	{
		Bitmap bitmap=null;
		try
		{int index=c.getColumnIndex(field);
		byte [] bb=c.getBlob(index);
		bitmap=BitmapFactory.decodeByteArray(bb, 0, bb.length);
		}
		catch(Exception e){e.printStackTrace();}
		return bitmap;
	}
	
	public void progressSetting(String title)
	{
		// The dialog is indeterminate and cannot be cancelled by the user.
		ProgressDialog.show(this, title , "Please Wait...", true,false);
	
		Thread thread=new Thread(new Runnable()
		{
			
		public void run() {
        try {
            synchronized (this) {} }
        catch(Exception e) {	}
        handler.post(new Runnable() { public void run() {
      
        }
		});
		}
		}
		);
		thread.start();

	}

	/**
	 * Fixes the canvas size only for tall, narrow screens. For example, 480x854 passes both tests
	 * and gives curW = min(480, 480) = 480 and curH = 724, while 540x960 fails the width test and
	 * gives 0 and 0.
	 */
	private void setcvSize()
    {
   	 if( GlobalParam.ScreenH > 805 && GlobalParam.ScreenW < 500 )
   	 {
   		 GlobalParam.curW = Math.min(GlobalParam.ScreenW, 480); GlobalParam.curH = 724; 
   	 }
   	 else {GlobalParam.curW = 0; GlobalParam.curH = 0; 
   }
    }
	
    
    /**
     * Shown on the first launch only. Both buttons start CanvasPage and then Ilovedle and finish
     * this activity; they differ only in the multitouch flag and the activezoom.txt marker.
     */
    private void  activemultidig()
    {
		GlobalParam.No_Edit=-1;
		GlobalParam.clr_bg=-1;
		GlobalParam.loadImg=false;
	 	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Activate multitouch for pinch to zoom");
        builder.setMessage("Require parameters to activate multitouch:" + "\n\n - android 2.0 and above" +"\n\n- capacitive screen" +"\n\n" +"\n"+ "Otherwise, the multitouch does not work. Please check out your OS and screen." +"\n\nAnyway, zoom function still works in your device configuration")
               .setPositiveButton("Enable", new DialogInterface.OnClickListener() 
               { 
                   public void onClick(DialogInterface dialog, int whichButton)
        		{ 
               	GlobalParam.multitouch_setting = true;
            		
               	File file=getFilesDir();
           		File newfile=new File(file,"activezoom.txt");
           		
           		// The marker is created before the activities start. If createNewFile throws,
           		// nothing is started and this activity stays open behind the closed dialog.
           		try{newfile.createNewFile();
           		Intent newdrawPage = new Intent(getApplicationContext(), CanvasPage.class);
           		startActivity(newdrawPage);
           		// Started after CanvasPage, so it is the later of the two launches.
           		startActivity(new Intent(magicdoodle.this, Ilovedle.class));
           		finish();}
               	 catch(Exception e) {e.printStackTrace();}
                  dialog.cancel(); dialog.dismiss();
               }
        	 });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// No marker file is written, so the next onCreate also reads multitouch as off.
            	GlobalParam.multitouch_setting = false;
          		Intent newdrawPage = new Intent(getApplicationContext(), CanvasPage.class);
          		startActivity(newdrawPage);
          	 startActivity(new Intent(magicdoodle.this, Ilovedle.class));
          	 			finish();
                dialog.cancel();
                dialog.dismiss();
            }
        });

          AlertDialog alert = builder.create();
          alert.show();
    }
    /**
     * Rebuilds GlobalParam.lastcolor and lastbrush from LastToolsTable in brushdb, creating the
     * table on first use. If no colors are stored, it falls back to a built-in palette and brush
     * 63.
     */
    private void readlasttool()
	{ 	
		String TOOLS_TABLE="LastToolsTable";
		String[] colnames_tools={ "LastCols", "LastBrushes", "id"};

		SQLiteDatabase db = null;
		try {
		db= openOrCreateDatabase(brushdb, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		try{
		db.execSQL("CREATE TABLE LastToolsTable (id INTEGER PRIMARY KEY AUTOINCREMENT , LastCols INTEGER, LastBrushes INTEGER);");} 
				catch(Exception e) 	{	e.printStackTrace();}
		Cursor cs=db.query(TOOLS_TABLE, colnames_tools, null, null, null, null, null);//String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
		
		// Both lists are cleared first, so repeated calls replace their contents instead of
		// appending.
		GlobalParam.lastbrush.clear();GlobalParam.lastcolor.clear();
		int c,p;
		
			if (cs.getCount()>0) {	cs.moveToFirst();
			for(int n=0; n<cs.getCount(); n++)
			{ 	
				// A row with color -1 or brush 0 adds nothing to that list, so the two lists can
				// end up with different lengths.
				c=cs.getInt(cs.getColumnIndex("LastCols"));
				if (c!=-1) GlobalParam.lastcolor.add(c);
				p=cs.getInt(cs.getColumnIndex("LastBrushes"));
				if (p!=0) GlobalParam.lastbrush.add(p);
				cs.moveToNext();
			}}
			// Defaults apply even when rows exist but every color was -1; in that case 63 is
			// appended after any brushes read from those rows.
			if(cs.getCount()==0||GlobalParam.lastcolor.size() ==0 )
			{	
				int[] colselect={0xFFFF8200, 0xFFFFC700,0xFFFFFF00, 0xFFBEFF00, 0xFF62FF00, 0xFF7AFE6C,0xFF00FFEA, 0xFF27C5C6, 0xFF4948FE,
						 0xFF8200FF, 0xFFBE00FF, 0xFFFF00E1,0xFF030303, 0xFFFF0000};
				// Takes the first lastbrushsum*2 palette entries, so lastbrushsum must be at most
				// 7 for this 14-entry array. For example, 5 copies the first 10 colors.
				for(int h = 0; h < CanvasPage.lastbrushsum*2; h++)GlobalParam.lastcolor.add(colselect[h]);
				colselect = null; GlobalParam.lastbrush.add(63);}
			cs.close();
			db.close();
		} catch (Exception e) {	e.printStackTrace();} 
		finally{colnames_tools = null;}
	}

	
    /**
     * Inserts 50 default rows of opacity, brushsize and gap into BRUSH_TABLE. Insert failures are
     * printed per row and the loop continues; the caller closes db.
     */
    static void setBrushValueInit(SQLiteDatabase db, String BRUSH_TABLE )
	{	try
		{
		int PENSUM=50;
		ContentValues values = new ContentValues();	
		for(int x = 0; x < PENSUM; x++)
		{	
			// default opacity, size and gap of each brush
			if(x==0){values.put("opacity",80); values.put("brushsize",25); values.put("gap", -4); }
			// Row x uses case x-1. For x = 0 that is -1, which matches no case, so row 0 keeps the
			// values set just above. Cases 0 to 48 cover rows 1 to 49; for example, x = 5 hits
			// case 4 and stores opacity 65, size 15 and gap 2.9.
			switch(x-1)
			{
			case 0: values.put("opacity",58); values.put("brushsize",21); values.put("gap", 2.1f); break;
			case 1: values.put("opacity",107); values.put("brushsize",17); values.put("gap", 4.3f); break;
			case 2: values.put("opacity",73); values.put("brushsize",27); values.put("gap", 4.3f); break;
			case 3: values.put("opacity",73); values.put("brushsize",30); values.put("gap", 6f); break;  
			case 4: case 7: case 9: case 28: values.put("opacity",65); values.put("brushsize",15); values.put("gap", 2.9f); break;
			case 5: values.put("opacity",100); values.put("brushsize",20); values.put("gap", 9.2f); break;
			case 6: values.put("opacity",58); values.put("brushsize",30); values.put("gap", 15); break;  
			case 8: values.put("opacity",51); values.put("brushsize",20); values.put("gap", 3.6f); break;
			case 10: values.put("opacity",36); values.put("brushsize",30); values.put("gap", 17.1f); break; 
			case 11: values.put("opacity",73); values.put("brushsize",16); values.put("gap", 8.6f); break;
			case 12: values.put("opacity",35); values.put("brushsize",15); values.put("gap", 2.9f); break;
			case 13: values.put("opacity",66); values.put("brushsize",25); values.put("gap", 3.6f); break;  
			case 14: values.put("opacity",73); values.put("brushsize",20); values.put("gap", 3.6f); break;  
			case 15: values.put("opacity",36); values.put("brushsize",30); values.put("gap", 5f); break;
			case 16: values.put("opacity",66); values.put("brushsize",24); values.put("gap", 3.6f); break;  
			case 17: values.put("opacity",120); values.put("brushsize",25); values.put("gap", 12f); break;  
			case 18: case 20: case 21: values.put("opacity",125); values.put("brushsize",15); values.put("gap", 25f); break;
			case 19: values.put("opacity",73); values.put("brushsize",24); values.put("gap", 3.6f); break;
			case 22: case 25: values.put("opacity",125); values.put("brushsize",15); values.put("gap", 25f); break;
			case 23: values.put("opacity",51); values.put("brushsize",22); values.put("gap", 6.4f); break;
			case 24: values.put("opacity",36); values.put("brushsize",30); values.put("gap", 8.6f); break;  
			// A float such as 21f stored in the INTEGER-affinity brushsize column is saved by
			// SQLite as the integer 21, while a non-integral value like 12.7f in case 35 stays a
			// real number.
			case 26: values.put("opacity",44); values.put("brushsize",21f); values.put("gap", 26f); break;
			case 27: values.put("opacity",65); values.put("brushsize",15); values.put("gap", 1f); break;
			case 29: values.put("opacity",100); values.put("brushsize",30); values.put("gap", 25f); break;
			case 30: values.put("opacity",44); values.put("brushsize",31); values.put("gap", 26f); break;  
			case 31: values.put("opacity",65); values.put("brushsize",8); values.put("gap", 2.9f); break; 
			case 32: case 33: values.put("opacity",65); values.put("brushsize",30); values.put("gap", 2.9f); break;  
			case 34: values.put("opacity",44); values.put("brushsize",21f); values.put("gap", 26f); break;
			case 35: values.put("opacity",75); values.put("brushsize",12.7f); values.put("gap", 2f); break;  
			case 36: case 37: case 38: values.put("opacity",30); values.put("brushsize",26); values.put("gap", 3f); break;
			case 39: values.put("opacity",110); values.put("brushsize",26); values.put("gap", 1.5f); break;
			case 40: values.put("opacity",44); values.put("brushsize",16f); values.put("gap", 26f); break;
			case 41: values.put("opacity",44); values.put("brushsize",30); values.put("gap", 25f); break;
			case 42: values.put("opacity",80); values.put("brushsize",30); values.put("gap", 12f); break;
			case 43: values.put("opacity",80); values.put("brushsize",8); values.put("gap", 2f); break;	
			case 44: values.put("opacity",80); values.put("brushsize",8); values.put("gap", 2f); break;
			case 45: values.put("opacity",80); values.put("brushsize",8); values.put("gap", 3f); break;
			case 46: values.put("opacity",30); values.put("brushsize",20); values.put("gap", 4f); break;
			case 47: values.put("opacity",160); values.put("brushsize",3); values.put("gap", 2f); break;  
			case 48: values.put("opacity",20); values.put("brushsize",30); values.put("gap", 8f); break;
			}try {	db.insert(BRUSH_TABLE, null, values);values.clear();} 
		    catch(Exception e) {	e.printStackTrace();}
		}	 
		} catch(Exception e) {	e.printStackTrace();}	
		
    }
    
    @Override
    protected void onDestroy() {
      super.onDestroy();
    }
	
}

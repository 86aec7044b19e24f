/*
 * Activity that browses external storage, listing entries whose names have no extension or end in
 * .gp3, .gp4, .gp5 or .mp3. init(File) rebuilds fileList, sorts it, inflates one row per entry,
 * and records the shown directory in currentpath and in the "fileSetting" preferences so the next
 * launch reopens it. Tapping a row calls init again for a directory or passes the full path to
 * clickProess for a file. The up and home buttons call init with the parent or the storage root.
 * windowsHW.instance runs first so screen sizes are cached.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.guitar.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExport extends Activity{
	private SharedPreferences fileSetting;
	private TextView currentDirectoryTextView;
	/**
	 * Matched with equals, so case matters and the leading dot is part of each entry: "song.GP5"
	 * does not match.
	 */
	public String[] fileListString = {".gp3",".gp4",".gp5",".mp3"};
	/**
	 * Set at the end of each init; row clicks build their paths from it.
	 */
	private String currentpath;
	private String filePath = "";
	private List<Item> fileList = new ArrayList<Item>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		windowsHW.instance(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_export);
		fileSetting = getSharedPreferences("fileSetting", MODE_PRIVATE);
		filePath = fileSetting.getString("filePath", "");
		currentDirectoryTextView = (TextView) findViewById(R.id.fileExport_currentDirectory);
		File f = Environment.getExternalStorageDirectory();
		File gtpfFile =new File(filePath);
		// On first launch filePath is "", which does not exist, so browsing starts at the storage
		// root; the same happens when the saved folder was removed.
		if (!gtpfFile.exists()) {
			gtpfFile=new File(f.getAbsolutePath());
		}

		Button btup = (Button)findViewById(R.id.fileExport_upButton);
		btup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Parent is taken from the displayed path, e.g. "/storage/emulated/0/Music" gives
				// "/storage/emulated/0". When the only slash is at index 0, as in "/storage", the
				// click does nothing, so "/" is never opened.
				String folder = currentDirectoryTextView.getText().toString();
				int lastIndex = folder.lastIndexOf("/");
				if(lastIndex!=0){
					String str = folder.substring(0, lastIndex);
	         	    File filef = new File(str);
	         	    init(filef);
				}
			}
		});
		Button indexDirectoryButton = (Button)findViewById(R.id.fileExport_home);
		indexDirectoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File f = Environment.getExternalStorageDirectory();
				File gtpfFile =new File(f.getAbsolutePath());
				init(gtpfFile);
			}
		});
		init(gtpfFile);
	}
	
	public void init(File myfile){
		// When storage is not mounted, the list, the rows and the saved path are all left as they
		// were.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			fileList.clear();
			FilenameFilter filter = new FilenameFilter() {
			    @Override
			    public boolean accept(File dir, String filename) {
			    	boolean présent = false;
			        // A dot after the first character demands a listed extension. Names with no
			        // dot, or with a dot only at index 0, are always accepted: "tabs" and ".cache"
			        // pass, while "notes.txt" and a folder named "Music.old" are rejected.
			        if (filename.lastIndexOf('.')>0) 
			        {
			            int lastIndex = filename.lastIndexOf('.');
			            String str = filename.substring(lastIndex);
						for (int fs = 0; fs<fileListString.length; fs++) {
							if (str.equals(fileListString[fs])) présent=true;
						}
			        }else{
			        	new File(dir, filename);
		            	présent=true;
			        }
			        return présent;
			    }
			};
			String[] fListString = myfile.list(filter);
			// 目录不可读时按空目录处理
			if (fListString == null) {
				fListString = new String[0];
			}
			for (int i = 0; i <fListString.length; i++) {
				File sel = new File(myfile,fListString[i]);
				// Entries start with the folder icon; only non-directories with a listed extension
				// switch to the song icon, so extensionless files keep the folder icon.
				int drawableID =R.drawable.file_folder_light; 
				boolean canRead = sel.canRead();
				 if (!sel.isDirectory()) {
					 int lastIndex = sel.getAbsolutePath().lastIndexOf('.');
					 if (lastIndex >= 0) {
						 String str = sel.getAbsolutePath().substring(lastIndex);
						for (int fs = 0; fs<fileListString.length; fs++) {
							if (str.equals(fileListString[fs])) drawableID =R.drawable.file_song_icon;
						}
					 }
				}
				 fileList.add(i, new Item(fListString[i],drawableID,canRead));
			}
			if (fileList.size()==0) {
				// With nothing listed, a single text row with icon -1 is shown instead, and no
				// sort is needed.
				fileList.add(0, new Item("没有找到相关文件",-1,true));
			}else{
				Collections.sort(fileList, new ItemFileNameComparator()); 
			}
			LinearLayout fileLinearLayout = (LinearLayout) findViewById(R.id.fileExport_LinearLayout);
			// Old rows are removed first so the layout mirrors the rebuilt fileList exactly.
			fileLinearLayout.removeAllViews();
			for (int i = 0; i < fileList.size(); i++) {
				LayoutInflater fileInflater = getLayoutInflater();
				View fileItemview = fileInflater.inflate(R.layout.file_list_item, null);
				fileLinearLayout.addView(fileItemview);
				final TextView file_name= (TextView)fileItemview.findViewById(R.id.file_name);
				file_name.setText(fileList.get(i).fileString);
				ImageView file_img= (ImageView)fileItemview.findViewById(R.id.file_img);
				file_img.setImageResource(fileList.get(i).icon);
				// Each listener keeps its own index and reads fileList at click time, which still
				// matches because fileList changes only in the next init.
				final int fid = i;
				final LinearLayout search_song_LinearLayout= (LinearLayout)fileItemview.findViewById(R.id.search_song_LinearLayout);
				search_song_LinearLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Item.toString supplies the entry name, and currentpath already holds the
						// directory these rows came from.
						final String folder = currentpath + "/"+ fileList.get(fid);
						try {
							File filef = new File(folder);
							if (filef.isDirectory()) {
								init(filef);
							}else{
								clickProess(folder);
							}
							// Marks the tapped row; a directory tap rebuilds all rows, so only
							// file taps leave the highlight visible.
							search_song_LinearLayout.setBackgroundColor(Color.rgb(113, 145, 192));
							file_name.setTextColor(Color.WHITE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			currentpath = myfile.getPath();
			// Persisted so onCreate reopens this directory next time.
			fileSetting.edit().putString("filePath", currentpath).commit();
			currentDirectoryTextView.setText(myfile.getPath());
		}
	}
	/**
	 * Orders rows by lowercased names, so "b.gp5" sorts after "A.gp5".
	 */
	private class ItemFileNameComparator implements Comparator<Item>{
		public int compare(Item lhs, Item rhs) {  
	    return lhs.fileString.toLowerCase().compareTo(rhs.fileString.toLowerCase());  
		}
    }

	/**
	 * One row's data: the entry name and the drawable id for its icon.
	 */
	private class Item {
		public String fileString;
		public int icon;
		public Item(String file, Integer icon, boolean canRead){
			this.fileString = file;
			this.icon = icon;
		}
		public String toString(){
			return fileString;
		}
	}
	/**
	 * Receives the full path of a tapped non-directory; it does nothing here and is public so
	 * subclasses can override it.
	 */
	public void clickProess(String fileName){
		
	}
}

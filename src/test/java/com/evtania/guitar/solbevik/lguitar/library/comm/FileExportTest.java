/*
 * Runs the file browser screen on Robolectric's external storage, with a songs folder holding a
 * subfolder and files of several kinds, and walks it by clicking rows and the up and home buttons.
 * The helpers read the screen back: rows gives the name text of each row in order, row finds a row
 * by that name, and folder gives the shown path. The last part finishes the screen and starts it
 * again through the same host, so it relies on the folder being kept between starts.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.tuner.AppHost;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileExportTest {

	private static List<String> rows(Activity browser) {
		ViewGroup list = (ViewGroup) browser.findViewById(R.id.fileExport_LinearLayout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
		}
		return names;
	}

	private static View row(Activity browser, String name) {
		ViewGroup list = (ViewGroup) browser.findViewById(R.id.fileExport_LinearLayout);
		// A name that is not listed gives index -1, for which getChildAt returns null, and the
		// click that follows then throws.
		return list.getChildAt(rows(browser).indexOf(name));
	}

	private static String folder(Activity browser) {
		return ((TextView) browser.findViewById(R.id.fileExport_currentDirectory)).getText().toString();
	}

	@Test
	public void listsFoldersAndTabsGoesUpAndHomeAndRemembersTheFolder() throws Exception {
		File home = Environment.getExternalStorageDirectory();
		File songs = new File(home, "songs");
		new File(songs, "Blues").mkdirs();
		for (String name : new String[] { "b.mp3", "A.gp5", "c.gp3", "d.gp4", "notes.txt", "e.GP5" }) {
			new File(songs, name).createNewFile();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExport.class);
		AppHost host = new AppHost();
		Activity browser = host.start(intent, Duration.ofMillis(200));
		// A first start shows the external storage root.
		assertEquals(home.getPath(), folder(browser));

		row(browser, "songs").performClick();
		assertEquals(songs.getPath(), folder(browser));
		// Rows sort without regard to case, with the folder among the files (b.mp3, Blues, c.gp3),
		// and notes.txt and e.GP5 are left out.
		assertEquals(Arrays.asList("A.gp5", "b.mp3", "Blues", "c.gp3", "d.gp4"), rows(browser));
		ImageView icon = (ImageView) row(browser, "A.gp5").findViewById(R.id.file_img);
		assertEquals(R.drawable.file_song_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon = (ImageView) row(browser, "Blues").findViewById(R.id.file_img);
		assertEquals(R.drawable.file_folder_light, shadowOf(icon.getDrawable()).getCreatedFromResId());

		row(browser, "Blues").performClick();
		assertEquals(new File(songs, "Blues").getPath(), folder(browser));
		// An empty folder shows one placeholder row whose text says no matching files were found.
		assertEquals(Arrays.asList("没有找到相关文件"), rows(browser));
		browser.findViewById(R.id.fileExport_upButton).performClick();
		assertEquals(songs.getPath(), folder(browser));

		// The next start opens the last folder; home goes back to the top.
		browser.finish();
		browser = host.start(intent, Duration.ofMillis(200));
		assertEquals(songs.getPath(), folder(browser));
		browser.findViewById(R.id.fileExport_home).performClick();
		assertEquals(home.getPath(), folder(browser));
	}
}

/*
 * Robolectric tests of the recordings list. The piano screen's My files entry is clicked, and the
 * Intent it starts opens a RecordsWindow. The tests check the list's size and the MediaPlayer made
 * for a tap.
 */
package com.belsatra.pianonew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordsWindowTest {

	private ListView openMyFiles() {
		Activity piano = Robolectric.buildActivity(PianoActivity.class).setup().get();
		ArrayList<View> found = new ArrayList<>();
		piano.getWindow().getDecorView().findViewsWithText(found, "My files",
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent intent = shadowOf(piano).getNextStartedActivity();
		return Robolectric.buildActivity(RecordsWindow.class, intent).setup().get().getListView();
	}

	@Test
	public void listsRecordingsAndPlaysTheTappedOne() throws Exception {
		File input = new File(Environment.getExternalStorageDirectory(), "PianoNew/input");
		input.mkdirs();
		String[] names = { "record_1.wav", "record_2.wav" };
		for (String name : names) {
			// Empty files are enough, because the MediaPlayer shadow uses the 1000 ms duration and
			// zero prepare delay registered for the path below.
			new File(input, name).createNewFile();
		}
		String path = new File(input, names[1]).getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects each shadow player as it is made; the player for the tap is the first.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});

		ListView list = openMyFiles();
		assertEquals(2, list.getCount());
		// listFiles gives no fixed order, so the row to tap is found by its name.
		int position = names[1].equals(list.getItemAtPosition(0)) ? 0 : 1;
		list.performItemClick(null, position, position);
		assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void opensEmptyWithoutRecordings() {
		// With no recordings made in this test, the list has no rows.
		assertEquals(0, openMyFiles().getCount());
	}
}

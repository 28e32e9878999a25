/*
 * Builds a list of the .wav files in the recordings folder and plays the tapped one with a
 * MediaPlayer. onCreate fills records and the adapter's names in the same order, so a list
 * position indexes both. Each tap releases the previous player before making a new one, and
 * onDestroy releases the last one.
 */
package com.belsatra.pianonew;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belsatra.pianonew.utils.RecordingFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the recordings in PianoNew/input and plays the one tapped.
 */
public class RecordsWindow extends ListActivity {
	/**
	 * Kept in the same order as the names shown, so onListItemClick can find a file by its list
	 * position.
	 */
	private final ArrayList<File> records = new ArrayList<>();
	private MediaPlayer player = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<>();
		File[] files = new File(new RecordingFile().getFolderPath("PianoNew", "input"))
				.listFiles();
		// listFiles gives null when the folder can't be listed, and the list then shows empty.
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".wav")) {
					records.add(file);
					names.add(file.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Only one recording plays at a time, because the old player is released before a new one
		// is made.
		stopPlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(records.get(position).getAbsolutePath());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlayer();
	}
}

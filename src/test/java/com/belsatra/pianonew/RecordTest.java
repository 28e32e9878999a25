/*
 * Robolectric tests of recording from the microphone. A shadow AudioRecord source feeds three
 * known samples and the record button is toggled. The tests then check the WAV left in
 * PianoNew/input byte by byte, along with the timer text, button drawables, toasts, the released
 * recorder and the deleted raw temp file.
 */
package com.belsatra.pianonew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	/**
	 * As little-endian bytes these are 34 12 FE FF 07 00, 6 bytes of data.
	 */
	private static final short[] SAMPLES = { 0x1234, -2, 7 };
	private final File appFolder = new File(Environment.getExternalStorageDirectory(), "PianoNew");
	private Activity piano;
	private AudioRecord recorder;

	/**
	 * A real sleep lets work off the main thread go on; idling the main looper then runs whatever
	 * was posted to it.
	 */
	private void waitFor(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int drawableOf(int id) {
		return shadowOf(((ImageView) piano.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Makes the microphone give SAMPLES once, then silence, each later read taking readMs.
	 */
	private void useMicrophone(final long readMs) {
		final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
			// Only the first read returns data, so every recording holds exactly SAMPLES whatever
			// its length.
			private boolean given = false;

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				if (given) {
					try {
						Thread.sleep(readMs);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return 0;
				}
				given = true;
				System.arraycopy(SAMPLES, 0, buffer, offset, SAMPLES.length);
				return SAMPLES.length;
			}
		};
		// Keeps the recorder that the code under test made, so the tests can check it was
		// released.
		ShadowAudioRecord.setSourceProvider(audioRecord -> {
			recorder = audioRecord;
			return source;
		});
		ShadowToast.reset();
	}

	private void waitForSavedToast() throws InterruptedException {
		// Polls for up to 3 s (30 × 100 ms) until a second toast has shown, then expects it to be
		// the save message.
		for (int i = 0; i < 30 && ShadowToast.shownToastCount() < 2; i++) {
			waitFor(100);
		}
		assertEquals("File has been saved successfully", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Records for two seconds; returns the WAV file made.
	 */
	private File record() throws Exception {
		useMicrophone(0);
		piano.findViewById(R.id.record).performClick();
		assertEquals(R.drawable.on, drawableOf(R.id.record));
		TextView time = piano.findViewById(R.id.rectime);
		// The timer reads 00:01 at 1.5 s and 00:02 at 2.5 s, so it counts whole seconds.
		waitFor(1500);
		assertEquals("00:01", time.getText().toString());
		waitFor(1000);
		assertEquals("00:02", time.getText().toString());
		piano.findViewById(R.id.record).performClick();
		assertEquals(R.drawable.off, drawableOf(R.id.record));
		waitForSavedToast();
		assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
		assertFalse(new File(appFolder, "record_temp.raw").exists());
		File[] wavs = new File(appFolder, "input").listFiles();
		assertEquals(1, wavs.length);
		return wavs[0];
	}

	@Test
	public void recordsMicrophoneToWavAndReplacesTheLast() throws Exception {
		piano = Robolectric.buildActivity(PianoActivity.class).setup().get();
		File first = record();
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(first.toPath()))
				.order(ByteOrder.LITTLE_ENDIAN);
		// The header fields match WavWriter for 8000 Hz 16-bit mono: RIFF size 36 + 6, byte rate
		// 16000, block 2 and data size 6, followed by the samples.
		assertEquals(44 + 6, wav.capacity());
		assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
		assertEquals(36 + 6, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
		assertEquals(16, wav.getInt(16));
		assertEquals(1, wav.getShort(20)); // PCM
		assertEquals(1, wav.getShort(22)); // mono
		assertEquals(8000, wav.getInt(24));
		assertEquals(16000, wav.getInt(28)); // bytes per second
		assertEquals(2, wav.getShort(32)); // bytes per sample
		assertEquals(16, wav.getShort(34));
		assertEquals("data", new String(wav.array(), 36, 4, "US-ASCII"));
		assertEquals(6, wav.getInt(40));
		assertArrayEquals(new byte[] { 0x34, 0x12, -2, -1, 7, 0 },
				Arrays.copyOfRange(wav.array(), 44, 50));

		// record() again expects exactly one WAV in the folder, so the first one is gone. The
		// names differ because the two recordings start more than a second apart.
		File second = record();
		assertNotEquals(first.getName(), second.getName());
	}

	@Test
	public void savingIsReportedOnceTheLastSlowReadIsWritten() throws Exception {
		piano = Robolectric.buildActivity(PianoActivity.class).setup().get();
		// Each read after the first takes 1.5 s, so the stop comes while a read is in progress,
		// and the save must wait for it.
		useMicrophone(1500);
		piano.findViewById(R.id.record).performClick();
		waitFor(100);
		piano.findViewById(R.id.record).performClick();
		waitForSavedToast();
		assertNull(piano.findViewById(R.id.record).getAnimation());
	}

	@Test
	public void leavingWhileRecordingStopsTheMicrophoneAndSaves() throws Exception {
		ActivityController<PianoActivity> controller =
				Robolectric.buildActivity(PianoActivity.class).setup();
		piano = controller.get();
		useMicrophone(0);
		piano.findViewById(R.id.record).performClick();
		waitFor(200);
		controller.pause().stop().destroy();
		// Gives the stopped recording time to be saved after the activity is destroyed.
		waitFor(1500);
		assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
		assertEquals(1, new File(appFolder, "input").listFiles().length);
	}
}

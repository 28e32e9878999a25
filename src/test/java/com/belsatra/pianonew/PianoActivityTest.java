/*
 * Robolectric tests of the piano screen: window setup and the loading overlay, key touches checked
 * against the SoundPool shadow and drawn pixels, scrolling by seek bar and arrows, the timed
 * automatic melody, and release on leaving. openPianoScreen builds a fresh activity through
 * setup() before each test. The helpers turn key numbers into raw resources and fetch the view's
 * sound pool.
 */
package com.belsatra.pianonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belsatra.pianonew.entity.PianoKey.KeyColor;
import com.belsatra.pianonew.entity.PianoKey.KeyShape;
import com.belsatra.pianonew.listener.PianoListener;
import com.belsatra.pianonew.view.PianoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * At mdpi a dp is a pixel, so the view is at most 800 px wide and 480 px high. A keyboard of 52
 * white keys, each a sixth of the view's height, is then expected to be wider than the view, which
 * barAndArrowsScrollTheKeyboard checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PianoActivityTest {
	private ActivityController<PianoActivity> controller;
	private PianoActivity piano;
	private PianoView pianoView;
	private SeekBar seekBar;

	@Before
	public void openPianoScreen() {
		controller = Robolectric.buildActivity(PianoActivity.class).setup();
		piano = controller.get();
		pianoView = piano.findViewById(R.id.pv);
		seekBar = piano.findViewById(R.id.sb);
	}

	/**
	 * Uses the same name lookup as PianoView, so sound(40) is the resource that key 40 loads.
	 */
	private int sound(int keyNumber) {
		return piano.getResources().getIdentifier("key_" + keyNumber, "raw",
				piano.getPackageName());
	}

	private AnimationDrawable circle() {
		return (AnimationDrawable) ((ImageView) piano.findViewById(R.id.circle)).getDrawable();
	}

	private SoundPool pool() throws Exception {
		return StartApp.soundPool(piano);
	}

	@Test
	public void opensLandscapeFullScreenAndLoadsSounds() throws Exception {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, piano.getRequestedOrientation());
		assertTrue((piano.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(piano.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		View loading = piano.findViewById(R.id.Loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(circle().isRunning());

		StartApp.loadSounds(piano);
		assertEquals(View.GONE, loading.getVisibility());
		assertFalse(circle().isRunning());
	}

	@Test
	public void failedLoadHidesOverlayAndTells() throws Exception {
		// Sound 2 fails after sound 1 has loaded, so the error path runs with loading partly done.
		shadowOf(pool()).notifyResourceLoaded(sound(1), true);
		shadowOf(pool()).notifyResourceLoaded(sound(2), false);
		assertEquals(View.GONE, piano.findViewById(R.id.Loading).getVisibility());
		assertEquals("loadPianoMusicError", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * y is 5 px above the bottom, below the black keys' 3/5 height, so only white keys are hit. x
	 * is in view coordinates.
	 */
	private void touch(int action, float x) {
		pianoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x,
				pianoView.getHeight() - 5, 0));
	}

	/**
	 * Draws the whole keyboard into a bitmap of its full width and reads it at keyboard x with no
	 * scroll, unlike touch.
	 */
	private int pixel(float x) {
		Bitmap bitmap = Bitmap.createBitmap(pianoView.getPianoWidth(), pianoView.getHeight(),
				Bitmap.Config.ARGB_8888);
		pianoView.draw(new Canvas(bitmap));
		return bitmap.getPixel((int) x, pianoView.getHeight() - 5);
	}

	/**
	 * Native graphics makes draw produce real pixels for pixel() to read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void touchedKeySoundsAndShowsPressed() throws Exception {
		StartApp.loadSounds(piano);
		final ArrayList<Object> heard = new ArrayList<>();
		pianoView.setPianoListener(new PianoListener() {
			@Override
			public void onPianoInit() {
			}

			@Override
			public void onPianoKeyClick(KeyColor keyColor, KeyShape keyShape, int group,
					int index) {
				heard.add(keyColor + " " + keyShape + " " + group + " " + index);
			}
		});
		// Scrolling to the middle first checks that touches add the scroll offset. 23.5 widths is
		// the middle of the 24th white key: 2 keys in group 0 and 21 in groups 1 to 3 come before
		// C4.
		seekBar.setProgress(50);
		// C4 is the 24th white key.
		float c4 = pianoView.getPianoWidth() / 52f * 23.5f;
		touch(MotionEvent.ACTION_DOWN, c4 - pianoView.getScrollX());
		assertTrue(shadowOf(pool()).wasResourcePlayed(sound(40)));
		// Group 4, index 0 is C4, and its right neighbour C#4 is black.
		assertEquals("[WHITE NOTCH_RIGHT 4 0]", heard.toString());
		assertTrue(pixel(c4) != Color.WHITE);
		touch(MotionEvent.ACTION_UP, c4 - pianoView.getScrollX());
		assertEquals(Color.WHITE, pixel(c4));
	}

	@Test
	public void barAndArrowsScrollTheKeyboard() {
		int hidden = pianoView.getPianoWidth() - pianoView.getLayoutWidth();
		assertTrue(hidden > 0);
		seekBar.setProgress(100);
		assertEquals(hidden, pianoView.getScrollX());
		seekBar.setProgress(0);
		assertEquals(0, pianoView.getScrollX());

		// For example, an 800 px view over a 4160 px keyboard gives a step of 19. The loop then
		// adds five clicks, 114 in all, and the bar must still read 100.
		int step = pianoView.getLayoutWidth() * 100 / pianoView.getPianoWidth();
		View right = piano.findViewById(R.id.iv_right_arrow);
		right.performClick();
		assertEquals(step, seekBar.getProgress());
		// Matches PianoView.scroll: the hidden px times the progress, divided by 100.
		assertEquals(hidden * step / 100, pianoView.getScrollX());
		for (int i = 0; i < 100 / step; i++) {
			right.performClick();
		}
		assertEquals(100, seekBar.getProgress());
		piano.findViewById(R.id.iv_left_arrow).performClick();
		assertEquals(100 - step, seekBar.getProgress());
		for (int i = 0; i < 100 / step; i++) {
			piano.findViewById(R.id.iv_left_arrow).performClick();
		}
		assertEquals(0, seekBar.getProgress());
	}

	@Test
	public void musicButtonPlaysTheMelodyInTime() throws Exception {
		StartApp.loadSounds(piano);
		// Twinkle, Twinkle, Little Star from C4 (key 40): the piano's key numbers.
		int[] melody = { 40, 40, 47, 47, 49, 49, 47, 45, 45, 44, 44, 42, 42, 40, 47, 47, 45, 45,
				44, 44, 42, 47, 47, 45, 45, 44, 44, 42, 40, 40, 47, 47, 49, 49, 47, 45, 45, 44,
				44, 42, 42, 40 };
		// Notes last 500 ms, and every seventh note 1000 ms. 50 ms before a note ends, the next
		// note must not have played yet, and 50 ms later it must have.
		piano.findViewById(R.id.iv_music).performClick();
		for (int i = 0; i < melody.length; i++) {
			assertTrue("note " + i, shadowOf(pool()).wasResourcePlayed(sound(melody[i])));
			assertTrue(piano.musicPlaying);
			// Clearing lets the next check see only the sounds played after this note.
			shadowOf(pool()).clearPlayed();
			long duration = i % 7 == 6 ? 1000 : 500;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration - 50));
			if (i + 1 < melody.length) {
				assertFalse(shadowOf(pool()).wasResourcePlayed(sound(melody[i + 1])));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertFalse(piano.musicPlaying);
	}

	@Test
	public void musicButtonStopsTheMelodyAndStartsItAgain() throws Exception {
		StartApp.loadSounds(piano);
		View music = piano.findViewById(R.id.iv_music);
		music.performClick();
		// At 700 ms the second note is sounding. Stopping then must drop all pending notes, so the
		// third note (key 47) never plays in the next 30 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		music.performClick();
		assertFalse(piano.musicPlaying);
		shadowOf(pool()).clearPlayed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(shadowOf(pool()).wasResourcePlayed(sound(47)));
		// Starting again plays from the first note, key 40.
		music.performClick();
		assertTrue(piano.musicPlaying);
		assertTrue(shadowOf(pool()).wasResourcePlayed(sound(40)));
	}

	@Test
	public void leavingReleasesTheSounds() throws Exception {
		// Destroying the activity must leave it with no sound pool.
		controller.pause().stop().destroy();
		assertNull(pool());
	}
}

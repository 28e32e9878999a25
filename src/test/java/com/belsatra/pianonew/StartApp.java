/*
 * Renders the piano screen to a PNG after taking the same splash-to-piano path as the round-trip
 * test. Play is clicked, and the intent it starts builds PianoActivity. Every key sound is then
 * marked loaded through the shadow SoundPool, and the window's decor view is drawn into an ARGB
 * bitmap. Native graphics mode makes the drawing real pixels, and the fixed landscape mdpi
 * qualifiers give the screen a known size.
 */
package com.belsatra.pianonew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.View;

import com.belsatra.pianonew.view.PianoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app as Android would, under Robolectric: SplashActivity, a tap on Play, the key
 * sounds loaded (the host's part), and a picture of the piano screen in target/piano.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.play).performClick();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		Activity piano = Robolectric.buildActivity(PianoActivity.class, intent).setup().get();
		loadSounds(piano);
		View decor = piano.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/piano.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The host's part: reports each key sound of the piano screen as loaded.
	 */
	static void loadSounds(Activity piano) throws Exception {
		SoundPool pool = soundPool(piano);
		// Keys run from 1 to 88 inclusive; a number with no raw resource gets identifier 0 from
		// getIdentifier, and that is still reported.
		for (int number = 1; number <= 88; number++) {
			shadowOf(pool).notifyResourceLoaded(piano.getResources().getIdentifier(
					"key_" + number, "raw", piano.getPackageName()), true);
		}
	}

	/**
	 * @return the SoundPool of the piano screen's keyboard, null once released
	 */
	static SoundPool soundPool(Activity piano) throws Exception {
		// The field is found by its name, soundPool, so renaming it in PianoView makes this throw
		// NoSuchFieldException.
		Field field = PianoView.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(piano.findViewById(R.id.pv));
	}
}

/*
 * Drives the round trip between the two screens under Robolectric. A click on Play must start
 * PianoActivity. Back on the piano must restart SplashActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finish the piano. Back on the splash must finish it.
 */
package com.belsatra.pianonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void playOpensPianoAndBackReturns() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.play).performClick();
		Intent toPiano = shadowOf(splash).getNextStartedActivity();
		assertEquals(PianoActivity.class.getName(), toPiano.getComponent().getClassName());

		// The piano is built from the captured intent, so whatever the splash put into it reaches
		// the piano's onCreate.
		Activity piano = Robolectric.buildActivity(PianoActivity.class, toPiano).setup().get();
		piano.onBackPressed();
		Intent back = shadowOf(piano).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(piano.isFinishing());

		splash.onBackPressed();
		assertTrue(splash.isFinishing());
	}
}

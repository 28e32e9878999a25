package com.belsatra.pianonew.listener;

/**
 * Hears when PianoView.autoPlay starts and ends, on the main thread.
 */
public interface AutoPlayListener {
	/**
	 * Called before the first note plays.
	 */
	void onAutoPlayStart();

	/**
	 * Called after the last note has been released.
	 */
	void onAutoPlayEnd();
}

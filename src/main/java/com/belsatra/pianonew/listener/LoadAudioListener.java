package com.belsatra.pianonew.listener;

/**
 * Hears how the key sounds of a PianoView load, on the main thread.
 */
public interface LoadAudioListener {
	/**
	 * Called before the first sound is loaded.
	 */
	void onLoadStart();

	/**
	 * Called when all sounds have loaded.
	 */
	void onLoadFinish();

	/**
	 * Called once when a sound fails to load.
	 * 
	 * @param exception what failed
	 */
	void onLoadError(Exception exception);

	/**
	 * Called after each sound has loaded.
	 * 
	 * @param progress the share of the sounds loaded so far, 0 to 100
	 */
	void onLoadProgress(int progress);
}

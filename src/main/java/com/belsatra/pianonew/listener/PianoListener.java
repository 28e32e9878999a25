package com.belsatra.pianonew.listener;

import com.belsatra.pianonew.entity.PianoKey.KeyColor;
import com.belsatra.pianonew.entity.PianoKey.KeyShape;

/**
 * Hears about the keyboard of a PianoView, on the main thread.
 */
public interface PianoListener {
	/**
	 * The keys exist; their sounds start loading next.
	 */
	void onPianoInit();

	/**
	 * A key was touched and its sound played.
	 * 
	 * @param keyColor colour of the key
	 * @param keyShape outline of the key
	 * @param group group of the key: 0 for A0 to B0, 1 to 7 for C to B, 8 for C8
	 * @param index index of the key among the keys of its colour in its group
	 */
	void onPianoKeyClick(KeyColor keyColor, KeyShape keyShape, int group, int index);
}

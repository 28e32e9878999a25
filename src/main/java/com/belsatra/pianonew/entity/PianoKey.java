/*
 * Holds the fixed facts of one key, which PianoView's constructor sets once. It also holds the
 * state PianoView changes later: area is set in onSizeChanged, soundId when the sounds load, and
 * pressed as the key is pressed and released.
 */
package com.belsatra.pianonew.entity;

import android.graphics.Rect;

/**
 * One key of the 88-key keyboard.
 */
public class PianoKey {
	public enum KeyColor {
		WHITE, BLACK
	}

	/**
	 * The outline a key shows: a white key is notched where a black neighbour covers it. Black
	 * keys, and a white key without black neighbours, are plain.
	 */
	public enum KeyShape {
		PLAIN, NOTCH_LEFT, NOTCH_RIGHT, NOTCH_BOTH
	}

	public final KeyColor keyColor;
	public final KeyShape keyShape;
	/**
	 * 0 for A0 to B0, 1 to 7 for the octaves C to B, 8 for C8.
	 */
	public final int group;
	/**
	 * Index among the keys of the same colour in the group.
	 */
	public final int index;
	/**
	 * The raw resource of the key's sound, and its id once loaded into a SoundPool.
	 */
	public final int soundResId;
	/**
	 * Set by PianoView.loadSounds, and 0 until then.
	 */
	public int soundId;
	/**
	 * Where the key lies on the whole keyboard, set once the view's size is known.
	 */
	public final Rect area = new Rect();
	/**
	 * While this is true the key is drawn in the pressed colour; touches and automatic play set
	 * it.
	 */
	public boolean pressed = false;

	public PianoKey(KeyColor keyColor, KeyShape keyShape, int group, int index, int soundResId) {
		this.keyColor = keyColor;
		this.keyShape = keyShape;
		this.group = group;
		this.index = index;
		this.soundResId = soundResId;
	}
}

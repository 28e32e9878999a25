/*
 * A value that PianoView.playNote matches against its keys by colour, group and index, to find
 * which key to press and for how long.
 */
package com.belsatra.pianonew.entity;

import com.belsatra.pianonew.entity.PianoKey.KeyColor;

/**
 * One note of an automatic performance: the index-th key of a colour in a group, held for a
 * duration.
 */
public class PianoNote {
	public final KeyColor keyColor;
	public final int group;
	public final int index;
	/**
	 * How long the key sounds and shows pressed, in ms.
	 */
	public final int durationMs;

	public PianoNote(KeyColor keyColor, int group, int index, int durationMs) {
		this.keyColor = keyColor;
		this.group = group;
		this.index = index;
		this.durationMs = durationMs;
	}
}

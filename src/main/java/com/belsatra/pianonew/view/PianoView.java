/*
 * Draws the 88 keys side by side, white keys first and black keys over them, and turns touches
 * into played sounds. The constructor makes the keys. The first layout with a height sizes them,
 * calls onPianoInit and loads one SoundPool sound per key, so pianoListener and loadAudioListener
 * must be set before layout. A touch maps its pointer to the key under it, held in touchedKeys
 * until that pointer lifts. autoPlay chains the notes on a main-thread Handler, one delayed
 * release per note.
 */
package com.belsatra.pianonew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.belsatra.pianonew.entity.PianoKey;
import com.belsatra.pianonew.entity.PianoKey.KeyColor;
import com.belsatra.pianonew.entity.PianoKey.KeyShape;
import com.belsatra.pianonew.entity.PianoNote;
import com.belsatra.pianonew.listener.AutoPlayListener;
import com.belsatra.pianonew.listener.LoadAudioListener;
import com.belsatra.pianonew.listener.PianoListener;

import java.util.ArrayList;

/**
 * The 88-key keyboard, A0 to C8. It is wider than the screen and scrolls horizontally; a touched
 * key plays its sound (res/raw/key_1 to key_88) and shows pressed until released. The sounds load
 * once the keys have their size and the listeners are set.
 */
public class PianoView extends View {
	private static final int KEY_COUNT = 88;
	private static final int WHITE_KEY_COUNT = 52;
	private static final int PRESSED_COLOR = 0xFF64B5F6;
	/**
	 * Which semitones of an octave, counted from C, are black keys.
	 */
	private static final boolean[] BLACK_SEMITONES = { false, true, false, true, false, false,
			true, false, true, false, true, false };
	private final ArrayList<PianoKey> keys = new ArrayList<>();
	/**
	 * The key each touching pointer holds down, by pointer id.
	 */
	private final SparseArray<PianoKey> touchedKeys = new SparseArray<>();
	private final Paint paint = new Paint();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PianoListener pianoListener;
	private AutoPlayListener autoPlayListener;
	private LoadAudioListener loadAudioListener;
	private SoundPool soundPool = null;
	/**
	 * Passed to SoundPool.Builder in loadSounds, so setSoundPoolMaxStream only counts when called
	 * before the first layout.
	 */
	private int maxStream = 1;
	private int loadedCount = 0;
	/**
	 * Once this is set, later load completions are ignored, so onLoadError is reported once and
	 * onLoadFinish never.
	 */
	private boolean loadFailed = false;
	private int whiteKeyWidth = 0;

	public PianoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int group = 0;
		int[] indexes = new int[2];
		for (int number = 1; number <= KEY_COUNT; number++) {
			// A0 is key 1 and C4 key 40: number + 8 counts semitones from C0.
			if ((number + 8) / 12 != group) {
				group = (number + 8) / 12;
				indexes = new int[2];
			}
			KeyColor color = isBlack(number) ? KeyColor.BLACK : KeyColor.WHITE;
			KeyShape shape = KeyShape.PLAIN;
			if (color == KeyColor.WHITE) {
				// The first and last keys have no neighbour on one side. For example, for key 40
				// (C4), key 39 is white and key 41 black, so C4 is NOTCH_RIGHT. Key 88 has only a
				// white left neighbour, so it stays PLAIN.
				boolean left = number > 1 && isBlack(number - 1);
				boolean right = number < KEY_COUNT && isBlack(number + 1);
				shape = left && right ? KeyShape.NOTCH_BOTH : left ? KeyShape.NOTCH_LEFT
						: right ? KeyShape.NOTCH_RIGHT : KeyShape.PLAIN;
			}
			int soundResId = getResources().getIdentifier("key_" + number, "raw",
					context.getPackageName());
			keys.add(new PianoKey(color, shape, group, indexes[color.ordinal()]++, soundResId));
		}
	}

	private static boolean isBlack(int number) {
		return BLACK_SEMITONES[(number + 8) % 12];
	}

	public void setSoundPoolMaxStream(int maxStream) {
		this.maxStream = maxStream;
	}

	public void setPianoListener(PianoListener pianoListener) {
		this.pianoListener = pianoListener;
	}

	public void setAutoPlayListener(AutoPlayListener autoPlayListener) {
		this.autoPlayListener = autoPlayListener;
	}

	public void setLoadAudioListener(LoadAudioListener loadAudioListener) {
		this.loadAudioListener = loadAudioListener;
	}

	/**
	 * @return the width the view shows, in px
	 */
	public int getLayoutWidth() {
		return getWidth();
	}

	/**
	 * @return the width of the whole keyboard, in px; 0 before layout
	 */
	public int getPianoWidth() {
		return whiteKeyWidth * WHITE_KEY_COUNT;
	}

	/**
	 * Scrolls the keyboard from its left end (0) to its right end (100).
	 */
	public void scroll(int progress) {
		// Multiplying before dividing keeps the precision: 1800 px hidden at progress 50 scrolls
		// to 900. When the keyboard is no wider than the view, it stays at 0.
		scrollTo(Math.max(0, getPianoWidth() - getLayoutWidth()) * progress / 100, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Six white-key widths fit in the view's height. For example, h = 300 gives 50 px white
		// keys, 30 px black keys and a 2600 px keyboard.
		whiteKeyWidth = h / 6;
		int blackKeyWidth = whiteKeyWidth * 3 / 5;
		int x = 0;
		for (PianoKey key : keys) {
			if (key.keyColor == KeyColor.WHITE) {
				key.area.set(x, 0, x + whiteKeyWidth, h);
				x += whiteKeyWidth;
			} else {
				// A black key always follows a white one, so x is that white key's right edge. The
				// black key straddles that edge, half on each side, and covers the top 3/5 of the
				// height.
				key.area.set(x - blackKeyWidth / 2, 0, x + blackKeyWidth / 2, h * 3 / 5);
			}
		}
		// The pool is built only once. Later size changes move the keys without reloading, and a
		// zero height waits for a real one.
		if (soundPool == null && h > 0) {
			pianoListener.onPianoInit();
			loadSounds();
		}
	}

	private void loadSounds() {
		soundPool = new SoundPool.Builder().setMaxStreams(maxStream).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (loadFailed) {
					return;
				}
				if (status != 0) {
					loadFailed = true;
					loadAudioListener.onLoadError(
							new Exception("Sound " + sampleId + " failed to load: " + status));
					return;
				}
				loadedCount++;
				// An integer percent: 44 of 88 sounds gives 50, 87 gives 98, and it reaches 100
				// only when all are in.
				loadAudioListener.onLoadProgress(loadedCount * 100 / KEY_COUNT);
				if (loadedCount == KEY_COUNT) {
					loadAudioListener.onLoadFinish();
				}
			}
		});
		loadAudioListener.onLoadStart();
		for (PianoKey key : keys) {
			key.soundId = soundPool.load(getContext(), key.soundResId, 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Whites are drawn before blacks so that black keys cover them. Each key is filled, then
		// outlined in black.
		for (KeyColor color : KeyColor.values()) {
			for (PianoKey key : keys) {
				if (key.keyColor != color) {
					continue;
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(key.pressed ? PRESSED_COLOR
						: color == KeyColor.WHITE ? Color.WHITE : Color.BLACK);
				canvas.drawRect(key.area, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.BLACK);
				canvas.drawRect(key.area, paint);
			}
		}
	}

	/**
	 * @return the key at a point of the whole keyboard; black keys lie over white ones
	 */
	private PianoKey findKey(float x, float y) {
		// Searched from the last colour back, so a point inside a black key's area finds the black
		// key, not the white one below it.
		for (int i = KeyColor.values().length - 1; i >= 0; i--) {
			for (PianoKey key : keys) {
				if (key.keyColor.ordinal() == i && key.area.contains((int) x, (int) y)) {
					return key;
				}
			}
		}
		return null;
	}

	private void pressKey(PianoKey key) {
		key.pressed = true;
		soundPool.play(key.soundId, 1f, 1f, 1, 0, 1f);
		invalidate();
	}

	private void releaseKey(PianoKey key) {
		key.pressed = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For POINTER_DOWN and POINTER_UP, the action index names the pointer that changed. Its id
		// stays the same for the whole gesture, which is why keys are stored by id.
		int pointerIndex = event.getActionIndex();
		int pointerId = event.getPointerId(pointerIndex);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Touch x is in view coordinates; adding the scroll gives the keyboard position that
			// the key areas use.
			PianoKey key = findKey(event.getX(pointerIndex) + getScrollX(),
					event.getY(pointerIndex));
			if (key != null) {
				touchedKeys.put(pointerId, key);
				pressKey(key);
				pianoListener.onPianoKeyClick(key.keyColor, key.keyShape, key.group, key.index);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			key = touchedKeys.get(pointerId);
			if (key != null) {
				touchedKeys.remove(pointerId);
				releaseKey(key);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < touchedKeys.size(); i++) {
				releaseKey(touchedKeys.valueAt(i));
			}
			touchedKeys.clear();
			break;
		// Moves fall here, so sliding a finger keeps the key it first touched.
		default:
			break;
		}
		return true;
	}

	/**
	 * Plays the notes one after another, each key pressed and sounding for its duration.
	 */
	public void autoPlay(ArrayList<PianoNote> notes) {
		autoPlayListener.onAutoPlayStart();
		playNote(notes, 0);
	}

	private void playNote(final ArrayList<PianoNote> notes, final int position) {
		// An empty list ends at once. Otherwise each note's delayed task releases its key and
		// calls this with the next position, until the position reaches the size.
		if (position == notes.size()) {
			autoPlayListener.onAutoPlayEnd();
			return;
		}
		PianoNote note = notes.get(position);
		for (final PianoKey key : keys) {
			if (key.keyColor == note.keyColor && key.group == note.group
					&& key.index == note.index) {
				pressKey(key);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						releaseKey(key);
						playNote(notes, position + 1);
					}
				}, note.durationMs);
				return;
			}
		}
	}

	/**
	 * Stops an automatic performance and lets go of the key that it holds down.
	 */
	public void stopAutoPlay() {
		// Removing every pending task also drops the queued release, so keys pressed by automatic
		// play would stay pressed. They are released here, except keys a finger still holds.
		handler.removeCallbacksAndMessages(null);
		for (PianoKey key : keys) {
			if (key.pressed && touchedKeys.indexOfValue(key) < 0) {
				releaseKey(key);
			}
		}
	}

	/**
	 * Stops an automatic performance and frees the loaded sounds.
	 */
	public void release() {
		handler.removeCallbacksAndMessages(null);
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}

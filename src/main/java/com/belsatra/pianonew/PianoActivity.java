/*
 * Runs the landscape piano screen, which has a piano view whose sounds load in the background
 * behind a loading overlay, a seek bar and two arrow buttons that scroll the keyboard, a button
 * that toggles auto-play of a built-in melody, and a button that toggles microphone recording to a
 * WAV file. The activity registers itself as the view's listener for key, load and auto-play
 * events. Recording runs in a RecordTask: its background thread streams microphone PCM to a raw
 * file and converts it to WAV, while a separate timer thread counts seconds. Both threads loop on
 * the shared volatile recording flag, so clearing that flag from the record button ends the
 * capture. Results are posted back through the static mainHandler, which onCreate must create
 * before any of this runs.
 */
package com.belsatra.pianonew;

import static com.belsatra.pianonew.entity.PianoKey.KeyColor.WHITE;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belsatra.pianonew.entity.PianoKey.KeyColor;
import com.belsatra.pianonew.entity.PianoKey.KeyShape;
import com.belsatra.pianonew.entity.PianoNote;
import com.belsatra.pianonew.listener.AutoPlayListener;
import com.belsatra.pianonew.listener.LoadAudioListener;
import com.belsatra.pianonew.listener.PianoListener;
import com.belsatra.pianonew.utils.RecordingFile;
import com.belsatra.pianonew.utils.WavWriter;
import com.belsatra.pianonew.view.PianoView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the view's listener interfaces itself, so pianoView calls the callback methods below
 * once onCreate has registered this activity.
 */
public class PianoActivity extends Activity implements
		View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, PianoListener,
		AutoPlayListener, LoadAudioListener {
	private PianoView pianoView;
	private SeekBar seekBar;
	/**
	 * Keyboard shift per arrow tap, in seek-bar progress units; 0 means it has not been worked out
	 * yet, and onClick computes it on the first tap.
	 */
	private int scrollStep = 0;
	private Button leftArrowButton, rightArrowButton, musicButton;
	FrameLayout loadingView;
	private ImageView loadingCircle;
	private AdView adView;
	/**
	 * Melody for auto-play, filled once by buildNotes in onCreate and passed as is to
	 * pianoView.autoPlay.
	 */
	private ArrayList<PianoNote> notes = null;
	/**
	 * Static so the recording and timer threads can post UI work; it is null until onCreate runs,
	 * so runOnMainThread must not be called before then.
	 */
	public static Handler mainHandler;
	public Context context;
	private Animation loadingAnimation;
	private ImageView recordButton;
	private TextView recordTimeView;
	private RecordTask recordTask = null;
	/**
	 * Seconds since the current recording began; the timer thread writes it and the main thread
	 * reads it, hence volatile.
	 */
	public volatile int elapsedSeconds = 0;
	/**
	 * File of the latest recording; each new start deletes its WAV and replaces it.
	 */
	private RecordingFile recordingFile = null;
	/**
	 * Read by the recording loop and by the timer thread; volatile so that a stop set on the main
	 * thread is seen by both.
	 */
	private volatile boolean recording = false;
	
	public boolean autoPlaying = false;
	/**
	 * 乐曲播放标志
	 */
	public boolean musicPlaying = false;
	/**
	 * 音乐播放器
	 */
	private MediaPlayer player = null;
	
	/**
	 * 将长度单位从dp转换为px
	 * 
	 * @param dp dp值
	 * @return px值
	 */
	private float dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The scale is densityDpi over the 160 dpi baseline; at 480 dpi the factor is 3, so the
		// -12 dp thumb offset set in onCreate becomes -36 px.
		return dp * (displayMetrics.densityDpi / 160f);
	}
	
	/**
	 * 运行在主线程中
	 */
	public static void runOnMainThread(Runnable r) {
		// Posts to the main looper and returns at once, so the Runnable runs later, never before
		// this returns.
		mainHandler.post(r);
	}
	
	/**
	 * 检查SD卡是否启动
	 * @return true为启动
	 */
	public static boolean isExternalStorageMounted() {
		// Only the exact mounted state counts; a read-only mount is a different state and gives
		// false.
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Requests an ad for the banner view; adView must already be set, which onCreate ensures by
	 * calling this last.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * 自動演奏用のメロディを構築する
	 */
	private void buildNotes() {
		// Six phrases of seven notes, 42 in all. Every note shares the same first two values and
		// only the third varies, from 0 to 5. Each phrase ends on a note whose last value is 1000
		// rather than 500, and the first two phrases come back as the last two.
		notes = new ArrayList<>();
		notes.add(new PianoNote(WHITE, 4, 0, 500));
		notes.add(new PianoNote(WHITE, 4, 0, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 5, 500));
		notes.add(new PianoNote(WHITE, 4, 5, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 1000));

		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 1, 500));
		notes.add(new PianoNote(WHITE, 4, 1, 500));
		notes.add(new PianoNote(WHITE, 4, 0, 1000));

		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 1, 1000));

		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 1, 1000));

		notes.add(new PianoNote(WHITE, 4, 0, 500));
		notes.add(new PianoNote(WHITE, 4, 0, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 500));
		notes.add(new PianoNote(WHITE, 4, 5, 500));
		notes.add(new PianoNote(WHITE, 4, 5, 500));
		notes.add(new PianoNote(WHITE, 4, 4, 1000));

		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 3, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 2, 500));
		notes.add(new PianoNote(WHITE, 4, 1, 500));
		notes.add(new PianoNote(WHITE, 4, 1, 500));
		notes.add(new PianoNote(WHITE, 4, 0, 1000));
	}

	/**
	 * Stops and releases the media player if one exists. It then resets both playback flags even
	 * when there was none, so a later tap on the music button starts auto-play instead of stopping
	 * it.
	 */
	private void stopPlayer() {
        try {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
         catch (ArrayIndexOutOfBoundsException e)
              {
                  e.printStackTrace();
              }
             catch (ActivityNotFoundException e)
             {
                  e.printStackTrace();
             }
             catch (Resources.NotFoundException e)
             {
                  e.printStackTrace();
             }catch (NullPointerException e){
             e.printStackTrace();
         }catch (StackOverflowError e){
             e.printStackTrace();
         }
		musicPlaying = false;
		autoPlaying = false;
	}

	@Override
	public void onLoadProgress(int progress) {
		// Progress is only logged; the overlay shown in onLoadStart shows no percentage.
		Log.e("TAG", "progress:" + progress);
	}

	@Override
	public void onPianoInit() {
	}

	/**
	 * Shows the overlay and restarts its frame animation; the cast requires the circle image's
	 * drawable to be an AnimationDrawable.
	 */
	@Override
	public void onLoadStart() {
		((AnimationDrawable) loadingCircle.getDrawable()).start();
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the overlay that onCreate made visible, ending the loading state.
	 */
	@Override
	public void onLoadFinish() {
		((AnimationDrawable) loadingCircle.getDrawable()).stop();
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onAutoPlayStart() {
	}

	@Override
	public void onPianoKeyClick(KeyColor keyColor, KeyShape keyShape, int group,
			int index) {
	}

	/**
	 * A failed load hides the overlay just as a finished one does, then shows a short toast.
	 */
	@Override
	public void onLoadError(Exception exception) {
		((AnimationDrawable) loadingCircle.getDrawable()).stop();
		loadingView.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "loadPianoMusicError", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Called when the melody ends on its own; clearing the flag keeps the music button's toggle in
	 * step, so its next tap starts playback again.
	 */
	@Override
	public void onAutoPlayEnd() {
		musicPlaying = false;
	}

	/**
	 * Called by the timer thread once a second; the display change is posted to the main thread
	 * because views may only be touched there.
	 */
	public synchronized void updateTimer() {
		PianoActivity.runOnMainThread(new Runnable() {

			@Override
			public void run() {
                        // Checked again on the main thread, so a tick posted just before the
                        // record button stopped capture leaves the shown time unchanged.
                        if(recording){
                        try
                        {
				    // Splits the count into minutes and leftover seconds; 125 gives minutes 2 and
				    // seconds 5, shown as 02:05.
				    int minutes = (elapsedSeconds / 60);
				    // Under a minute the whole count is the seconds part, so the subtraction below
				    // is skipped.
				    int seconds = elapsedSeconds;
				    if (minutes > 0) {
					
						try
						{
							seconds = elapsedSeconds - minutes * 60;
						}
						catch (OutOfMemoryError e)
						{
							e.printStackTrace();
						}
						catch (ArrayIndexOutOfBoundsException e)
						{
							e.printStackTrace();
						}
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Resources.NotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        catch (StackOverflowError e)
                        {
                            e.printStackTrace();
                        }
                        
				    }
				    // Each part below 10 gets a leading zero; minutes have no cap, so 100 minutes
				    // or more show three digits.
				    recordTimeView.setText((minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
                        }
							
						catch (OutOfMemoryError e)
						{
							e.printStackTrace();
						}
						catch (ArrayIndexOutOfBoundsException e)
						{
						  e.printStackTrace();
						
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Resources.NotFoundException e)
                        {
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }catch (StackOverflowError e){
                            e.printStackTrace();
                        } }
			}
		});
	}

	
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first. The splash screen is then started with
		// FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above an existing splash instance
		// in the task.
		super.onBackPressed();
		try {
		Intent intent = new Intent(getApplicationContext(),
				SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onClick(View v) {

		// The step is worked out on the first tap, because the view's widths are only known after
		// layout. It is the visible share of the keyboard in percent: a 800 px layout over a 4000
		// px piano gives 800*100/4000 = 20, so each tap moves the seek bar by 20 out of 100.
		if (scrollStep == 0) {
			try {
				scrollStep = pianoView.getLayoutWidth() * 100
						/ pianoView.getPianoWidth();

			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}

		int id = v.getId();
		int value = 0;
		switch (id) {
		case R.id.iv_left_arrow:
			// The step can still be 0, for example when layout width times 100 is below the piano
			// width and the division rounds down. In that case the left arrow jumps straight to 0.
			if (scrollStep != 0) {
				try {
					// Clamped at 0; from progress 15 with a step of 20 this gives -5, which
					// becomes 0.
					value = seekBar.getProgress() - scrollStep;
					if (value < 0)
						value = 0;

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}
			} else {
				value = 0;
			}

			// setProgress fires onProgressChanged, and that callback is what actually scrolls
			// pianoView.
			seekBar.setProgress(value);

			break;

		case R.id.iv_right_arrow:
			if (scrollStep != 0) {
				try {
					// Clamped at 100, the same 0 to 100 scale scrollStep is computed in; with a
					// step of 0 the right arrow jumps straight there.
					value = seekBar.getProgress() + scrollStep;
					if (value > 100)
						value = 100;

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}
			} else {
				value = 100;
			}

			seekBar.setProgress(value);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; the full-screen flag gives the
		// keyboard the whole display.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piano);
		pianoView = findViewById(R.id.pv);
        //同時に鳴らすストリームの数
        pianoView.setSoundPoolMaxStream(10);
        // Creates the shared handler on the main looper; the recording and timer threads started
        // later post through it.
        mainHandler = new Handler(Looper.getMainLooper());
		seekBar = findViewById(R.id.sb);
		// setThumbOffset takes pixels, so the -12 dp value is converted with dpToPx first.
		seekBar.setThumbOffset((int) dpToPx(-12));
		leftArrowButton = findViewById(R.id.iv_left_arrow);
		rightArrowButton = findViewById(R.id.iv_right_arrow);
		musicButton = findViewById(R.id.iv_music);
		loadingView = findViewById(R.id.Loading);
		recordButton = findViewById(R.id.record);
		// The overlay starts visible with its animation running; onLoadFinish or onLoadError hide
		// it when pianoView reports on loading.
		loadingView.setVisibility(View.VISIBLE);

		loadingCircle = findViewById(R.id.circle);
		((AnimationDrawable) loadingCircle.getDrawable()).start();
		// Registering the activity as all three listeners sends key, auto-play and load callbacks
		// to the methods above.
		pianoView.setPianoListener(this);
		pianoView.setAutoPlayListener(this);
		pianoView.setLoadAudioListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		rightArrowButton.setOnClickListener(this);
		leftArrowButton.setOnClickListener(this);
		// Played on the record button while a recording runs; onPreExecute starts it and the save
		// report in pollTask clears it.
		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading);

		try {
			buildNotes();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (StackOverflowError e) {
			e.printStackTrace();
		}

		// The flag is flipped after the call, so true means the melody is playing and the next tap
		// stops it; onAutoPlayEnd and stopPlayer also clear it.
		musicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(musicPlaying){
					// context is only assigned further down, but taps arrive after onCreate
					// returns, so it is set by then.
					Toast.makeText(context,"iffff",Toast.LENGTH_SHORT).show();
					pianoView.stopAutoPlay();
				} else {
					pianoView.autoPlay(notes);
					Toast.makeText(context,"else",Toast.LENGTH_SHORT).show();
				}
				musicPlaying = !musicPlaying;
			}
		});
		context = this;
		recordTimeView = findViewById(R.id.rectime);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While recording, a tap only clears the flag. The read loop and timer thread see
				// this, end capture and write the WAV, so nothing is cancelled here.
				if (recording) {
                    try
                    {
                    recordButton.setImageResource(R.drawable.off);
					recording = false;
					elapsedSeconds = 0;
					return;
                    }
                    catch (OutOfMemoryError e)
                    {
                        e.printStackTrace();
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }catch (StackOverflowError e){
                        e.printStackTrace();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                    

                    }
				// Starting a recording: the flag is set before the task runs, so its read loop and
				// timer begin in the recording state.
				recording = true;
				elapsedSeconds = 0;
				recordButton.setImageResource(R.drawable.on);
				recordTimeView.setText("00:00");
				// Any media player playback is stopped and the playback flags are reset before
				// capture.
				stopPlayer();
				// The previous recording's WAV is deleted before a new RecordingFile takes its
				// place.
				if (recordingFile != null) {
                    try
                    {
					recordingFile.deleteFile(recordingFile.getWavPath());
                        }
                        catch (OutOfMemoryError e)
                        {
                            e.printStackTrace();
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Resources.NotFoundException e)
                        {
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }catch (StackOverflowError e){
                            e.printStackTrace();
                        }
                        
					
				}
				recordingFile = new RecordingFile();
				// A previous task is cancelled with interruption; its read loop checks
				// isCancelled, and a cancelled task skips the save report.
				if (recordTask != null) {
                    try
                    {
					recordTask.cancel(true);
                     recordTask = null;
                        }
                        catch (OutOfMemoryError e)
                        {
                            e.printStackTrace();
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch (Resources.NotFoundException e)
                        {
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }catch (StackOverflowError e){
                            e.printStackTrace();
                        }
                    
				}
				recordTask = new RecordTask();
				// The new file is the task's only argument; recordAudio returns early when none is
				// given.
				recordTask.execute(recordingFile);
			}
		});
		// The ad is loaded last, and any failure is only logged, so the piano still works without
		// it.
		adView = findViewById(R.id.ad_view);
		try {
			loadAd();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Ends a running recording, which saves it, and releases the piano view's loaded sounds
		// when the screen is destroyed.
		recording = false;
    	if (pianoView != null) {
			pianoView.release();

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			// Every change is forwarded, whether from a drag or from the arrow buttons'
			// setProgress, because fromUser is not checked.
			pianoView.scroll(progress);
	}

	@Override
	protected void onResume() {
		// Landscape is requested only when it is not already the requested orientation, and this
		// happens before super.onResume runs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Public with a single View parameter, the form a layout's onClick attribute calls; it opens
	 * the recordings list.
	 */
	public void onmyfiles(View view) {

		Intent musicRecords = new Intent(this, RecordsWindow.class);
		startActivity(musicRecords);
	}
	
	
	/**
	 * 录音AsyncTask
	 * 
	 */
	private class RecordTask extends AsyncTask<RecordingFile, Void, Void> {
		/**
		 * Folder and file names that RecordingFile uses to build the raw and WAV paths.
		 */
		final String appFolder = "PianoNew";
		final String inputFolder = "input";
		final String tempFileName = "record_temp.raw";
		final byte bitDepth = 16;
		/**
		 * 16-bit mono at 8000 Hz gives 8000*16*1 = 128000 bits, or 16000 bytes, per second of
		 * audio.
		 */
		final int sampleRate = 8000;
		final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		final int encoding = AudioFormat.ENCODING_PCM_16BIT;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the button animation and toast
			// appear as capture begins.
			recordButton.startAnimation(loadingAnimation);
			Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected Void doInBackground(RecordingFile... params) {
			// Runs on the AsyncTask worker thread; capture, conversion and cleanup all finish here
			// before it returns.
			return recordAudio(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Called on the main thread after recordAudio returns; the save message comes from
			// pollTask, not from here.
			finishRecording(result);
		}

		/**
		 * 执行录音
		 * 
		 * @param params 录音文件对象
		 * @return 运行结果
		 */
		protected Void recordAudio(RecordingFile... params) {
			AudioRecord audioRecorder = null;
			try
			{
			// With no file there is nothing to record; the finally block still runs, with the
			// recorder still null.
			if (params.length == 0)
				return null;
			RecordingFile file = params[0];
			// The WAV folder is set before capture, while raw PCM goes to a separate temporary
			// file under the app folder.
			file.setWavFolder(file.getFolderPath(appFolder, inputFolder));

			// getMinBufferSize gives the smallest buffer for this rate, channel and encoding; the
			// same number is used as the short array's length and as the recorder's buffer size.
			int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
			short[] buffer = new short[bufferSize];

			FileOutputStream recordingFileOutputStream =
					new FileOutputStream(file.createRawPath(appFolder,
                  tempFileName));
			audioRecorder =
					new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
							channelConfig, encoding, bufferSize);

			// Note, that one can compute the bit rate of the audio
			// recording
			// by multiplying the recording sample rate
			// by the number of bits per sample,
			// and by the number of audio channels recorded.

			if (timerThread != null) {
                try
				{
                    
                // Any timer this task started earlier is stopped and the count reset, so the fresh
                // timer counts from zero.
                elapsedSeconds = 0;
				timerThread.interrupt();
				timerThread = null;
				}
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (StackOverflowError e){
                    e.printStackTrace();
                }
                
			}
			/* timer notification thread */
			timerThread = new Thread(pollTask);
			// The timer starts before the recorder and exits by itself once the recording flag is
			// cleared.
			timerThread.start();

			audioRecorder.startRecording();
			// Runs until the record button clears the flag or the task is cancelled; each pass
			// blocks in read until samples arrive.
			while (recording && !isCancelled()) {
                try
                {
				// read is the number of shorts filled; only that many are converted to bytes and
				// appended, so a short read adds no stale samples.
				int read = audioRecorder.read(buffer, 0, bufferSize);
				// An invalid-operation result writes nothing for that pass; a failed write is
				// logged and capture carries on.
				if (read != AudioRecord.ERROR_INVALID_OPERATION) {
                    try
					{
					recordingFileOutputStream.write(WavWriter.toByteArray(buffer, read));
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					catch (OutOfMemoryError e)
					{
						e.printStackTrace();
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (Resources.NotFoundException e)
					{
						e.printStackTrace();
					}catch (NullPointerException e){
						e.printStackTrace();
					}catch (StackOverflowError e){
						e.printStackTrace();
					}
				}
				}
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (StackOverflowError e){
                    e.printStackTrace();
                }
			}

			// The raw stream is closed before conversion so that the WAV writer reads the complete
			// data.
			audioRecorder.stop();
			
			
			try {
				recordingFileOutputStream.close();
			}
			catch (IOException e) {
				 e.printStackTrace();
			}
			// Builds the WAV from the raw file with the same rate and bit depth used for capture,
			// then deletes the temporary raw file.
			WavWriter.writeWavFile(file.getRawPath(), file.getWavPath(), sampleRate, bitDepth, buffer.length);
			file.deleteFile(file.getRawPath());
			return null;
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}catch (NullPointerException e){
				e.printStackTrace();
			}catch (StackOverflowError e){
				e.printStackTrace();
			}catch (FileNotFoundException e){
                e.printStackTrace();
            }
			finally
			{
				// The microphone and its buffers are freed however the recording ends.
				if (audioRecorder != null)
					audioRecorder.release();
			}
            // Reached only after an exception was caught above; the successful path returns inside
            // the try.
            return null;
		}

		/**
		 * Held by each task, so recordAudio can interrupt a timer it started before starting
		 * another.
		 */
		private Thread timerThread = null;
		/**
		 * Timer body: it ticks once a second while recording, then waits for the task to finish
		 * and reports whether the WAV was saved.
		 */
		private Runnable pollTask = new Runnable() {
			public void run() {
				while (recording && !Thread.currentThread().isInterrupted()) {
                    try
                    {
					// The count rises only after a full second of sleep, so a 2.5 s recording
					// shows 00:02; the tick after the stop increments the count but no longer
					// updates the display.
					Thread.sleep(1000L);
					if (!isCancelled()) {
						elapsedSeconds++;
						updateTimer();
					} else {
						break;
					}
					}
					catch (InterruptedException e)
					{
						// Restoring the interrupt flag makes the loop condition fail, which ends
						// the ticking.
						Thread.currentThread().interrupt();
					}
					catch (OutOfMemoryError e)
					{
						e.printStackTrace();
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (Resources.NotFoundException e)
					{
						e.printStackTrace();
					}catch (NullPointerException e){
						e.printStackTrace();
					}catch (StackOverflowError e){
						e.printStackTrace();
					}
				}

				// Reset for the next recording once ticking ends.
				elapsedSeconds = 0;
				try
				{
					// Waits for the task to finish writing the WAV before checking it.
					get();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// A cancelled task skips the report; the record button cancels the previous task
				// before starting a new one.
				if (!isCancelled()) {
                    
                    
                    try
                    {
					PianoActivity.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// Checked on the main thread: if a new recording has already started,
							// or there is no file, no result is reported.
							if (!recording && recordingFile != null) {
                                try
								{
								// The WAV's existence is the only success test; either way the
								// button animation is cleared before the toast.
								if (recordingFile.fileExists(recordingFile.getWavPath())) {
                                    
									try
									{
									recordButton.clearAnimation();
									Toast.makeText(PianoActivity.this,
											"File has been saved successfully", Toast.LENGTH_SHORT)
											.show();
									}
									catch (Resources.NotFoundException e)
									{
										e.printStackTrace();
									}
									catch (OutOfMemoryError e)
									{
										e.printStackTrace();
									}
									catch (ArrayIndexOutOfBoundsException e)
									{
										e.printStackTrace();
									}
									catch (ActivityNotFoundException e)
									{
										e.printStackTrace();
									}catch (NullPointerException e){
										e.printStackTrace();
									}catch (StackOverflowError e){
										e.printStackTrace();
									}
									
								} else {
                                    try
									{
									recordButton.clearAnimation();
									Toast.makeText(PianoActivity.this,
											"Errors where detected while saving.", Toast.LENGTH_SHORT)
											.show();
									}
									catch (OutOfMemoryError e)
									{
										e.printStackTrace();
									}
									catch (ArrayIndexOutOfBoundsException e)
									{
										e.printStackTrace();
									}
									catch (ActivityNotFoundException e)
									{
										e.printStackTrace();
									}
									catch (Resources.NotFoundException e)
									{
										e.printStackTrace();
									}catch (NullPointerException e){
										e.printStackTrace();
									}catch (StackOverflowError e){
										e.printStackTrace();
									}
								}
								}
								catch (OutOfMemoryError e)
								{
									e.printStackTrace();
								}
								catch (ArrayIndexOutOfBoundsException e)
								{
									e.printStackTrace();
								}
								catch (ActivityNotFoundException e)
								{
									e.printStackTrace();
								}
								catch (Resources.NotFoundException e)
								{
									e.printStackTrace();
								}catch (NullPointerException e){
									e.printStackTrace();
								}catch (StackOverflowError e){
									e.printStackTrace();
								}
								

							}
                            
						}
						
					});
					}
					catch (OutOfMemoryError e)
					{
						e.printStackTrace();
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (Resources.NotFoundException e)
					{
						e.printStackTrace();
					}catch (NullPointerException e){
						e.printStackTrace();
					}catch (StackOverflowError e){
						e.printStackTrace();
					}
				}
				
			}
		};
		

		/**
		 * 执行结束
		 * 
		 * @param result 运行结果
		 */
		protected void finishRecording(Void result) {
			// Only hands the result to the base onPostExecute, which does nothing by default.
			super.onPostExecute(result);

		}
	}
}

/*
 * Drives the status panel shown during voice input: it inflates the layout, then shows a level
 * meter while listening, a spinner with a waveform while working, and an icon with a message on
 * initialization or error. After construction, every public call except getView and setAmplitude
 * posts work to a Handler bound to the constructing thread's looper, so widgets and the state
 * field are changed only there. The state field gates two loops: levelUpdater reschedules itself
 * every 50 ms only while LISTENING, and refreshProgress restarts the spinner only while WORKING.
 * Each updateStatus call also reads the stored theme preference to pick the panel background.
 */
package com.android.inputmethod.voice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.theme.util.Constants;
import com.nm.emoji.emojikeyboard.R;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * View for the voice input in progress dialog.
 */
public class VoiceInputView {
	/**
	 * Root of the inflated layout; getView hands it to the caller, who is responsible for
	 * attaching it.
	 */
	private View view;

	/*
	 * states possible for the voice input user iface
	 */
	private enum VoiceState {
		LISTENING, WORKING, READY
	}

	/**
	 * Set only inside Runnables on the handler; levelUpdater and refreshProgress read it to decide
	 * whether to act.
	 */
	private VoiceState state = VoiceState.READY;

	/*
	 * amplitude between the minLevel and the maxLevel
	 */
	private float amplitude = 0.0f;
	/**
	 * Read from secure settings with defaults 15 and 30; levelUpdater maps amplitude linearly from
	 * minLevel to maxLevel onto the meter images.
	 */
	private float minLevel;
	private float maxLevel;
	// last microphone level shown in the volume meter
	private int lastLevel = 0;
	// images for the different levels of the volume meter
	private List<Drawable> levelDrawables;
	// image shown for the error state
	private Drawable cautionDrawable;
	// image shown while the recognizer is initializing
	private Drawable micDrawable;
	// view showing the different levels of the volume meter
	private ImageView levelImage;

	/**
	 * Receives the theme-dependent background in updateStatus.
	 */
	LinearLayout mainImageLayout;

	// cancel button
	private View button;

	// bottom text
	private TextView textView;

	// cancel button text
	private TextView buttonText;

	// progress bar for displaying while the recognizer is working
	private View progressBar;

	private Context context;

	/**
	 * Inflated with no parent, so the caller must add getView() to a hierarchy; cancelListener
	 * fires for the single button in every state, including the OK shown after an error.
	 */
	public VoiceInputView(Context context, View.OnClickListener cancelListener) {

		// Inflates the view from the layout file and initializes it
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.recognition_status, null);

		ContentResolver resolver = context.getContentResolver();
		minLevel = SettingsHelper.getFloatSetting(resolver,
				"latin_ime_min_microphone_level", 15f);
		maxLevel = SettingsHelper.getFloatSetting(resolver,
				"latin_ime_max_microphone_level", 30f);

		Resources res = context.getResources();

		// Index order matters: levelUpdater uses the computed level 0..6 directly as the list
		// index, so level0 must come first and level6 last.
		levelDrawables = new ArrayList<Drawable>();
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level0));
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level1));
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level2));
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level3));
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level4));
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level5));
		levelDrawables.add(res.getDrawable(R.drawable.speak_now_level6));
		micDrawable = res.getDrawable(R.drawable.mic_slash);

		cautionDrawable = res.getDrawable(R.drawable.caution);

		levelImage = (ImageView) view.findViewById(R.id.image);
		mainImageLayout = (LinearLayout) view.findViewById(R.id.main_image);
		button = view.findViewById(R.id.button);
		button.setOnClickListener(cancelListener);
		textView = (TextView) view.findViewById(R.id.text);

		buttonText = (TextView) view.findViewById(R.id.button_text);

		progressBar = view.findViewById(R.id.progress);

		this.view = view;
		this.context = context;
	}

	/**
	 * Mean absolute value of sampleSize samples beginning at sampleStart + chunk * sampleSize,
	 * using absolute indices and truncating integer division; for example, sampleStart 1000, chunk
	 * 2 and sampleSize 200 average samples 1400 to 1599.
	 */
	private static int averageAmplitude(ShortBuffer shortBuf, int sampleStart,
			int chunk, int sampleSize) {
		int sum = 0;

		int start = chunk * sampleSize + sampleStart;
		int end = start + sampleSize;
		for (int i = start; i < end; i++) {
			sum += Math.abs(shortBuf.get(i));
		}

		return sum / sampleSize;
	}

	/**
	 * Renders a zigzag bar graph of the recorded samples into a bitmap sized to the image's parent
	 * width and the image's height; nothing is drawn until layout has given both a non-zero size.
	 */
	private void drawWaveform(ShortBuffer shortBuf, final int sampleStart,
			final int sampleEnd) {
		final View parent = (View) levelImage.getParent();
		final int width = parent.getWidth();
		final int height = levelImage.getHeight();

		if (width > 0 && height > 0) {
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			final Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAlpha(144);
			paint.setPathEffect(new CornerPathEffect(3));

			// A sampleEnd of 0 means use every remaining sample; any other end is capped at the
			// number of samples in the buffer.
			int max = Math.min(shortBuf.remaining(), sampleEnd == 0 ? shortBuf
					.remaining() : sampleEnd);

			// Since the sample (the window of samples we evaluate) is larger
			// than the chunk
			// (the resolution of the amplitude), we need to look a bit to the
			// left to ensure
			// we have data to render for the first pixels on the screen
			int min = sampleStart - 2000;
			if (min < 0)
				min = 0;
			int chunkSize = 200;
			// Example: sampleStart 3000, sampleEnd 23000 and 30000 samples give min 1000, max
			// 23000, so 22000 / 200 = 110 chunks, each width / 110 pixels wide.
			int chunks = (max - min) / chunkSize;
			float chunkWidth = 1.0f * width / chunks;
			// The baseline sits 8 px above the vertical middle; the canvas is shifted there, so
			// bar heights are drawn as offsets above (negative) or below (positive) it.
			int top = height / 2 - 8;
			Path path = new Path();
			canvas.translate(0, top);
			path.moveTo(0, 0);
			float x = 0;

			for (int i = 0; i < chunks; i++) {
				// Even chunks point up and odd chunks point down, and each chunk adds a horizontal
				// segment at its height, producing a square-wave outline.
				float y = (i & 1) == 0 ? -1 : 1;

				// Height scales with the chunk's mean amplitude times the bitmap height, capped at
				// top; for example, a mean of 3277 with height 100 gives about 50, which the cap
				// of 42 clips.
				y *= Math.min(top, averageAmplitude(shortBuf, min, i,
						chunkSize) * height * 0.00015258789F /* 10/65536 */);
				path.lineTo(x, y);
				x += chunkWidth;
				path.lineTo(x, y);
			}

			// Chunks wider than 4 px get a 3 px stroke; narrower ones use the truncated chunk
			// width, never less than 1, so 2.5 px chunks draw 2 px lines.
			if (chunkWidth > 4) {
				paint.setStrokeWidth(3);
			} else {
				paint.setStrokeWidth(Math.max(1, (int) (chunkWidth - 0.05)));
			}

			canvas.drawPath(path, paint);

			levelImage.setImageBitmap(bitmap);
			levelImage.setVisibility(View.VISIBLE);
			// A negative top margin equal to the bitmap height pulls the spinner up over the
			// waveform; with COMPLEX_UNIT_PX, applyDimension returns the pixel value unchanged.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) progressBar
					.getLayoutParams();
			lp.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_PX, -height, context
							.getResources().getDisplayMetrics());
			
			parent.setPadding(
					4,
					parent.getPaddingTop(),
					3,
					parent.getPaddingBottom()
					);
			
			progressBar.setLayoutParams(lp);
		}
	}

	/**
	 * With progress true, the spinner replaces the image and icon is ignored; otherwise the image
	 * shows icon and the spinner is hidden.
	 */
	private void updateStatus(boolean progress, CharSequence text,
			Drawable icon, CharSequence buttonLabel) {
		if (progress) {
			progressBar.setVisibility(View.VISIBLE);
			levelImage.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			levelImage.setImageDrawable(icon);
			levelImage.setVisibility(View.VISIBLE);
		}

		textView.setText(text);
		buttonText.setText(buttonLabel);

		// apply theme on the background
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The theme index is kept as a string preference, defaulting to "0"; a non-numeric value
		// makes Integer.valueOf throw NumberFormatException, and an index matching none of the
		// three theme constants leaves background null, which clears any earlier background.
		int pos = Integer.valueOf(sp.getString(
				"pref_keyboard_layout_20100902",
				"0"));

		Drawable background = null;

		Resources res = context.getResources();
		if (pos == Constants.THEME_NICKEL) {
			background = res.getDrawable(R.drawable.nickel_theme_key_round);

		} else if (pos == Constants.THEME_CARBON) {
			background = res.getDrawable(R.drawable.carbon_theme_key_round);
		}

		else if (pos == Constants.THEME_PHOTO) {
			background = res.getDrawable(R.drawable.photo_theme_key_round);
		}

		mainImageLayout.setBackgroundDrawable(background);

	}

	/**
	 * Leaves levelImage showing whatever it last held, such as the waveform bitmap from
	 * processAudio.
	 */
	private void showIcon() {
		progressBar.setVisibility(View.GONE);
		levelImage.setVisibility(View.VISIBLE);
	}

	public View getView() {
		return view;
	}

	/**
	 * Only stores the value; it is not posted to the handler and appears on screen at
	 * levelUpdater's next 50 ms tick.
	 */
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	/**
	 * Example: amplitude 22.5 with min 15, max 30 and 6 bars gives (7.5 / 15) * 6 = 3, so level3
	 * is shown; results are clamped to 0..6, and the image is only replaced when the level
	 * changes. The chain ends on the first tick after state leaves LISTENING.
	 */
	private final Runnable levelUpdater = new Runnable() {
		public void run() {
			if (state == VoiceState.LISTENING) {
				final float min = minLevel;
				final float max = maxLevel;

				int bars = levelDrawables.size() - 1;
				int level = (int) ((amplitude - min) / (max - min) * bars);
				level = Math.min(Math.max(0, level), bars);
				if (level != lastLevel) {
					levelImage.setImageDrawable(levelDrawables.get(level));
					lastLevel = level;
				}
				handler.postDelayed(levelUpdater, 50);
			}
		}
	};

	/**
	 * Created during construction, so it uses the constructing thread's looper; that thread must
	 * have one.
	 */
	private Handler handler = new Handler();

	/**
	 * The recorded bytes are read as 16-bit samples in native byte order, so the byte offsets
	 * sampleStart and sampleEnd are halved into sample indices. The stream is read and then reset
	 * when the Runnable runs rather than at call time, so bytes written before then are included
	 * and afterwards the stream is empty.
	 */
	public void processAudio(final ByteArrayOutputStream audio,
			final int sampleStart, final int sampleEnd) {
		handler.post(new Runnable() {

			public void run() {
				state = VoiceState.WORKING;
				updateStatus(true, context.getText(R.string.voice_working),
						null, context.getText(R.string.cancel));

				ByteBuffer bb = ByteBuffer.wrap(audio.toByteArray()).order(
						ByteOrder.nativeOrder());
				ShortBuffer shortBuf = bb.asShortBuffer();
				((Buffer) shortBuf).position(0);
				audio.reset();
				drawWaveform(shortBuf, sampleStart / 2, sampleEnd / 2);
			}
		});
	}

	public void showError(final String message) {
		handler.post(new Runnable() {

			public void run() {
				state = VoiceState.READY;
				updateStatus(false, message, cautionDrawable,
						context.getText(R.string.ok));
			}
		});
	}

	/**
	 * The spinner animation restarts only in WORKING; in any other state the posted Runnable does
	 * nothing.
	 */
	public void refreshProgress() {
		handler.post(new Runnable() {

			public void run() {
				if (state == VoiceState.WORKING) {
					// restart the indeterminate progress animation
					((ProgressBar) progressBar).setIndeterminate(false);
					((ProgressBar) progressBar).setIndeterminate(true);
				}
			}
		});
	}

	/**
	 * Leaves state unchanged, so a running levelUpdater chain keeps running.
	 */
	public void showInitializing() {
		handler.post(new Runnable() {
			public void run() {
				updateStatus(false, context.getText(R.string.voice_initializing),
						micDrawable, context.getText(R.string.cancel));
			}
		});
	}

	/**
	 * The first levelUpdater tick is queued 50 ms after the Runnable that sets LISTENING, so the
	 * state is already set when the tick checks it.
	 */
	public void startListening() {
		handler.post(new Runnable() {
			public void run() {
				state = VoiceState.LISTENING;
				updateStatus(false, context.getText(R.string.voice_listening),
						levelDrawables.get(0), context.getText(R.string.cancel));
			}
		});
		handler.postDelayed(levelUpdater, 50);
	}

	/**
	 * Setting READY ends the levelUpdater chain; the text and button label stay as they were.
	 */
	public void showReady() {
		handler.post(new Runnable() {
			public void run() {
				state = VoiceState.READY;
				showIcon();
			}
		});
	}
}

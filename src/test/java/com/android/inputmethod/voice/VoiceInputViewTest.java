package com.android.inputmethod.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nm.emoji.emojikeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputViewTest {

    private Activity activity;
    private boolean cancelled;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private VoiceInputView newView() {
        return new VoiceInputView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
            }
        });
    }

    private static int resIdOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int shownImage(VoiceInputView voice) {
        return resIdOf(((ImageView) voice.getView().findViewById(R.id.image)).getDrawable());
    }

    private static String text(VoiceInputView voice, int id) {
        return ((TextView) voice.getView().findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The level image shown for the amplitude after one run of the level meter. */
    private static int levelFor(VoiceInputView voice, float amplitude) {
        voice.setAmplitude(amplitude);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shownImage(voice);
    }

    @Test
    public void showsEachStateWithItsImageTextAndButton() {
        VoiceInputView voice = newView();
        voice.showInitializing();
        idle();
        assertEquals(R.drawable.mic_slash, shownImage(voice));
        assertEquals("Cancel", text(voice, R.id.button_text));

        voice.showError("No network");
        idle();
        assertEquals(R.drawable.caution, shownImage(voice));
        assertEquals("No network", text(voice, R.id.text));
        assertEquals("OK", text(voice, R.id.button_text));

        voice.getView().findViewById(R.id.button).performClick();
        assertTrue(cancelled);
    }

    @Test
    public void levelFollowsAmplitudeBetweenTheDefaultLevelsAndIsClamped() {
        VoiceInputView voice = newView();
        voice.startListening();
        idle();
        assertEquals(R.drawable.speak_now_level0, shownImage(voice));
        assertEquals(R.drawable.speak_now_level3, levelFor(voice, 22.5f));
        assertEquals(R.drawable.speak_now_level6, levelFor(voice, 1000f));
        assertEquals(R.drawable.speak_now_level0, levelFor(voice, -1000f));
    }

    @Test
    public void levelsComeFromSecureSettingsAndAnEmptyOneFallsBack() {
        Settings.Secure.putString(activity.getContentResolver(), "latin_ime_min_microphone_level", "");
        Settings.Secure.putString(activity.getContentResolver(), "latin_ime_max_microphone_level", "45");
        VoiceInputView voice = newView();
        voice.startListening();
        idle();
        // min falls back to 15, max is 45: 25 is a third of the way, level 2 of 6.
        assertEquals(R.drawable.speak_now_level2, levelFor(voice, 25f));
    }

    @Test
    public void processAudioShowsProgressOverTheWaveform() {
        VoiceInputView voice = newView();
        View root = voice.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        ImageView image = (ImageView) root.findViewById(R.id.image);
        int height = image.getHeight();

        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        for (int i = 0; i < 8000; i++) {
            audio.write(i % 200);
        }
        voice.processAudio(audio, 0, 0);
        idle();

        View progress = root.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Working…", text(voice, R.id.text));
        assertEquals(0, audio.size());
        BitmapDrawable waveform = (BitmapDrawable) image.getDrawable();
        assertEquals(((View) image.getParent()).getWidth(), waveform.getBitmap().getWidth());
        assertEquals(height, waveform.getBitmap().getHeight());
        assertEquals(-height, ((ViewGroup.MarginLayoutParams) progress.getLayoutParams()).topMargin);
    }

    @Test
    public void storedThemePicksTheBackground() {
        int[] backgrounds = {R.drawable.carbon_theme_key_round, R.drawable.nickel_theme_key_round,
                R.drawable.photo_theme_key_round};
        for (int theme = 0; theme < backgrounds.length; theme++) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("pref_keyboard_layout_20100902", String.valueOf(theme)).commit();
            VoiceInputView voice = newView();
            voice.showInitializing();
            idle();
            assertEquals(backgrounds[theme],
                    resIdOf(voice.getView().findViewById(R.id.main_image).getBackground()));
        }
    }
}

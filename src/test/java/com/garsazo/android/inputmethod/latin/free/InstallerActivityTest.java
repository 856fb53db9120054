package com.garsazo.android.inputmethod.latin.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.theme.util.InputMethodUtils;
import com.android.theme.util.IntentHelper;
import com.nm.emoji.emojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InstallerActivityTest {

    private static final String PACKAGE = "com.nm.emoji.emojikeyboard";

    private static void clickOn(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent clickAndGetStarted(InstallerActivity home, int id) {
        clickOn(home.findViewById(id));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void keyboardSetupFollowsTheInputMethodSettings() {
        ActivityController<InstallerActivity> controller = Robolectric.buildActivity(InstallerActivity.class);
        ContentResolver resolver = controller.get().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_INPUT_METHODS, "com.other/.Ime");
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.other/.Ime");
        InstallerActivity home = controller.setup().get();
        View enable = home.findViewById(R.id.btn_enable);
        View select = home.findViewById(R.id.btn_select);
        assertTrue(enable.isEnabled());
        assertFalse(select.isEnabled());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, clickAndGetStarted(home, R.id.btn_enable).getAction());

        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_INPUT_METHODS,
                "com.other/.Ime:" + PACKAGE + "/.Ime");
        controller.pause().resume();
        assertFalse(enable.isEnabled());
        assertTrue(select.isEnabled());
        clickOn(select);
        assertFalse(shadowOf(home.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, PACKAGE + "/.Ime");
        controller.pause().resume();
        assertFalse(enable.isEnabled());
        assertFalse(select.isEnabled());
    }

    @Test
    public void inputMethodRulesMatchThisPackageOnly() {
        assertFalse(InputMethodUtils.isEnabledInputMethodPackage(null, PACKAGE));
        assertFalse(InputMethodUtils.isEnabledInputMethodPackage("", PACKAGE));
        assertFalse(InputMethodUtils.isEnabledInputMethodPackage("garbage:com.other/.Ime", PACKAGE));
        assertTrue(InputMethodUtils.isEnabledInputMethodPackage("garbage:" + PACKAGE + "/.Ime;1", PACKAGE));
        assertFalse(InputMethodUtils.isInputMethodPackage(null, PACKAGE));
        assertFalse(InputMethodUtils.isInputMethodPackage(PACKAGE + ".other/.Ime", PACKAGE));
    }

    static View themeCell(InstallerActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.gv_themes);
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 600);
        return grid.getChildAt(position);
    }

    private static boolean highlighted(View cell) {
        boolean marked = cell.findViewById(R.id.rlGreenDot).getVisibility() == View.VISIBLE;
        int color = ((ColorDrawable) cell.findViewById(R.id.rlGridThemeBack).getBackground()).getColor();
        assertEquals(marked, color == Color.parseColor("#EBE0CC"));
        return marked;
    }

    @Test
    public void tappingAThemeStoresItAndMovesTheHighlight() {
        InstallerActivity home = Robolectric.setupActivity(InstallerActivity.class);
        assertEquals(3, ((GridView) home.findViewById(R.id.gv_themes)).getCount());
        assertEquals("Nickel", ((TextView) themeCell(home, 1).findViewById(R.id.tvThemeName)).getText());
        assertTrue(highlighted(themeCell(home, 0)));
        assertFalse(highlighted(themeCell(home, 1)));

        clickOn(themeCell(home, 1).findViewById(R.id.ivGridTheme));
        assertEquals(1, IntentHelper.getSelectedTheme(home));
        assertFalse(highlighted(themeCell(home, 0)));
        assertTrue(highlighted(themeCell(home, 1)));
        ImageView photo = (ImageView) themeCell(home, 2).findViewById(R.id.ivGridTheme);
        assertEquals(R.drawable.photo_theme_key_round, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tryOpensTheTypingScreenWithTheKeyboardShown() {
        InstallerActivity home = Robolectric.setupActivity(InstallerActivity.class);
        Intent tryIntent = clickAndGetStarted(home, R.id.btn_try);
        assertEquals(TryActivity.class.getName(), tryIntent.getComponent().getClassName());

        ActivityController<TryActivity> controller = Robolectric.buildActivity(TryActivity.class, tryIntent).setup();
        TryActivity tryActivity = controller.get();
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) tryActivity.getSystemService(
                InputMethodManager.class));
        assertTrue(keyboard.isSoftInputVisible());
        Toolbar toolbar = (Toolbar) tryActivity.findViewById(R.id.toolbar);
        assertEquals("Try the keyboard", toolbar.getTitle());
        controller.pause();
        assertFalse(keyboard.isSoftInputVisible());
        ArrayList<View> up = new ArrayList<View>();
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        clickOn(up.get(0));
        assertTrue(tryActivity.isFinishing());
    }

    @Test
    public void shareRateAndFeedbackSendTheirIntents() {
        InstallerActivity home = Robolectric.setupActivity(InstallerActivity.class);
        Intent share = clickAndGetStarted(home, R.id.btn_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try Emoji Keyboard, get it at https://play.google.com/store/apps/details?id="
                + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        assertNull(clickAndGetStarted(home, R.id.btn_feedback));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/html"), resolveInfo("com.google.android.gm"));
        Intent feedback = clickAndGetStarted(home, R.id.btn_feedback);
        assertEquals("com.google.android.gm", feedback.getComponent().getPackageName());
        assertEquals("Feedback Emoji Keyboard 1.0", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/html", feedback.getType());
        assertEquals(Uri.parse("mailto:support@feedback.example"), feedback.getData());

        assertEquals(Uri.parse("market://details?id=" + PACKAGE), clickAndGetStarted(home, R.id.btn_rate).getData());
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), resolveInfo("browser"));
        shadowOf(home.getApplication()).checkActivities(true);
        assertEquals(web, clickAndGetStarted(home, R.id.btn_rate).getData());
    }

    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}

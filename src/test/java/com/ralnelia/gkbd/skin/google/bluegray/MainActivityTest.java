/*
 * Drives the launcher activity through three keyboard states: not installed, installed but not the
 * default, and enabled and default. Each state expects its own dialog, and its OK starts its own
 * intent. launch() starts the activity the way the launcher would. installKeyboard and setKeyboard
 * set up the package manager, Settings.Secure and the input method manager, and the dialog tests
 * call them before launch(). keyboardStateRules changes the settings after launch and checks the
 * activity's state queries directly. Timed finishes are checked by advancing the main looper in
 * steps around the expected delay.
 */
package com.ralnelia.gkbd.skin.google.bluegray;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher screen's three dialogs, each with its OK. The keyboard, the store and the device
 * settings are stood in by Robolectric's package manager, Settings.Secure and input method manager.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String KEYBOARD = "com.ralnelia.globalkeyboard";
	/**
	 * Short "package/.Class" component form, written by setKeyboard as the enabled and default
	 * input method.
	 */
	private static final String KEYBOARD_IME = KEYBOARD + "/.TSKeyboard";

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void withoutKeyboardOkOpensStoreAndFinishesTwoSecondsLater() {
		MainActivity activity = launch().get();
		pressOk(R.string.install_should_install_kbd);

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + KEYBOARD, store.getDataString());
		// assertEquals on the whole flag word, so no flag other than NEW_TASK may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());
		// pressOk already ran the tasks that were due, so the finish must land exactly at 2000 ms:
		// it has not happened at 1900 ms and has after another 100.
		ShadowLooper.idleMainLooper(1900, MILLISECONDS);
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(100, MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keyboardNotSetOkStartsItsInstaller() {
		installKeyboard(KEYBOARD);
		MainActivity activity = launch().get();
		pressOk(R.string.install_should_default_set);

		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(KEYBOARD, KEYBOARD + ".TSKeyboardInstallerMain"), installer.getComponent());
		// Without a default keyboard, the installer starts with no redirect extra.
		assertNull(installer.getStringExtra("redirect"));
	}

	@Test
	public void keyboardRunningOkOpensItsSkinSettings() {
		installKeyboard(KEYBOARD);
		setKeyboard(KEYBOARD_IME, KEYBOARD_IME, true);
		MainActivity activity = launch().get();
		pressOk(R.string.install_should_skin_set);

		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(KEYBOARD, KEYBOARD + ".TSKeyboardInstallerMain"), installer.getComponent());
		assertEquals(KEYBOARD + ".TSSkinSettingActivity", installer.getStringExtra("redirect"));
	}

	@Test
	public void leavingTheScreenFinishesIt() {
		ActivityController<MainActivity> controller = launch();
		controller.pause().stop();
		// The finish comes 10 ms after stop: not at 9 ms, but at 10.
		ShadowLooper.idleMainLooper(9, MILLISECONDS);
		assertFalse(controller.get().isFinishing());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void keyboardStateRules() {
		// A receiver for the detect action in another package does not count as the keyboard.
		installKeyboard("com.example.otherkeyboard");
		MainActivity activity = launch().get();
		assertFalse("another package answering the detect action", activity.isKeyboardInstalled());

		// No enabled list but a matching default: not activated, yet running.
		setKeyboard(null, KEYBOARD_IME, true);
		assertFalse("no enabled list", activity.isKeyboardActivated());
		assertTrue(activity.isKeyboardRunning());

		// The enabled value is colon-separated, so the first entry is malformed and skipped and
		// the second still matches; a null default means not running.
		setKeyboard("not a component:" + KEYBOARD_IME, null, true);
		assertTrue("a malformed entry is skipped", activity.isKeyboardActivated());
		assertFalse("no default", activity.isKeyboardRunning());

		// Both settings match, but the input method manager's list is empty.
		setKeyboard(KEYBOARD_IME, KEYBOARD_IME, false);
		assertFalse("not confirmed by the input method manager", activity.isKeyboardActivated());
	}

	/** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity of this package. */
	@SuppressWarnings("unchecked")
	private ActivityController<MainActivity> launch() {
		// setPackage limits resolution to this app, so only its own MAIN/LAUNCHER activity can
		// match.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		// Sets the resolved component on the intent, so the activity receives the same explicit
		// intent a launcher would send.
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		try {
			// Loads the class that the manifest names; if that class is missing, the test fails
			// with an AssertionError instead of throwing a checked exception.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			return (ActivityController<MainActivity>) Robolectric.buildActivity(type, launcher).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Checks the newest dialog's title, icon and message, with $PRODUCT_NAME$ replaced by the app
	 * name, then presses OK. Idling then runs only the tasks that are due now, so delayed work
	 * stays pending.
	 */
	private void pressOk(int messageId) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String appName = context.getString(R.string.app_name);
		assertEquals(appName, shadowOf(dialog).getTitle().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
		assertEquals(context.getString(messageId).replace("$PRODUCT_NAME$", appName),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void installKeyboard(String packageName) {
		// A receiver "<package>.DetectReceiver" that answers the detect action is how the activity
		// recognises an installed keyboard.
		ComponentName receiver = new ComponentName(packageName, packageName + ".DetectReceiver");
		shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
		shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver,
				new IntentFilter(TSSkinPackReceiver.TS_SKIN_PACK_DETECT));
	}

	/**
	 * A null enabled or default value is stored as null. confirmed chooses between a one-item
	 * enabled list naming the keyboard and an empty list.
	 */
	private void setKeyboard(String enabled, String defaultIme, boolean confirmed) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabled);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme);
		shadowOf(context.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(confirmed
				? Collections.singletonList(new InputMethodInfo(KEYBOARD, KEYBOARD + ".TSKeyboard", "Keyboard", null))
				: Collections.<InputMethodInfo>emptyList());
	}
}

/*
 * Robolectric tests of the PIN lock: setting a PIN, being asked for it when MainActivity starts,
 * leaving the start screen with back, and removing the PIN. enter types a PIN into the field, taps
 * OK and idles so the toast and preference writes are done. The PIN is kept in default preferences
 * under PIN_KEY, and AppTest resets the static unlocked flag after each test, so every test starts
 * locked.
 */
package org.miberix.getflow.applicationlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.miberix.getflow.AppTest;
import org.miberix.getflow.MainActivity;
import org.miberix.getflow.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApplicationLockTest extends AppTest {
  private ApplicationLockActivity open(Intent intent) {
    return Robolectric.buildActivity(ApplicationLockActivity.class, intent).setup().get();
  }

  private void enter(ApplicationLockActivity lock, String pin) throws Exception {
    ((TextView) lock.findViewById(R.id.pin_edit_text)).setText(pin);
    lock.findViewById(R.id.pin_ok_button).performClick();
    idle();
  }

  @Test
  public void setsAPinButNoEmptyOne() throws Exception {
    ApplicationLockActivity lock = open(new Intent(app, ApplicationLockActivity.class));
    // An empty PIN is refused with a toast and the screen stays open.
    enter(lock, "");
    assertEquals("The PIN must not be empty", ShadowToast.getTextOfLatestToast());
    assertFalse(lock.isFinishing());
    enter(lock, "1234");
    // With no PIN stored, a non-empty entry is saved and the screen closes.
    assertEquals("1234", prefs.getString(ApplicationLockActivity.PIN_KEY, null));
    assertTrue(lock.isFinishing());
  }

  @Test
  public void startAsksForThePin() throws Exception {
    prefs.edit().putString(ApplicationLockActivity.PIN_KEY, "1234").commit();
    // With a PIN stored, building MainActivity starts the lock screen instead of showing the
    // timer.
    Robolectric.buildActivity(MainActivity.class).setup();
    Intent ask = shadowOf(app).getNextStartedActivity();
    assertEquals(ApplicationLockActivity.class.getName(), ask.getComponent().getClassName());
    ApplicationLockActivity lock = open(ask);
    // A wrong PIN shows a toast and keeps the screen open.
    enter(lock, "1111");
    assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
    assertFalse(lock.isFinishing());
    enter(lock, "1234");
    assertTrue(lock.isFinishing());
    assertEquals("1234", prefs.getString(ApplicationLockActivity.PIN_KEY, null));
    // After the right PIN a second MainActivity starts nothing, because the unlocked state lasts
    // until AppTest resets it.
    Robolectric.buildActivity(MainActivity.class).setup();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void backAtTheStartLeavesTheApp() throws Exception {
    prefs.edit().putString(ApplicationLockActivity.PIN_KEY, "1234").commit();
    // EXTRA_UNLOCK marks the lock shown at the start; back then closes it and the app stays
    // locked.
    ApplicationLockActivity lock = open(new Intent(app, ApplicationLockActivity.class)
        .putExtra(ApplicationLockActivity.EXTRA_UNLOCK, true));
    lock.onBackPressed();
    assertTrue(lock.isFinishing());
    assertFalse(ApplicationLockActivity.isUnlocked());
  }

  @Test
  public void theRightPinRemovesIt() throws Exception {
    prefs.edit().putString(ApplicationLockActivity.PIN_KEY, "1234").commit();
    // Opened without EXTRA_UNLOCK while a PIN is stored, entering the right PIN clears it.
    ApplicationLockActivity lock = open(new Intent(app, ApplicationLockActivity.class));
    enter(lock, "1234");
    assertNull(prefs.getString(ApplicationLockActivity.PIN_KEY, null));
  }
}

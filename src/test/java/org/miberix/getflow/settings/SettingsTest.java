/*
 * Robolectric tests of the settings screen. A shadow captures the Intent given to navigateUpTo, so
 * the test can check that back leads up to MainActivity. The first test lays out the preference
 * list to read its titles, and the second clicks the lock preference and checks that
 * ApplicationLockActivity starts.
 */
package org.miberix.getflow.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.miberix.getflow.AppTest;
import org.miberix.getflow.MainActivity;
import org.miberix.getflow.applicationlock.ApplicationLockActivity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@Config(shadows = SettingsTest.ShadowUpActivity.class)
public class SettingsTest extends AppTest {
  /** Records navigateUpTo, which Robolectric's activity manager leaves undone. */
  @Implements(Activity.class)
  public static class ShadowUpActivity extends ShadowActivity {
    /**
     * The Intent from the last navigateUpTo call, null until one happens.
     */
    Intent up;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
      up = upIntent;
      // Returning true reports the navigation as done.
      return true;
    }
  }

  private SettingsActivity open() throws Exception {
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    idle();
    return settings;
  }

  @Test
  public void showsPreferencesAndBackReturnsToMain() throws Exception {
    SettingsActivity settings = open();
    RecyclerView list = find(settings.getWindow().getDecorView(), RecyclerView.class);
    list.measure(0, 0);
    // A tall 2000 px layout binds the lower preferences too, so their titles are included in
    // texts.
    list.layout(0, 0, 480, 2000);
    List<String> texts = texts(list);
    assertTrue(texts.toString(), texts.contains("Work session (minutes)"));
    assertTrue(texts.contains("Application lock"));

    settings.onBackPressed();
    Intent up = ((ShadowUpActivity) Shadow.extract(settings)).up;
    assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
  }

  @Test
  public void lockEntryOpensApplicationLock() throws Exception {
    SettingsActivity settings = open();
    // The preference fragment is hosted in the content container, which is why it is looked up by
    // android.R.id.content.
    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
        settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    fragment.findPreference("application_lock_preference").performClick();
    assertEquals(ApplicationLockActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}

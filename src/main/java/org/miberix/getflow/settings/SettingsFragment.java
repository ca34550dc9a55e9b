/*
 * Builds the settings screen from the preferences XML resource. When the entry keyed
 * application_lock_preference is tapped, it attaches an intent to ApplicationLockActivity before
 * the default click handling runs, so that handling can launch it.
 */
package org.miberix.getflow.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.miberix.getflow.applicationlock.ApplicationLockActivity;

public class SettingsFragment extends PreferenceFragmentCompat {
  @Override
  public boolean onPreferenceTreeClick(Preference preference) {

    if (preference.getKey().equals("application_lock_preference"))
    {
      preference.setIntent(new Intent(getContext() , ApplicationLockActivity.class));
    }
    return super.onPreferenceTreeClick(preference);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    this.setPreferencesFromResource(org.miberix.getflow.R.xml.preferences, rootKey);
  }

}

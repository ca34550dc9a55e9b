/*
 * Hosts the settings screen. Each onCreate replaces the window's root content view with a new
 * SettingsFragment. Back goes up to MainActivity through navigateUpTo rather than just finishing
 * this screen.
 */
package org.miberix.getflow.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import org.miberix.getflow.MainActivity;

public class SettingsActivity extends AppCompatActivity {

  @Override
  public void onBackPressed() {
    final Intent intent = new Intent(this, MainActivity.class);
    // navigateUpTo finishes this activity, and if MainActivity is already in the task's history it
    // returns to that instance.
    navigateUpTo(intent);
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    //Display the fragment as the main content
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(android.R.id.content, new SettingsFragment());
    fragmentTransaction.commit();
  }
}

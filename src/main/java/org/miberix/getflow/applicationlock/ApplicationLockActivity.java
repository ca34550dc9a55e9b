/*
 * Sets, removes or checks the PIN kept under PIN_KEY in the default preferences, choosing its mode
 * from the intent extra and from whether a PIN is stored. One OK handler serves all three modes:
 * with no stored PIN it sets one, a wrong PIN only shows a message, and the right PIN either
 * unlocks or removes. The static unlocked flag is what MainActivity checks before asking again,
 * and it lasts as long as the process.
 */
package org.miberix.getflow.applicationlock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.miberix.getflow.R;

/**
 * The application lock. From Settings it stores a new PIN, or removes the stored one once it is
 * typed. With EXTRA_UNLOCK, as MainActivity opens it at the start of the app, only the stored PIN
 * lets the user on, and back leaves the app.
 */
public class ApplicationLockActivity extends AppCompatActivity {
  public static final String PIN_KEY = "application_lock_pin";
  public static final String EXTRA_UNLOCK = "unlock_app";

  /** Set once the right PIN was typed at this start of the app. */
  private static boolean unlocked;

  private SharedPreferences preferences;
  /**
   * True when the screen was opened to unlock the app; it decides the message and what back does.
   */
  private boolean unlocking;

  public static boolean isUnlocked() {
    return unlocked;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_application_lock);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    unlocking = getIntent().getBooleanExtra(EXTRA_UNLOCK, false);
    // Read once here; null means no PIN is set.
    final String storedPin = preferences.getString(PIN_KEY, null);
    final EditText pinEditText = findViewById(R.id.pin_edit_text);
    final TextView messageText = findViewById(R.id.lock_message_text_view);

    // Unlock mode is checked first; MainActivity opens it only when a PIN exists.
    if (unlocking) {
      messageText.setText(R.string.lock_enter_pin);
    } else if (storedPin == null) {
      messageText.setText(R.string.lock_set_pin);
    } else {
      messageText.setText(R.string.lock_remove_pin);
    }

    findViewById(R.id.pin_ok_button).setOnClickListener(view -> {
      final String pin = pinEditText.getText().toString();
      // With no stored PIN, any mode sets one; setting it also marks the app unlocked, so
      // MainActivity does not ask again in this process.
      if (storedPin == null) {
        if (pin.isEmpty()) {
          Toast.makeText(this, R.string.lock_empty_pin, Toast.LENGTH_SHORT).show();
          return;
        }
        preferences.edit().putString(PIN_KEY, pin).apply();
        unlocked = true;
        Toast.makeText(this, R.string.lock_pin_set, Toast.LENGTH_SHORT).show();
        finish();
      } else if (!pin.equals(storedPin)) {
        Toast.makeText(this, R.string.lock_wrong_pin, Toast.LENGTH_SHORT).show();
      } else if (unlocking) {
        unlocked = true;
        finish();
      } else {
        // Removing needs the right PIN; once it is removed, MainActivity no longer opens the lock.
        preferences.edit().remove(PIN_KEY).apply();
        Toast.makeText(this, R.string.lock_pin_removed, Toast.LENGTH_SHORT).show();
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    if (unlocking) {
      // Closes every activity of this task, so the MainActivity behind the lock cannot be reached
      // by going back.
      finishAffinity();
    } else {
      super.onBackPressed();
    }
  }
}

/*
 * Main screen: it reads the timer state from the default preferences and redraws whenever they
 * change, while a 500 ms ticker counts the time down and makes it blink. The buttons only
 * broadcast their action and the current activity id to TimerActionReceiver, which writes the new
 * state; the resulting preference change posts one screen update. The listener and the ticker run
 * only between onResume and onPause, so nothing redraws while the screen is hidden. onCreate also
 * creates the notification channel, opens the lock when a PIN is stored but not yet typed, and
 * shows the tutorial and battery dialogs.
 */
package org.miberix.getflow;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Locale;

import org.miberix.getflow.activities.Activities;
import org.miberix.getflow.applicationlock.ApplicationLockActivity;
import org.miberix.getflow.database.ActivityItem;
import org.miberix.getflow.settings.SettingsActivity;
import org.miberix.getflow.statistics.StatisticsActivity;

/**
 * The start screen: the current activity, the time left, the session type, the finished work
 * sessions and the timer's buttons, all as the preferences say. The buttons send their action to
 * TimerActionReceiver, whose preference changes redraw the screen.
 */
public class MainActivity extends AppCompatActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Id of the notification channel that onCreate creates; it is package-visible.
   */
  static final String CHANNEL_ID = "Pomodoro Timer Completed";

  private SharedPreferences preferences;
  /**
   * Runs on the main looper, so the ticker and the screen update can touch views; both are removed
   * in onPause.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private TextView timerText;
  /**
   * Length in ms of a new session for the current activity and state, set in updateScreen and
   * shown when no session is running or paused.
   */
  private int idleTime;
  /**
   * Flipped on each tick, so the timer text shows and hides every 500 ms while it blinks.
   */
  private boolean blinkOn = true;

  private final Runnable screenUpdate = this::updateScreen;
  /**
   * Reposts itself every 500 ms from onResume until onPause removes it, so the shown seconds lag
   * the real time by at most half a second.
   */
  private final Runnable ticker = new Runnable() {
    @Override
    public void run() {
      showTime();
      handler.postDelayed(this, 500);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    timerText = findViewById(R.id.timer_text_view);

    // Each button sends its action name; TimerActionReceiver compares it with these exact strings.
    setButton(R.id.start_button, "button_start");
    setButton(R.id.pause_button, "button_pause");
    setButton(R.id.stop_button, "button_stop");
    setButton(R.id.skip_button, "button_skip");

    // Notification channels exist only from Android O.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
          getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
      getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    // Opens the lock in unlock mode when a PIN is stored and has not been typed in this process;
    // unlocked is static, so it resets only when the process ends.
    if (preferences.getString(ApplicationLockActivity.PIN_KEY, null) != null
        && !ApplicationLockActivity.isUnlocked()) {
      startActivity(new Intent(this, ApplicationLockActivity.class)
          .putExtra(ApplicationLockActivity.EXTRA_UNLOCK, true));
    }

    showTutorialStep();
    showBatteryOptimizationDialog();
  }

  private void setButton(int id, String action) {
    // The activity id is read when the button is clicked, not when the listener is set, so the
    // broadcast carries the activity that is current at that moment.
    findViewById(id).setOnClickListener(view -> sendBroadcast(
        new Intent(this, TimerActionReceiver.class)
            .putExtra("button_action", action)
            .putExtra("current_activity_id_intent", preferences.getInt("current_activity_id", 1))));
  }

  /** Shows the step that tutorial_step names; its OK moves on to the next one. */
  private void showTutorialStep() {
    final String[] steps = getResources().getStringArray(R.array.tutorial_steps);
    final int step = preferences.getInt("tutorial_step", 0);
    // Once every step is done, step equals the array length and nothing shows. Each OK saves the
    // next index before showing that step, so a restart resumes at the first unread step.
    if (step < steps.length) {
      new MaterialAlertDialogBuilder(this)
          .setMessage(steps[step])
          .setCancelable(false)
          .setPositiveButton(R.string.OK, (dialog, which) -> {
            preferences.edit().putInt("tutorial_step", step + 1).apply();
            showTutorialStep();
          })
          .show();
    }
  }

  private void showBatteryOptimizationDialog() {
    // isIgnoringBatteryOptimizations exists only from API 23.
    if (Build.VERSION.SDK_INT >= 23) {
      PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
      // Asks only while the app is still optimized and the user has not chosen never; the allow
      // button opens the system's request screen for this package.
      if (powerManager != null
          && !powerManager.isIgnoringBatteryOptimizations(getPackageName())
          && !preferences.getBoolean("never_show_ignore_battery_optimization_dialog", false)) {
        new MaterialAlertDialogBuilder(this)
            .setTitle(R.string.ignore_battery_optimization_title)
            .setMessage(R.string.ignore_battery_optimization_message)
            .setPositiveButton(R.string.ignore_battery_optimization_allow, (dialog, which) ->
                startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + getPackageName()))))
            .setNegativeButton(R.string.ignore_battery_optimization_never, (dialog, which) ->
                preferences.edit()
                    .putBoolean("never_show_ignore_battery_optimization_dialog", true).apply())
            .show();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // apply full screen mode if enabled
    if (preferences.getBoolean("full_screen_mode", false)) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    // Registered here and unregistered in onPause, so updateScreen right after it picks up changes
    // made while the screen was paused.
    preferences.registerOnSharedPreferenceChangeListener(this);
    updateScreen();
    // post rather than postDelayed, so the first tick runs at once.
    handler.post(ticker);
  }

  @Override
  protected void onPause() {
    super.onPause();
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    handler.removeCallbacks(ticker);
    // Also drops a pending screen update, so none runs against the paused screen.
    handler.removeCallbacks(screenUpdate);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // one update for all the keys of an apply()
    handler.removeCallbacks(screenUpdate);
    handler.post(screenUpdate);
  }

  private void updateScreen() {
    final int activityId = preferences.getInt("current_activity_id", 1);
    final boolean isBreak = preferences.getBoolean("is_break_state", false);
    // loadActivity blocks the main thread until the database thread returns the row. A null row
    // leaves the name empty, and sessionLength then falls back to the Settings durations.
    final ActivityItem activity = TimerActionReceiver.loadActivity(this, activityId);
    ((TextView) findViewById(R.id.activity_name_text_view))
        .setText(activity == null ? "" : activity.getName());
    // Example: a non-custom activity in break state with break_duration 5 gives 300,000 ms.
    idleTime = TimerActionReceiver.sessionLength(activity, preferences, isBreak);
    ((TextView) findViewById(R.id.work_session_counter_text_view))
        .setText(String.valueOf(preferences.getInt("work_session_counter", 0)));
    // Each default matches an idle work session, the state before any action has written these
    // keys.
    setVisible(R.id.work_icon, "is_work_icon_visible", true);
    setVisible(R.id.break_icon, "is_break_icon_visible", false);
    setVisible(R.id.start_button, "is_start_button_visible", true);
    setVisible(R.id.pause_button, "is_pause_button_visible", false);
    setVisible(R.id.stop_button, "is_stop_button_visible", false);
    setVisible(R.id.skip_button, "is_skip_button_visible", false);
    showTime();
  }

  private void setVisible(int id, String key, boolean visibleByDefault) {
    findViewById(id).setVisibility(
        preferences.getBoolean(key, visibleByDefault) ? View.VISIBLE : View.GONE);
  }

  /** The time left as mm:ss; it blinks while is_timer_blinking. */
  private void showTime() {
    long time;
    // There are three cases: a running timer counts down to timer_end_time and stops at 0 if the
    // alarm is late, a paused one shows the stored time_left, and an idle one shows idleTime.
    if (preferences.getBoolean("is_timer_running", false)) {
      time = Math.max(0, preferences.getLong("timer_end_time", 0) - System.currentTimeMillis());
    } else if (preferences.getInt("time_left", 0) > 0) {
      time = preferences.getInt("time_left", 0);
    } else {
      time = idleTime;
    }
    // Rounds up to whole seconds, so 1 ms left still shows 00:01 and 00:00 appears only at the
    // end; 1,500,000 ms gives 1500 s, shown as 25:00.
    long seconds = (time + 999) / 1000;
    timerText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    // While the timer blinks, blinkOn alternates on every tick; otherwise it is forced to true, so
    // the text stays visible.
    blinkOn = !blinkOn || !preferences.getBoolean("is_timer_blinking", false);
    timerText.setVisibility(blinkOn ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    if (itemId == R.id.activities_menu_item) {
      startActivity(new Intent(this, Activities.class));
    } else if (itemId == R.id.statistics_menu_item) {
      startActivity(new Intent(this, StatisticsActivity.class));
    } else if (itemId == R.id.settings_menu_item) {
      startActivity(new Intent(this, SettingsActivity.class));
    } else if (itemId == R.id.about_menu_item) {
      startActivity(new Intent(this, AboutActivity.class));
    } else {
      // Items not handled here go to the default handling, and its result is returned instead of
      // true.
      return super.onOptionsItemSelected(item);
    }
    return true;
  }
}

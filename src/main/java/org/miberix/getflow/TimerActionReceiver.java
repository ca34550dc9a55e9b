/*
 * Applies a timer button action to the preferences that MainActivity shows. Start computes a new
 * session or resumes a paused one and sets an exact alarm for its end, pause freezes the remaining
 * ms, and stop and skip go back to an idle work session. Every action first stops
 * EndNotificationService and cancels the pending end alarm, so at most one alarm is set at a time.
 * All keys go into one editor that is applied at the end, so listeners see one batch. The static
 * helpers load an activity and compute session lengths for MainActivity and ActivitySettings as
 * well.
 */
package org.miberix.getflow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.concurrent.ExecutionException;

import org.miberix.getflow.database.ActivityItem;
import org.miberix.getflow.database.Database;

/**
 * Starts, pauses, stops and skips sessions for the buttons of MainActivity and the activities
 * list. A running session ends with an alarm that starts EndNotificationService; every action
 * stops that service, which ends its vibration and notification.
 */
public class TimerActionReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    final SharedPreferences.Editor editor = preferences.edit();
    final String action = intent.getStringExtra("button_action");
    // Falls back to the stored current activity when the broadcast carries no id.
    final int activityId = intent.getIntExtra("current_activity_id_intent",
        preferences.getInt("current_activity_id", 1));
    final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Always built with the same request code and intent, so cancel matches the alarm that an
    // earlier start set.
    final PendingIntent endIntent = endServiceIntent(context);

    // Runs for every action, even an unknown one: any end notification stops and the alarm is
    // cancelled, so start can set a new one, and pause, stop and skip leave none.
    context.stopService(new Intent(context, EndNotificationService.class));
    alarmManager.cancel(endIntent);
    editor.putBoolean("is_timer_blinking", false);

    if ("button_start".equals(action)) {
      int timeLeft = preferences.getInt("time_left", 0);
      // A time_left of 0 means no session is paused; pause never stores less than 1, so a paused
      // session is never taken for a new one.
      if (timeLeft == 0) {
        // a new session; a paused one resumes from time_left
        timeLeft = sessionLength(loadActivity(context, activityId), preferences,
            preferences.getBoolean("is_break_state", false));
        // Written only for a new session; a resumed session keeps the earlier value.
        editor.putInt("last_session_duration", timeLeft);
      }
      // The end is absolute wall-clock time, which MainActivity counts down to; with 1,500,000 ms
      // left at time t, the alarm fires at t plus 25 minutes.
      final long endTime = System.currentTimeMillis() + timeLeft;
      editor.putInt("current_activity_id", activityId);
      editor.putInt("time_left", timeLeft);
      editor.putLong("timer_end_time", endTime);
      editor.putBoolean("is_timer_running", true);
      editor.putBoolean("is_start_button_visible", false);
      editor.putBoolean("is_pause_button_visible", true);
      editor.putBoolean("is_stop_button_visible", true);
      // With RTC_WAKEUP and allow-while-idle, the alarm fires at endTime even in Doze and wakes
      // the device.
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endTime, endIntent);
    } else if ("button_pause".equals(action)) {
      // Pausing a timer that is already paused keeps its time_left.
      if (preferences.getBoolean("is_timer_running", false)) {
        final long left = preferences.getLong("timer_end_time", 0) - System.currentTimeMillis();
        // At least 1 ms, so an overdue timer still counts as paused rather than new.
        editor.putInt("time_left", (int) Math.max(1, left));
      }
      editor.putBoolean("is_timer_running", false);
      editor.putBoolean("is_start_button_visible", true);
      editor.putBoolean("is_pause_button_visible", false);
    } else if ("button_stop".equals(action) || "button_skip".equals(action)) {
      // both return to an idle work session; stop records nothing, skip leaves out the break
      editor.putInt("time_left", 0);
      editor.putInt("last_session_duration", 0);
      editor.putBoolean("is_timer_running", false);
      editor.putBoolean("is_break_state", false);
      editor.putBoolean("is_work_icon_visible", true);
      editor.putBoolean("is_break_icon_visible", false);
      editor.putBoolean("is_start_button_visible", true);
      editor.putBoolean("is_pause_button_visible", false);
      editor.putBoolean("is_stop_button_visible", false);
      editor.putBoolean("is_skip_button_visible", false);
    }
    editor.apply();
  }

  /** The stored activity, read on Database.executor; null when it can't be read. */
  public static ActivityItem loadActivity(Context context, int activityId) {
    final Database database = Database.getInstance(context);
    try {
      // Blocks the calling thread until the single database thread reaches this task, so the read
      // runs after any writes queued before it.
      return Database.executor.submit(() -> database.activityDao().getById(activityId)).get();
    } catch (ExecutionException | InterruptedException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The length in ms of the activity's work or break session: its own minutes when it is custom,
   * else those in Settings.
   */
  static int sessionLength(ActivityItem activity, SharedPreferences preferences, boolean isBreak) {
    final int minutes;
    if (activity != null && activity.custom) {
      minutes = isBreak ? activity.breakMinutes : activity.workMinutes;
    } else {
      minutes = isBreak
          ? preferences.getInt("break_duration", 5)
          : preferences.getInt("work_duration", 25);
    }
    // Example: 25 minutes gives 1,500,000 ms; the int result overflows only beyond about 35,791
    // minutes.
    return minutes * 60_000;
  }

  private static PendingIntent endServiceIntent(Context context) {
    final Intent serviceIntent = new Intent(context, EndNotificationService.class);
    // FLAG_IMMUTABLE is possible because the intent never needs to be filled in when it is sent.
    final int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    // From Android O, a service started in the background must run in the foreground, so the alarm
    // uses getForegroundService.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return PendingIntent.getForegroundService(context, 0, serviceIntent, flags);
    }
    return PendingIntent.getService(context, 0, serviceIntent, flags);
  }
}

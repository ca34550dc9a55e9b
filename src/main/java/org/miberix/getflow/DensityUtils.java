/*
 * Converts dp to pixels, formats millisecond durations and records an activity's times and value
 * in the database. Work and break updates both go through addTimes, which hands one transaction to
 * the single database thread, so callers never wait on the database. Each update first makes sure
 * today's time_record row exists and then adds to it, so the first update of a day and later ones
 * take the same path.
 */
package org.miberix.getflow;

import android.content.Context;

import java.time.LocalDate;
import java.util.Locale;

import org.miberix.getflow.database.ActivityDao;
import org.miberix.getflow.database.Database;

/**
 * Static helpers: dp to pixels, durations as text, and the updates of an activity's times. The
 * updates run on Database.executor, so they can be called from the main thread.
 */
public final class DensityUtils {
  private DensityUtils() {}

  public static float dpToPx(float dp, Context context) {
    return dp * context.getResources().getDisplayMetrics().density;
  }

  /** Milliseconds as whole hours and minutes: "0m", "25m", "1h 05m". */
  public static String formatTime(long ms) {
    // Integer division drops the seconds, so 59,999 ms gives "0m" and 3,900,000 ms gives 65
    // minutes, shown as "1h 05m".
    long minutes = ms / 60_000;
    if (minutes < 60) {
      return minutes + "m";
    }
    return String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60);
  }

  /** Adds ms to today's work time of the activity. */
  public static void updateWorkDuration(Context context, int ms, int activityId) {
    addTimes(context, activityId, ms, 0);
  }

  /** Adds ms to today's break time of the activity. */
  public static void updateBreakDuration(Context context, int ms, int activityId) {
    addTimes(context, activityId, 0, ms);
  }

  /** Stores the value on the activity. */
  public static void updateActivity(Context context, int value, int activityId) {
    final ActivityDao dao = Database.getInstance(context).activityDao();
    Database.executor.execute(() -> dao.updateValue(activityId, value));
  }

  /**
   * workTime and breakTime are in milliseconds; one of them is 0, depending on which public method
   * called.
   */
  private static void addTimes(Context context, int activityId, long workTime, long breakTime) {
    final Database database = Database.getInstance(context);
    // The date is taken on the calling thread when the update is requested, not when the queued
    // task runs.
    final String today = LocalDate.now().toString();
    Database.executor.execute(() -> database.runInTransaction(() -> {
      // addDay inserts a zero row only when the day and activity have none, so addTimes always
      // finds a row to add to; the transaction keeps the insert and the update together.
      database.activityDao().addDay(today, activityId);
      database.activityDao().addTimes(today, activityId, workTime, breakTime);
    }));
  }
}

/*
 * Room queries over the activity and time_record tables. Times are written per day and activity
 * with addDay and then addTimes, and read back as sums of work time: HistoryChartItem rows grouped
 * by date or by week for the given ids, and ActivityShare rows grouped per activity. Dates are ISO
 * strings, so string comparison, BETWEEN and ORDER BY follow calendar order. The weekly query
 * moves each date back (%w + 6) % 7 days, which is 2 for a Wednesday and 6 for a Sunday. The
 * constant 0 columns fill result fields that these queries do not compute.
 */
package org.miberix.getflow.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import org.miberix.getflow.statistics.chart.HistoryChartItem;
import org.miberix.getflow.statistics.piechart.ActivityShare;

/**
 * The activities and their times. The totals sum the work time of the given activities, one item
 * per day in date order; the shares sum it per activity over all activities.
 */
@Dao
public interface ActivityDao {
  @Query("SELECT * FROM activity ORDER BY id")
  List<ActivityItem> getAll();

  /**
   * Returns null when no row has the id.
   */
  @Query("SELECT * FROM activity WHERE id = :id")
  ActivityItem getById(int id);

  @Query("SELECT EXISTS(SELECT 1 FROM activity WHERE name = :name)")
  boolean activityExists(String name);

  @Insert
  void insert(ActivityItem activityItem);

  @Query("SELECT custom FROM activity WHERE id = :id")
  boolean isCustomActivity(int id);

  @Query("UPDATE activity SET custom = :custom, workMinutes = :workMinutes,"
      + " breakMinutes = :breakMinutes WHERE id = :id")
  void updateDurations(int id, boolean custom, int workMinutes, int breakMinutes);

  @Query("UPDATE activity SET value = :value WHERE id = :id")
  void updateValue(int id, int value);

  /**
   * OR IGNORE keeps an existing row with the same date and activity, the primary key, so a second
   * call does not reset the day.
   */
  @Query("INSERT OR IGNORE INTO time_record (date, activityId, workTime, breakTime)"
      + " VALUES (:date, :activityId, 0, 0)")
  void addDay(String date, int activityId);

  /**
   * Changes nothing when the row is missing, which is why addDay runs first.
   */
  @Query("UPDATE time_record SET workTime = workTime + :workTime, breakTime = breakTime + :breakTime"
      + " WHERE date = :date AND activityId = :activityId")
  void addTimes(String date, int activityId, long workTime, long breakTime);

  /**
   * With no matching rows there is no group, so this returns null rather than a zero total.
   */
  @Query("SELECT date, SUM(workTime) AS time, 0 AS activityId FROM time_record"
      + " WHERE date = :date AND activityId IN (:ids) GROUP BY date")
  HistoryChartItem getTotalForDay(String date, int[] ids);

  /**
   * BETWEEN includes both ends; days without rows are left out rather than returned as 0.
   */
  @Query("SELECT date, SUM(workTime) AS time, 0 AS activityId FROM time_record"
      + " WHERE date BETWEEN :from AND :to AND activityId IN (:ids) GROUP BY date ORDER BY date")
  List<HistoryChartItem> getTotalsBetween(String from, String to, int[] ids);

  /**
   * Only days strictly before the given date count.
   */
  @Query("SELECT date, SUM(workTime) AS time, 0 AS activityId FROM time_record"
      + " WHERE date < :date AND activityId IN (:ids) GROUP BY date ORDER BY date")
  List<HistoryChartItem> getTotalsBefore(String date, int[] ids);

  @Query("SELECT date, SUM(workTime) AS time, 0 AS activityId FROM time_record"
      + " WHERE activityId IN (:ids) GROUP BY date ORDER BY date")
  List<HistoryChartItem> getDailyTotals(int[] ids);

  /** One item per week, dated its Monday (strftime's %w counts Sunday as 0). */
  @Query("SELECT monday AS date, SUM(workTime) AS time, 0 AS activityId FROM"
      + " (SELECT date(date, '-' || ((strftime('%w', date) + 6) % 7) || ' days') AS monday,"
      + " workTime FROM time_record WHERE activityId IN (:ids))"
      + " GROUP BY monday ORDER BY monday")
  List<HistoryChartItem> getWeeklyTotals(int[] ids);

  /**
   * HAVING drops activities with no work time on that day, so no share of 0 is returned;
   * percentage always comes back 0.
   */
  @Query("SELECT SUM(t.workTime) AS time, 0 AS percentage, a.name AS name FROM time_record t"
      + " JOIN activity a ON a.id = t.activityId WHERE t.date = :date"
      + " GROUP BY a.id HAVING SUM(t.workTime) > 0")
  List<ActivityShare> getSharesForDay(String date);

  @Query("SELECT SUM(t.workTime) AS time, 0 AS percentage, a.name AS name FROM time_record t"
      + " JOIN activity a ON a.id = t.activityId WHERE t.date BETWEEN :from AND :to"
      + " GROUP BY a.id HAVING SUM(t.workTime) > 0")
  List<ActivityShare> getSharesBetween(String from, String to);

  /**
   * Covers all dates and every activity, whether it is selected or not.
   */
  @Query("SELECT SUM(t.workTime) AS time, 0 AS percentage, a.name AS name FROM time_record t"
      + " JOIN activity a ON a.id = t.activityId GROUP BY a.id HAVING SUM(t.workTime) > 0")
  List<ActivityShare> getAllShares();
}

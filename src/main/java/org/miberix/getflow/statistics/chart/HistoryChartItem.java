package org.miberix.getflow.statistics.chart;

import java.time.LocalDate;

/** An item for the HistoryChart. */
public final class HistoryChartItem implements Comparable<HistoryChartItem> {
  /**
   * Kept in LocalDate.toString form and parsed on every getDate call, so it must be readable by
   * LocalDate.parse.
   */
  private final String date;
  private final long time;
  private final int activityId;

  /**
   * Creates a new HistoryChartItem.
   *
   * @param date The date to show, in the form of a String (will be parsed into a LocalDate object)
   * @param time The time associated with the date
   * @param activityId ID of the associated Activity
   */
  public HistoryChartItem(String date, long time, int activityId) {
    this.date = date;
    this.time = time;
    this.activityId = activityId;
  }

  /**
   * Creates a HistoryChartItem with the given date.
   *
   * @param date The LocalDate to use
   */
  public static HistoryChartItem forDate(LocalDate date) {
    // Filler item for a date without recorded time: time and activityId are both 0.
    return new HistoryChartItem(date.toString(), 0, 0);
  }

  /**
   * Creates a HistoryChartItem with the given date and time.
   *
   * @param date The LocalDate to use
   * @param time Time associated with the date
   * @param activityId ID of the associated Activity
   */
  public static HistoryChartItem forDateWithTime(LocalDate date, long time, int activityId) {
    return new HistoryChartItem(date.toString(), time, activityId);
  }

  /**
   * Orders by date only, so items on the same date compare equal whatever their time.
   */
  @Override
  public int compareTo(HistoryChartItem o) {
    return getDate().compareTo(o.getDate());
  }

  /**
   * LocalDate.parse throws DateTimeParseException if the stored string is not an ISO local date.
   */
  public LocalDate getDate() {
    return LocalDate.parse(date);
  }

  public long getTime() {
    return time;
  }

  @Override
  public String toString() {
    return "HistoryChartItem{" + "date='" + date + '\'' + ", time=" + time + ", activityId=" + activityId + '}';
  }
}

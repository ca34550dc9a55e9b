/*
 * One row of time_record, keyed by date and activity together, so each activity has at most one
 * row per day.
 */
package org.miberix.getflow.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/** The work and break time in milliseconds of one activity on one day (LocalDate.toString form). */
@Entity(tableName = "time_record", primaryKeys = {"date", "activityId"})
public class TimeRecord {
  // Must not be null because it is part of the primary key.
  @NonNull
  public String date = "";
  public int activityId;
  public long workTime;
  public long breakTime;
}

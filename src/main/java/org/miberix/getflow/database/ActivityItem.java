/*
 * Room entity for one row of the activity table; its field defaults match the values that Database
 * writes into the first row.
 */
package org.miberix.getflow.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An activity the user times. A custom activity has its own work and break minutes; any other
 * uses the durations in Settings.
 */
@Entity(tableName = "activity")
public class ActivityItem {
  /**
   * Room assigns the id on insert when it is 0.
   */
  @PrimaryKey(autoGenerate = true)
  public int id;
  public String name;
  /** Whether its times count in the statistics. */
  public boolean selected = true;
  /**
   * When true, sessionLength uses workMinutes and breakMinutes; otherwise they are stored but
   * ignored.
   */
  public boolean custom;
  public int workMinutes = 25;
  public int breakMinutes = 5;
  /** The number that DensityUtils.updateActivity stores. */
  public int value;

  public ActivityItem(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getId() {
    return id;
  }
}

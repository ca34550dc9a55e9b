/*
 * Immutable id and name of an activity, filled by SelectionDao.getActivities from the id and name
 * columns.
 */
package org.miberix.getflow.statistics.piechart;

/** An activity's id and name, as the selection dialog lists it. */
public class ActivityInfo {
  private final int id;
  private final String name;

  public ActivityInfo(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}

/*
 * Result row of the share queries: time is summed work in ms, and percentage can be changed
 * because the queries return 0 for it.
 */
package org.miberix.getflow.statistics.piechart;

/** An activity's work time (ms) in a period and its percentage of the period's total. */
public class ActivityShare {
  /**
   * Held as an int, so it covers at most 2,147,483,647 ms, about 596 hours.
   */
  private final int time;
  private double percentage;
  private final String name;

  public ActivityShare(int time, double percentage, String name) {
    this.time = time;
    this.percentage = percentage;
    this.name = name;
  }

  public int getTime() {
    return time;
  }

  public double getPercentage() {
    return percentage;
  }

  public void setPercentage(double percentage) {
    this.percentage = percentage;
  }

  public String getName() {
    return name;
  }
}

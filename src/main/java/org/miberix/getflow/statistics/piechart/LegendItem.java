/*
 * Immutable legend row whose time is already text, so the adapter only has to set it.
 */
package org.miberix.getflow.statistics.piechart;

/** One row of the pie's legend: an activity folded into Others, its percentage and its time. */
public class LegendItem {
  private final String name;
  /**
   * LegendAdapter prints it with one decimal and a % sign.
   */
  private final double percentage;
  private final String time;

  public LegendItem(String name, double percentage, String time) {
    this.name = name;
    this.percentage = percentage;
    this.time = time;
  }

  public String getName() {
    return name;
  }

  public double getPercentage() {
    return percentage;
  }

  public String getTime() {
    return time;
  }
}

package org.miberix.getflow.statistics.chart;

/** Formats the left axis of a chart. */
final class DurationAxisFormatter extends c.a.a.a.e.e {
  @Override
  public String a(float value, c.a.a.a.c.a_2 axis) {
    if (value <= 0) {
      return "";
    }

    // Values are milliseconds. Once axis.G exceeds one hour (3.6e6), labels are rounded hours;
    // otherwise they are minutes rounded up.
    return axis.G > 3.6e+6f
        ? Math.round(value / 3.6e+6f) + "h"
        : (int) Math.ceil(value / 60_000) + "m";
  }
}

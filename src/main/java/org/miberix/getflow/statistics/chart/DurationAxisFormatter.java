package org.miberix.getflow.statistics.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Formats the left axis of a chart. */
final class DurationAxisFormatter extends ValueFormatter {
  @Override
  public String getAxisLabel(float value, AxisBase axis) {
    if (value <= 0) {
      return "";
    }

    // Values are milliseconds. Once axis.mAxisMaximum exceeds one hour (3.6e6), labels are rounded hours;
    // otherwise they are minutes rounded up.
    return axis.mAxisMaximum > 3.6e+6f
        ? Math.round(value / 3.6e+6f) + "h"
        : (int) Math.ceil(value / 60_000) + "m";
  }
}

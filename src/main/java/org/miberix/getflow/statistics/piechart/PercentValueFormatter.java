/*
 * Formats pie-chart values as whole-number percent labels for the charting library.
 */
package org.miberix.getflow.statistics.piechart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/** Shows a pie value, already a percentage since the chart uses percent values, as "42 %". */
public class PercentValueFormatter extends ValueFormatter {
  @Override
  public String getFormattedValue(float value) {
    // %.0f rounds to no decimals in the device locale, so 41.6 becomes "42 %"; the doubled %%
    // prints one percent sign.
    return String.format(Locale.getDefault(), "%.0f %%", value);
  }
}

package org.miberix.getflow.statistics.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Formats the X axis. */
final class DateAxisFormatter extends ValueFormatter {
  private final List<HistoryChartItem> items;
  private final ChartGranularity granularity;

  /**
   * Creates a new DateAxisFormatter.
   *
   * @param items The items to use
   * @param granularity The chart's granularity
   */
  DateAxisFormatter(List<HistoryChartItem> items, ChartGranularity granularity) {
    this.items = items;
    this.granularity = granularity;
  }

  /**
   * Truncates the value to an index into items. Values past the end get an empty label.
   */
  @Override
  public String getAxisLabel(float value, AxisBase axis) {
    if (value >= items.size()) {
      return "";
    }

    String returnString = "";
    LocalDate date = items.get((int) value).getDate();

    switch (granularity) {
      case DAYS:
        // January 1st, or a value equal to axis.mEntries[0], shows the month with the year on a second
        // line. Other first days of a month show only the month.
        if ((date.getMonthValue() == 1 && date.getDayOfMonth() == 1) || value == axis.mEntries[0]) {
          returnString =
              DateTimeFormatter.ofPattern("MMM").format(date) + "\n" + date.getYear();
        } else if (date.getDayOfMonth() == 1) {
          returnString = DateTimeFormatter.ofPattern("MMM").format(date);
        } else {
          returnString = String.valueOf(date.getDayOfMonth());
        }
        break;
      case WEEKS:
        // A date on days 1 to 7 gets the month name, so each month is named about once in a run of
        // weekly items.
        if (value == axis.mEntries[0]) {
          returnString =
              DateTimeFormatter.ofPattern("MMM").format(date) + "\n" + date.getYear();
        } else if (date.getDayOfMonth() >= 1 && date.getDayOfMonth() <= 7) {
          returnString = DateTimeFormatter.ofPattern("MMM").format(date);
        } else {
          returnString = String.valueOf(date.getDayOfMonth());
        }
        break;
      case MONTHS:
        String month = DateTimeFormatter.ofPattern("MMM").format(date);

        // Months add the year in January and at axis.mEntries[0].
        if (date.getMonthValue() == 1 || value == axis.mEntries[0]) {
          month += "\n" + date.getYear();
        }

        returnString = month;
        break;
    }

    return returnString;
  }
}

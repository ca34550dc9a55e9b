/*
 * Builds a gapless week-by-week series from history items that ends at the current week and has at
 * least 12 weeks, then hands it to the shared entry and maxTime calculation. Weeks are matched by
 * week number and week-based year from WeekFields for Locale.GERMAN, so an item can fall on any
 * day of its week. refresh must run before getFilledItems, which copies the list fillWeeks builds.
 */
package org.miberix.getflow.statistics.chart;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A ChartData aggregated by weeks. */
public final class WeeklyChartData extends ChartData {
  private List<HistoryChartItem> filledItems;

  /** Creates a new WeeklyChartData. */
  public WeeklyChartData(List<HistoryChartItem> items) {
    super(items);
  }

  @Override
  public void refresh() {
    fillWeeks(LocalDate.now());
    updateEntries(filledItems);
  }

  @Override
  public List<HistoryChartItem> getFilledItems() {
    return new ArrayList<>(filledItems);
  }

  /**
   * Fills missing weeks in the chart, adds weeks to make a minimum of 12 weeks.
   *
   * @param todayDate The current day
   */
  public void fillWeeks(LocalDate todayDate) {
    filledItems = getItems();

    DayOfWeek day = todayDate.getDayOfWeek();

    LocalDate thisMonday;

    if (day != DayOfWeek.MONDAY) {
      // Steps back to Monday of the current week; a Thursday, value 4, goes back three days.
      thisMonday = todayDate.minusDays(day.getValue() - DayOfWeek.MONDAY.getValue());
    } else {
      thisMonday = todayDate;
    }

    WeekFields weekFields = WeekFields.of(Locale.GERMAN);
    TemporalField weekField = weekFields.weekOfWeekBasedYear();
    TemporalField weekYear = weekFields.weekBasedYear();

    if (filledItems.size() == 1 && (filledItems.get(0).getDate().get(weekField) != thisMonday.get(weekField)
        || filledItems.get(0).getDate().get(weekYear) != thisMonday.get(weekYear))) {
      // A lone item outside the current week gets this week's Monday appended, so the loop below
      // fills the gap.
      filledItems.add(HistoryChartItem.forDate(thisMonday));
    }

    for (int i = 0; i < filledItems.size() - 1; ++i) {
      LocalDate current = filledItems.get(i).getDate().plusWeeks(1);
      LocalDate next = filledItems.get(i + 1).getDate();

      // Weeks are compared by week number and week-based year. The size is re-read, so inserted
      // weeks are rechecked. Dates must be ascending.
      if (current.get(weekField) != next.get(weekField)
          || current.get(weekYear) != next.get(weekYear)) {
        // The inserted item is item i plus one week, keeping item i's weekday rather than Monday.
        filledItems.add(i + 1, HistoryChartItem.forDate(current));
      } else if (i + 1 == filledItems.size() - 1) {
        LocalDate lastDate = filledItems.get(i + 1).getDate();

        if (lastDate.get(weekField) != thisMonday.get(weekField)
            || lastDate.get(weekYear) != thisMonday.get(weekYear)) {
          // Appends the week after the last item, repeating until the last item falls in the
          // current week. Items in weeks 5 and 8 with today in week 9 become weeks 5 to 9, then
          // seven earlier weeks are prepended.
          filledItems.add(HistoryChartItem.forDate(current.plusWeeks(1)));
        }
      }
    }

    if (filledItems.size() == 0) {
      filledItems.add(HistoryChartItem.forDate(thisMonday));
    }

    if (filledItems.size() < 12) {
      LocalDate firstDate = filledItems.get(0).getDate();
      int missingWeeks = 12 - filledItems.size();

      while (missingWeeks > 0) {
        firstDate = firstDate.minusWeeks(1);
        filledItems.add(0, HistoryChartItem.forDate(firstDate));

        missingWeeks--;
      }
    }
  }
}

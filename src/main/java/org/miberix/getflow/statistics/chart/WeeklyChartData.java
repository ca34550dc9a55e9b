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
  private List<HistoryChartItem> items4;

  /** Creates a new WeeklyChartData. */
  public WeeklyChartData(List<HistoryChartItem> items) {
    super(items);
  }

  @Override
  public void refresh() {
    fillWeeks(LocalDate.now());
    updateEntries(items4);
  }

  @Override
  public List<HistoryChartItem> getFilledItems() {
    return new ArrayList<>(items4);
  }

  /**
   * Fills missing weeks in the chart, adds weeks to make a minimum of 12 weeks.
   *
   * @param todayDate The current day
   */
  public void fillWeeks(LocalDate todayDate) {
    items4 = getItems();

    DayOfWeek day = todayDate.getDayOfWeek();

    LocalDate today;

    // Moves back to the Monday of today's week. For example, Thursday (value 4) minus 3 days.
    if (day != DayOfWeek.MONDAY) {
      today = todayDate.minusDays(day.getValue() - DayOfWeek.MONDAY.getValue());
    } else {
      today = todayDate;
    }

    // German week fields start on Monday, matching the Monday computed above when week numbers are
    // compared.
    WeekFields weekFields = WeekFields.of(Locale.GERMAN);
    TemporalField weekField = weekFields.weekOfWeekBasedYear();
    TemporalField weekYear = weekFields.weekBasedYear();

    // A lone item outside today's week gets this week's Monday appended, so the loop fills the
    // weeks between.
    if (items4.size() == 1 && (items4.get(0).getDate().get(weekField) != today.get(weekField)
        || items4.get(0).getDate().get(weekYear) != today.get(weekYear))) {
      items4.add(HistoryChartItem.forDate(today));
    }

    for (int i = 0; i < items4.size() - 1; ++i) {
      LocalDate current = items4.get(i).getDate().plusWeeks(1);
      LocalDate next = items4.get(i + 1).getDate();

      // Weeks are compared by week number and week-based year. The size is re-read, so inserted
      // weeks are rechecked. Dates must be ascending.
      if (current.get(weekField) != next.get(weekField)
          || current.get(weekYear) != next.get(weekYear)) {
        items4.add(i + 1, HistoryChartItem.forDate(current));
      } else if (i + 1 == items4.size() - 1) {
        LocalDate lastDate = items4.get(i + 1).getDate();

        if (lastDate.get(weekField) != today.get(weekField)
            || lastDate.get(weekYear) != today.get(weekYear)) {
          items4.add(HistoryChartItem.forDate(current.plusWeeks(1)));
        }
      }
    }

    if (items4.size() == 0) {
      items4.add(HistoryChartItem.forDate(today));
    }

    // Pads the front with earlier weeks until there are 12 items.
    if (items4.size() < 12) {
      LocalDate firstDate = items4.get(0).getDate();
      int missingDays = 12 - items4.size();

      while (missingDays > 0) {
        firstDate = firstDate.minusWeeks(1);
        items4.add(0, HistoryChartItem.forDate(firstDate));

        missingDays--;
      }
    }
  }
}

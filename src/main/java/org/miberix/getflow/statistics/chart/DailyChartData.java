package org.miberix.getflow.statistics.chart;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A ChartData aggregated by days. */
public final class DailyChartData extends ChartData {
  private List<HistoryChartItem> items2;

  /** Creates a new DailyChartData. */
  public DailyChartData(List<HistoryChartItem> items) {
    super(items);
  }

  @Override
  public void refresh() {
    fillDays(LocalDate.now());
    updateEntries(items2);
  }

  @Override
  public List<HistoryChartItem> getFilledItems() {
    return new ArrayList<>(items2);
  }

  /**
   * Fills missing days in the chart, adds days to make a minimum of 12 days.
   *
   * @param today The current day
   */
  public void fillDays(LocalDate today) {
    items2 = getItems();

    // A lone item has no pair for the loop to check, so today is appended and the loop fills the
    // gap.
    if (items2.size() == 1 && !items2.get(0).getDate().equals(today)) {
      items2.add(HistoryChartItem.forDate(today));
    }

    // The size is re-read on each pass, so inserted and appended days are checked too. Gaps and
    // trailing days up to today fill one at a time. Dates must be ascending.
    for (int i = 0; i < items2.size() - 1; ++i) {
      LocalDate current = items2.get(i).getDate().plusDays(1);

      if (!current.equals(items2.get(i + 1).getDate())) {
        items2.add(i + 1, HistoryChartItem.forDate(current));
      } else if (i + 1 == items2.size() - 1) {
        if (!items2.get(i + 1).getDate().equals(today)) {
          items2.add(HistoryChartItem.forDate(current.plusDays(1)));
        }
      }
    }

    if (items2.size() == 0) {
      items2.add(HistoryChartItem.forDate(today));
    }

    // Pads the front with earlier empty days until there are 12 items.
    if (items2.size() < 12) {
      LocalDate currentDate = items2.get(0).getDate();
      int missingDays = 12 - items2.size();

      while (missingDays > 0) {
        currentDate = currentDate.minusDays(1);
        items2.add(0, HistoryChartItem.forDate(currentDate));

        missingDays--;
      }
    }
  }
}

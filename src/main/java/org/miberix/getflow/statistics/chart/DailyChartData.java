/*
 * Turns raw history items into a gapless day-by-day series that ends today and has at least 12
 * days, then hands it to the shared entry and maxTime calculation. refresh runs fillDays with
 * today's date before updateEntries, and getFilledItems copies the padded list that fillDays
 * leaves.
 */
package org.miberix.getflow.statistics.chart;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A ChartData aggregated by days. */
public final class DailyChartData extends ChartData {
  /**
   * Null until fillDays runs, so getFilledItems needs a prior refresh or fillDays call.
   */
  private List<HistoryChartItem> filledItems;

  /** Creates a new DailyChartData. */
  public DailyChartData(List<HistoryChartItem> items) {
    super(items);
  }

  @Override
  public void refresh() {
    fillDays(LocalDate.now());
    updateEntries(filledItems);
  }

  @Override
  public List<HistoryChartItem> getFilledItems() {
    return new ArrayList<>(filledItems);
  }

  /**
   * Fills missing days in the chart, adds days to make a minimum of 12 days.
   *
   * @param today The current day
   */
  public void fillDays(LocalDate today) {
    filledItems = getItems();

    if (filledItems.size() == 1 && !filledItems.get(0).getDate().equals(today)) {
      filledItems.add(HistoryChartItem.forDate(today));
    }

    // Expects ascending dates, one item per day. Items on the 10th and 13th with today the 14th
    // become the 10th to the 14th, and the loop stops once the last day is today.
    for (int i = 0; i < filledItems.size() - 1; ++i) {
      LocalDate current = filledItems.get(i).getDate().plusDays(1);

      if (!current.equals(filledItems.get(i + 1).getDate())) {
        filledItems.add(i + 1, HistoryChartItem.forDate(current));
      } else if (i + 1 == filledItems.size() - 1) {
        if (!filledItems.get(i + 1).getDate().equals(today)) {
          filledItems.add(HistoryChartItem.forDate(current.plusDays(1)));
        }
      }
    }

    if (filledItems.size() == 0) {
      filledItems.add(HistoryChartItem.forDate(today));
    }

    // In that example five days remain, so seven earlier days are prepended, back to the 3rd.
    if (filledItems.size() < 12) {
      LocalDate currentDate = filledItems.get(0).getDate();
      int missingDays = 12 - filledItems.size();

      while (missingDays > 0) {
        currentDate = currentDate.minusDays(1);
        filledItems.add(0, HistoryChartItem.forDate(currentDate));

        missingDays--;
      }
    }
  }
}

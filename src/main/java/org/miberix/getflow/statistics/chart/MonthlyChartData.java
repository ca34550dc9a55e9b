package org.miberix.getflow.statistics.chart;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A ChartData aggregated by months. */
public final class MonthlyChartData extends ChartData {
  /**
   * Built by aggregateByMonth and then fillMonths, in that order.
   */
  private final List<HistoryChartItem> filledItems;

  /** Creates a new MonthlyChartData. */
  public MonthlyChartData(List<HistoryChartItem> items) {
    super(items);
    filledItems = new ArrayList<>();
  }

  @Override
  public void refresh() {
    // Aggregation must come first, because fillMonths expects at most one item per month.
    aggregateByMonth();
    fillMonths(LocalDate.now().toString());
    updateEntries(filledItems);
  }

  @Override
  public List<HistoryChartItem> getFilledItems() {
    return new ArrayList<>(filledItems);
  }

  /** Aggregates items by month. */
  public void aggregateByMonth() {
    // sum up the time for each month, one item per month
    filledItems.clear();

    long totalForCurrentMonth = 0;
    // Items must be in date order. Times add up into a running total, emitted with the month's
    // last date when the next item is in another month. For example, 10 and 20 in one month, then
    // 5 in the next, give 30 and 5.
    List<HistoryChartItem> items = getItems();

    for (int i = 0; i < items.size() - 1; ++i) {
      LocalDate current = items.get(i).getDate();
      LocalDate next = items.get(i + 1).getDate();

      totalForCurrentMonth += items.get(i).getTime();

      if (current.getMonthValue() != next.getMonthValue() || current.getYear() != next.getYear()) {
        filledItems.add(HistoryChartItem.forDateWithTime(current, totalForCurrentMonth, 0));

        totalForCurrentMonth = 0;
      }

      // The loop never reaches the last item on its own. It is merged into the running total if it
      // shares the month, or else added unchanged as its own month.
      if (i == items.size() - 2) {
        if (current.getMonthValue() == next.getMonthValue() && current.getYear() == next.getYear()) {
          totalForCurrentMonth += items.get(i + 1).getTime();
          filledItems.add(HistoryChartItem.forDateWithTime(next, totalForCurrentMonth, 0));
        }

        if (current.getMonthValue() != next.getMonthValue() || current.getYear() != next.getYear()) {
          filledItems.add(items.get(i + 1));
        }
      }
    }

    // A single item skips the loop and is copied with activityId 0. An empty list leaves filledItems
    // empty.
    if (items.size() == 1) {
      filledItems.add(HistoryChartItem.forDateWithTime(items.get(0).getDate(), items.get(0).getTime(), 0));
    }
  }

  /**
   * Fills missing months, adds months to make 12 months if there are less.
   *
   * @param todayString The current day
   */
  public void fillMonths(String todayString) {
    // A lone month has no pair to check, so the current month is appended and the loop fills the
    // gap.
    if (filledItems.size() == 1) {
      LocalDate other = filledItems.get(0).getDate();
      LocalDate today = LocalDate.parse(todayString);

      if (other.getMonthValue() != today.getMonthValue() || other.getYear() != today.getYear()) {
        filledItems.add(HistoryChartItem.forDate(today));
      }
    }

    // Compares month and year only. The size is re-read, so inserted months are rechecked.
    // Trailing months are appended until month and year equal today's.
    for (int i = 0; i < filledItems.size() - 1; ++i) {
      LocalDate current = filledItems.get(i).getDate().plusMonths(1);
      LocalDate next = filledItems.get(i + 1).getDate();

      if (current.getMonthValue() != next.getMonthValue() || current.getYear() != next.getYear()) {
        filledItems.add(i + 1, HistoryChartItem.forDate(current));
      } else if (i + 1 == filledItems.size() - 1) {
        if (next.getMonthValue() != LocalDate.parse(todayString).getMonthValue()
            || next.getYear() != LocalDate.parse(todayString).getYear()) {
          current = current.plusMonths(1);

          filledItems.add(HistoryChartItem.forDate(current));
        }
      }
    }

    // With no data, builds 12 empty months ending with the current one.
    if (filledItems.size() == 0) {
      LocalDate oneYearBack = LocalDate.parse(todayString).minusMonths(11);
      int i = 0;

      while (i < 12) {
        filledItems.add(HistoryChartItem.forDate(oneYearBack));

        i++;
        oneYearBack = oneYearBack.plusMonths(1);
      }
    }

    // Otherwise pads the front with earlier months until there are 12.
    if (filledItems.size() < 12) {
      LocalDate firstDate = filledItems.get(0).getDate();
      int missingMonths = 12 - filledItems.size();

      while (missingMonths > 0) {
        firstDate = firstDate.minusMonths(1);
        filledItems.add(0, HistoryChartItem.forDate(firstDate));

        missingMonths--;
      }
    }
  }
}

package org.miberix.getflow.statistics.chart;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A ChartData aggregated by months. */
public final class MonthlyChartData extends ChartData {
  /**
   * Built by aggregateByMonth and then fillMonths, in that order.
   */
  private final List<HistoryChartItem> items3;

  /** Creates a new MonthlyChartData. */
  public MonthlyChartData(List<HistoryChartItem> items) {
    super(items);
    items3 = new ArrayList<>();
  }

  @Override
  public void refresh() {
    // Aggregation must come first, because fillMonths expects at most one item per month.
    aggregateByMonth();
    fillMonths(LocalDate.now().toString());
    updateEntries(items3);
  }

  @Override
  public List<HistoryChartItem> getFilledItems() {
    return new ArrayList<>(items3);
  }

  /** Aggregates items by month. */
  public void aggregateByMonth() {
    // sum up the time for each month, one item per month
    items3.clear();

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
        items3.add(HistoryChartItem.forDateWithTime(current, totalForCurrentMonth, 0));

        totalForCurrentMonth = 0;
      }

      // The loop never reaches the last item on its own. It is merged into the running total if it
      // shares the month, or else added unchanged as its own month.
      if (i == items.size() - 2) {
        if (current.getMonthValue() == next.getMonthValue() && current.getYear() == next.getYear()) {
          if (i == items.size() - 2) {
            totalForCurrentMonth += items.get(i + 1).getTime();
            items3.add(HistoryChartItem.forDateWithTime(next, totalForCurrentMonth, 0));
          }
        }

        if (current.getMonthValue() != next.getMonthValue() || current.getYear() != next.getYear()) {
          items3.add(items.get(i + 1));
        }
      }
    }

    // A single item skips the loop and is copied with activityId 0. An empty list leaves items3
    // empty.
    if (items.size() == 1) {
      items3.add(HistoryChartItem.forDateWithTime(items.get(0).getDate(), items.get(0).getTime(), 0));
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
    if (items3.size() == 1) {
      LocalDate other = items3.get(0).getDate();
      LocalDate today = LocalDate.parse(todayString);

      if (other.getMonthValue() != today.getMonthValue() || other.getYear() != today.getYear()) {
        items3.add(HistoryChartItem.forDate(today));
      }
    }

    // Compares month and year only. The size is re-read, so inserted months are rechecked.
    // Trailing months are appended until month and year equal today's.
    for (int i = 0; i < items3.size() - 1; ++i) {
      LocalDate current = items3.get(i).getDate().plusMonths(1);
      LocalDate next = items3.get(i + 1).getDate();

      if (current.getMonthValue() != next.getMonthValue() || current.getYear() != next.getYear()) {
        items3.add(i + 1, HistoryChartItem.forDate(current));
      } else if (i + 1 == items3.size() - 1) {
        if (next.getMonthValue() != LocalDate.parse(todayString).getMonthValue()
            || next.getYear() != LocalDate.parse(todayString).getYear()) {
          current = current.plusMonths(1);

          items3.add(HistoryChartItem.forDate(current));
        }
      }
    }

    // With no data, builds 12 empty months ending with the current one.
    if (items3.size() == 0) {
      LocalDate one_year_back = LocalDate.parse(todayString).minusMonths(11);
      int i = 0;

      while (i < 12) {
        items3.add(HistoryChartItem.forDate(one_year_back));

        i++;
        one_year_back = one_year_back.plusMonths(1);
      }
    }

    // Otherwise pads the front with earlier months until there are 12.
    if (items3.size() < 12) {
      LocalDate firstDate = items3.get(0).getDate();
      int missingMonths = 12 - items3.size();

      while (missingMonths > 0) {
        firstDate = firstDate.minusMonths(1);
        items3.add(0, HistoryChartItem.forDate(firstDate));

        missingMonths--;
      }
    }
  }
}

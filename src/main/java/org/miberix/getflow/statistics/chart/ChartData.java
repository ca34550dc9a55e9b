package org.miberix.getflow.statistics.chart;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/** A class representing data on different kinds of charts. */
public abstract class ChartData {
  private final List<Entry> entries;
  private final List<HistoryChartItem> items;

  private long maxTime = 0;

  /**
   * Creates a new ChartData.
   *
   * @param items The items to represent in this chart
   */
  ChartData(List<HistoryChartItem> items) {
    this.items = items;
    this.entries = new ArrayList<>();
  }

  /**
   * Rebuilds entries with one per item, in list order, from its index and time. maxTime becomes
   * the largest time seen, or 0 for an empty list.
   */
  void updateEntries(List<HistoryChartItem> items) {
    entries.clear();

    maxTime = 0;

    for (int i = 0; i < items.size(); ++i) {
      long time = items.get(i).getTime();

      entries.add(new Entry(i, time));

      if (time > maxTime) {
        maxTime = time;
      }
    }
  }

  /** Fills the entries, recalculates maxTime, etc. */
  public abstract void refresh();

  /**
   * Returns a copy, so subclasses can insert filler items without changing the stored list.
   */
  List<HistoryChartItem> getItems() {
    return new ArrayList<>(items);
  }

  List<Entry> getEntries() {
    return new ArrayList<>(entries);
  }

  abstract List<HistoryChartItem> getFilledItems();

  long getMaxTime() {
    return maxTime;
  }

  long getEntryCount() {
    return entries.size();
  }
}

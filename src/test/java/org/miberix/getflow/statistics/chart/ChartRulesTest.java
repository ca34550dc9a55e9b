/*
 * Plain JUnit checks of the history chart rules: gaps are filled up to a given today and each
 * series is padded to 12 items for days, weeks and months, months are summed first, and the
 * duration and date axis labels are checked. items() builds HistoryChartItems from alternating
 * date and time arguments.
 */
package org.miberix.getflow.statistics.chart;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChartRulesTest {
  /**
   * The arguments must alternate String and Integer; an odd count fails at dateThenTime[i + 1].
   */
  private static List<HistoryChartItem> items(Object... dateThenTime) {
    List<HistoryChartItem> out = new ArrayList<>();
    for (int i = 0; i < dateThenTime.length; i += 2) {
      out.add(new HistoryChartItem((String) dateThenTime[i], (Integer) dateThenTime[i + 1], 1));
    }
    return out;
  }

  /** The filled items from index from on, as "date=time". */
  private static String tail(List<HistoryChartItem> filled, int from) {
    StringBuilder out = new StringBuilder();
    for (HistoryChartItem item : filled.subList(from, filled.size())) {
      out.append(item.getDate()).append('=').append(item.getTime()).append(' ');
    }
    return out.toString().trim();
  }

  @Test
  public void fillDaysFillsGapsUpToTodayAndPadsToTwelve() {
    DailyChartData days = new DailyChartData(items("2024-03-01", 5, "2024-03-04", 7));
    days.fillDays(LocalDate.parse("2024-03-06"));
    List<HistoryChartItem> filled = days.getFilledItems();
    assertEquals(12, filled.size());
    // 1 to 6 March is six days, so six days are padded before them: 24 February through 29
    // February, since 2024 is a leap year.
    assertEquals(LocalDate.parse("2024-02-24"), filled.get(0).getDate());
    assertEquals("2024-03-01=5 2024-03-02=0 2024-03-03=0 2024-03-04=7 2024-03-05=0 2024-03-06=0",
        tail(filled, 6));

    DailyChartData lone = new DailyChartData(items("2024-03-04", 7));
    lone.fillDays(LocalDate.parse("2024-03-06"));
    // Three days from 4 to 6 March, so nine padded days precede them.
    assertEquals("2024-03-04=7 2024-03-05=0 2024-03-06=0", tail(lone.getFilledItems(), 9));

    DailyChartData empty = new DailyChartData(new ArrayList<>());
    empty.fillDays(LocalDate.parse("2024-03-06"));
    // Only today remains, preceded by eleven padded days.
    assertEquals("2024-03-06=0", tail(empty.getFilledItems(), 11));
  }

  @Test
  public void fillWeeksFillsMissingWeeksUpToThisWeek() {
    WeeklyChartData weeks = new WeeklyChartData(items("2024-01-01", 3, "2024-01-15", 4));
    weeks.fillWeeks(LocalDate.parse("2024-01-24"));
    List<HistoryChartItem> filled = weeks.getFilledItems();
    assertEquals(12, filled.size());
    // Four weeks from 1 to 22 January, so eight padded weeks start 56 days earlier.
    assertEquals(LocalDate.parse("2023-11-06"), filled.get(0).getDate());
    assertEquals("2024-01-01=3 2024-01-08=0 2024-01-15=4 2024-01-22=0", tail(filled, 8));

    WeeklyChartData newYear = new WeeklyChartData(items("2025-12-24", 3, "2026-01-02", 4));
    newYear.fillWeeks(LocalDate.parse("2026-01-07"));
    // Across the year change, the given dates are kept and only the date passed in, 2026-01-07, is
    // appended.
    assertEquals("2025-12-24=3 2026-01-02=4 2026-01-07=0", tail(newYear.getFilledItems(), 9));
  }

  /**
   * The timeout makes a fill loop that never ends fail instead of hanging.
   */
  @Test(timeout = 9000)
  public void monthsAreSummedThenFilled() {
    MonthlyChartData months =
        new MonthlyChartData(items("2024-01-05", 10, "2024-01-20", 20, "2024-03-02", 5));
    months.aggregateByMonth();
    months.fillMonths("2024-04-10");
    List<HistoryChartItem> filled = months.getFilledItems();
    assertEquals(12, filled.size());
    assertEquals(LocalDate.parse("2023-05-20"), filled.get(0).getDate());
    // January's 10 + 20 become one item of 30 dated the 20th; filling adds February and April on
    // the 20th with 0, and eight months are padded before.
    assertEquals("2024-01-20=30 2024-02-20=0 2024-03-02=5 2024-04-20=0", tail(filled, 8));

    MonthlyChartData none = new MonthlyChartData(new ArrayList<>());
    none.aggregateByMonth();
    none.fillMonths("2024-04-10");
    // With no items, eleven months are padded before 2024-04-10, starting at 2023-05-10.
    assertEquals(LocalDate.parse("2023-05-10"), none.getFilledItems().get(0).getDate());

    MonthlyChartData twice = new MonthlyChartData(items("2024-01-05", 10));
    twice.refresh();
    int size = twice.getFilledItems().size();
    twice.refresh();
    // A second refresh must not grow the filled list.
    assertEquals(size, twice.getFilledItems().size());
  }

  @Test
  public void durationAxisLabels() {
    YAxis axis = new YAxis();
    DurationAxisFormatter formatter = new DurationAxisFormatter();
    axis.setAxisMaximum(3.6e6f);
    // An axis maximum of 3.6e6 ms is one hour; zero gets no label.
    assertEquals("", formatter.getAxisLabel(0, axis));
    // 90 000 ms is 1.5 minutes, shown as 2m.
    assertEquals("2m", formatter.getAxisLabel(90_000, axis));
    axis.setAxisMaximum(4.32e7f);
    // With a 12-hour maximum, 5.4e6 ms, which is 1.5 hours, is shown in hours as 2h.
    assertEquals("2h", formatter.getAxisLabel(5.4e6f, axis));
  }

  private static List<String> labels(ChartGranularity granularity, String... dates) {
    List<HistoryChartItem> list = new ArrayList<>();
    for (String date : dates) {
      list.add(HistoryChartItem.forDate(LocalDate.parse(date)));
    }
    DateAxisFormatter formatter = new DateAxisFormatter(list, granularity);
    XAxis axis = new XAxis();
    axis.mEntries = new float[] {1};
    List<String> out = new ArrayList<>();
    // The index runs one past the last date, and the tests expect an empty label there.
    for (int i = 0; i <= dates.length; i++) {
      out.add(formatter.getAxisLabel(i, axis));
    }
    return out;
  }

  @Test
  public void dateAxisLabels() {
    // January labels carry the year on a second line; other labels give the month or the day of
    // the month.
    assertEquals(Arrays.asList("Jan\n2024", "Jan\n2024", "Feb", "2", ""),
        labels(ChartGranularity.DAYS, "2024-01-01", "2024-01-02", "2024-02-01", "2024-02-02"));
    assertEquals(Arrays.asList("15", "Jan\n2024", "Feb", "12", ""),
        labels(ChartGranularity.WEEKS, "2024-01-15", "2024-01-22", "2024-02-05", "2024-02-12"));
    assertEquals(Arrays.asList("Dec", "Jan\n2024", "Feb", "Jan\n2025", ""),
        labels(ChartGranularity.MONTHS, "2023-12-01", "2024-01-01", "2024-02-01", "2025-01-01"));
  }
}

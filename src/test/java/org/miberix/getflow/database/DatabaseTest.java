/*
 * Tests the Room queries on an in-memory database built for each test; main-thread queries are
 * allowed because the calls run directly. The three activities get ids 1 to 3 in insert order, and
 * five time rows are spread over four dates. The totals count only work time, and the weekly
 * totals group the dates into weeks starting on Monday.
 */
package org.miberix.getflow.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.miberix.getflow.statistics.chart.HistoryChartItem;
import org.miberix.getflow.statistics.piechart.ActivityInfo;
import org.miberix.getflow.statistics.piechart.ActivityShare;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
  private Database db;
  private ActivityDao dao;
  private SelectionDao selection;
  /**
   * Selects General and Reading, the two activities that have time.
   */
  private final int[] both = {1, 2};

  @Before
  public void setUp() {
    db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Database.class)
        .allowMainThreadQueries().build();
    dao = db.activityDao();
    selection = db.selectionDao();
    dao.insert(new ActivityItem("General"));
    dao.insert(new ActivityItem("Reading"));
    dao.insert(new ActivityItem("Music"));
    // Wednesday, Sunday, Monday, Sunday; activity 2 on the Monday; break time never counts
    add("2024-01-03", 1, 10, 99);
    add("2024-01-07", 1, 20, 0);
    add("2024-01-08", 1, 30, 0);
    add("2024-01-08", 2, 5, 0);
    add("2024-01-14", 1, 40, 0);
  }

  @After
  public void tearDown() {
    db.close();
  }

  private void add(String date, int activity, long work, long pause) {
    // addDay creates the date row and addTimes adds the work and break times to it.
    dao.addDay(date, activity);
    dao.addTimes(date, activity, work, pause);
  }

  private static String dump(List<HistoryChartItem> items) {
    StringBuilder out = new StringBuilder();
    for (HistoryChartItem item : items) {
      out.append(item.getDate()).append('=').append(item.getTime()).append(' ');
    }
    return out.toString().trim();
  }

  @Test
  public void totalsByDayWeekAndRange() {
    // 30 plus 5 gives 35 for both activities, filtering to id 1 leaves 30, and a date without rows
    // returns null instead of a zero total.
    assertEquals(35, dao.getTotalForDay("2024-01-08", both).getTime());
    assertEquals(30, dao.getTotalForDay("2024-01-08", new int[] {1}).getTime());
    assertNull(dao.getTotalForDay("2024-01-09", both));
    // Between includes both end dates.
    assertEquals("2024-01-07=20 2024-01-08=35",
        dump(dao.getTotalsBetween("2024-01-07", "2024-01-08", both)));
    // Before excludes the given date itself.
    assertEquals("2024-01-03=10 2024-01-07=20", dump(dao.getTotalsBefore("2024-01-08", both)));
    assertEquals("2024-01-03=10 2024-01-07=20 2024-01-08=35 2024-01-14=40",
        dump(dao.getDailyTotals(both)));
    // January 3 and 7 fall in the week starting January 1, giving 10 + 20 = 30; January 8 and 14
    // fall in the week starting January 8, giving 35 + 40 = 75.
    assertEquals("2024-01-01=30 2024-01-08=75", dump(dao.getWeeklyTotals(both)));
    // Only days with time for the chosen activity appear.
    assertEquals("2024-01-08=5", dump(dao.getDailyTotals(new int[] {2})));
  }

  private static String dumpShares(List<ActivityShare> shares) {
    StringBuilder out = new StringBuilder();
    for (ActivityShare share : shares) {
      out.append(share.getName()).append('=').append(share.getTime()).append(' ');
    }
    return out.toString().trim();
  }

  @Test
  public void sharesPerActivityWithTime() {
    // Music has no time and is left out; from January 3 to 8 General totals 10 + 20 + 30 = 60.
    assertEquals("General=30 Reading=5", dumpShares(dao.getSharesForDay("2024-01-08")));
    assertEquals("General=60 Reading=5",
        dumpShares(dao.getSharesBetween("2024-01-03", "2024-01-08")));
    assertEquals("General=100 Reading=5", dumpShares(dao.getAllShares()));
  }

  @Test
  public void selectionIsSavedExactly() {
    // All three activities start out selected.
    assertArrayEquals(new int[] {1, 2, 3}, selection.getSelectedIds());
    // setSelected replaces the whole selection instead of adding to it.
    selection.setSelected(new HashSet<>(Arrays.asList(2)));
    assertArrayEquals(new int[] {2}, selection.getSelectedIds());
    List<ActivityInfo> activities = selection.getActivities();
    assertEquals("Music", activities.get(2).getName());
    // The checked states follow the same id order as getActivities.
    assertArrayEquals(new boolean[] {false, true, false}, selection.getCheckedStates());
  }

  @Test
  public void existsIsExactAndCustomIsStored() {
    assertTrue(dao.activityExists("Reading"));
    // The name match is case-sensitive.
    assertFalse(dao.activityExists("reading"));
    assertFalse(dao.isCustomActivity(2));
    // Sets the custom flag together with both durations on activity 2.
    dao.updateDurations(2, true, 40, 10);
    assertTrue(dao.isCustomActivity(2));
    assertEquals(40, dao.getById(2).workMinutes);
  }
}

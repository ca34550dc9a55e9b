/*
 * Robolectric tests of StatisticsActivity: open() seeds day records for three activity ids,
 * selects only id 1, builds the activity and idles. The tests read the summary texts, switch the
 * history and activities spinners, check the charts and legend, save a selection through the menu
 * dialog, and call the private groupSmallSlices by reflection.
 */
package org.miberix.getflow.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.miberix.getflow.AppTest;
import org.miberix.getflow.R;
import org.miberix.getflow.database.ActivityItem;
import org.miberix.getflow.statistics.piechart.ActivityShare;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StatisticsActivityTest extends AppTest {
  /** Work minutes of activity 1: today 30, the week 10 and 20, the month 40, older 50 and 50. */
  private StatisticsActivity open() throws Exception {
    // Each row is {activity id, days before today, minutes}: 200 minutes for id 1, 10 for id 2 and
    // 12 for id 3, 222 in all.
    int[][] records = {{1, 0, 30}, {1, 1, 10}, {1, 3, 20}, {1, 10, 40}, {1, 40, 50}, {1, 200, 50},
        {2, 5, 10}, {3, 100, 12}};
    db(() -> {
      database.activityDao().insert(new ActivityItem("Reading"));
      database.activityDao().insert(new ActivityItem("Music"));
      for (int[] r : records) {
        String day = LocalDate.now().minusDays(r[1]).toString();
        database.activityDao().addDay(day, r[0]);
        database.activityDao().addTimes(day, r[0], r[2] * 60_000L, 0);
      }
      database.selectionDao().setSelected(new java.util.HashSet<>(Arrays.asList(1)));
      return null;
    });
    StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
    idle();
    return statistics;
  }

  private static List<String> numbers(StatisticsActivity s) {
    List<String> out = new ArrayList<>();
    for (int id : new int[] {R.id.number_today_text_view, R.id.number_week_text_view,
        R.id.number_month_text_view, R.id.number_total_text_view}) {
      out.add(((TextView) s.findViewById(id)).getText().toString());
    }
    return out;
  }

  @Test
  public void numbersOfTheSelectedActivities() throws Exception {
    // Traced for id 1: today is 30; the week adds days 1 and 3, giving 60; the month adds day 10,
    // giving 100; the total adds both 50s, giving 200 minutes.
    assertEquals(Arrays.asList("30m", "1h 00m", "1h 40m", "3h 20m"), numbers(open()));
  }

  private int historyPoints(StatisticsActivity s, int position) throws Exception {
    ((Spinner) s.findViewById(R.id.history_spinner)).setSelection(position);
    idle();
    LineChart chart = s.findViewById(R.id.history_chart);
    return chart.getData().getDataSets().get(0).getEntryCount();
  }

  @Test
  public void historySpinnerSwitchesSeries() throws Exception {
    StatisticsActivity s = open();
    int weeks = historyPoints(s, 1);
    // Position 1 is weekly; how many calendar weeks the 201 days span depends on today's weekday,
    // hence a range rather than one count.
    assertEquals(true, weeks >= 29 && weeks <= 31);
    // Daily: one point per day, from 200 days ago through today.
    assertEquals(201, historyPoints(s, 0));
    // Monthly: 200 days span at most eight months, so the series is padded up to 12 points.
    assertEquals(12, historyPoints(s, 2));
    // The last chosen position, 2, is kept in the default shared preferences.
    assertEquals(2, app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
        .getInt("history_spinner_setting", 0));
  }

  @Test
  public void activitiesSpinnerFillsPieAndLegend() throws Exception {
    StatisticsActivity s = open();
    ((Spinner) s.findViewById(R.id.activities_spinner)).setSelection(3);
    idle();
    PieChart pie = s.findViewById(R.id.pie_chart);
    assertEquals("3h 42m", pie.getCenterText());
    // Id 1 keeps its slice (200 of 222, about 90 %); 10 and 12 minutes, 4.5 % and 5.4 %, fold into
    // one unlabelled slice of 22 minutes, 9.9 %.
    assertEquals(2, pie.getData().getDataSet().getEntryCount());
    assertEquals("", pie.getData().getDataSet().getEntryForIndex(1).getLabel());
    TextView others = s.findViewById(R.id.others_text_view);
    assertEquals(View.VISIBLE, others.getVisibility());
    assertEquals(String.format("Others: %.1f %%", 22 / 2.22), others.getText().toString());
    RecyclerView legend = s.findViewById(R.id.legend_recycler_view);
    // A RecyclerView makes no rows until it is measured and laid out, so getChildAt(0) would
    // otherwise be null.
    legend.measure(0, 0);
    legend.layout(0, 0, 480, 800);
    // The first row is the 12-minute activity, 12 / 2.22 ≈ 5.4 %.
    assertEquals(Arrays.asList("Music", String.format("%.1f %%", 12 / 2.22), "12m"),
        texts(legend.getChildAt(0)));
    assertEquals(2, legend.getAdapter().getItemCount());
  }

  @Test
  public void selectionDialogSavesAndReloads() throws Exception {
    StatisticsActivity s = open();
    shadowOf(s).clickMenuItem(R.id.select_activities);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getListView().performItemClick(null, 1, 1);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertArrayEquals(new int[] {1, 2}, db(() -> database.selectionDao().getSelectedIds()));
    // Id 2's 10 minutes from day 5 raise the week to 70, the month to 110 and the total to 210;
    // today stays at 30.
    assertEquals(Arrays.asList("30m", "1h 10m", "1h 50m", "3h 30m"), numbers(s));
  }

  @SuppressWarnings("unchecked")
  private static List<ActivityShare> group(int... times) throws Exception {
    List<ActivityShare> shares = new ArrayList<>();
    for (int i = 0; i < times.length; i++) {
      shares.add(new ActivityShare(times[i], 0, "a" + i));
    }
    // The instance is made with new and never created, so this works only while groupSmallSlices
    // depends on its argument alone.
    Method m = StatisticsActivity.class.getDeclaredMethod("groupSmallSlices", List.class);
    m.setAccessible(true);
    return (List<ActivityShare>) m.invoke(new StatisticsActivity(), shares);
  }

  private static String names(List<ActivityShare> shares) {
    StringBuilder out = new StringBuilder();
    for (ActivityShare share : shares) {
      out.append(share.getName().isEmpty() ? "Others=" + share.getTime() : share.getName()).append(' ');
    }
    return out.toString().trim();
  }

  @Test
  public void groupSmallSlicesRules() throws Exception {
    assertEquals("", names(group()));
    // 9 % exactly is folded, above it is kept
    assertEquals("a0 Others=9 a1", names(group(50, 41, 9)));
    assertEquals("a0 a1 a2", names(group(50, 40, 10)));
    // more than six: the five largest above 9 % and Others in the middle
    assertEquals("a0 a1 Others=15 a2 a3 a4", names(group(20, 17, 17, 16, 15, 10, 5)));
    // six or fewer: all six above 9 % are kept
    assertEquals("a0 a1 a2 a3 a4 a5", names(group(20, 18, 17, 16, 15, 14)));
    // The 90-minute share comes first, with 90 of the 100 total, 90.0 %.
    assertEquals(90.0, group(10, 90).get(0).getPercentage(), 1e-9);
  }
}

/*
 * Builds the statistics screen from database queries. onCreate binds the views, configures both
 * charts and both spinners, then loadStatistics blocks on executor queries to fill four cumulative
 * time totals and the history line chart. The history spinner switches that chart among three
 * prebuilt ChartData series. The activities spinner's listener runs a share query off the main
 * thread and posts the result to updatePieAndLegend, which draws the pie and its legend. The
 * options menu lets the user choose which activities count, saves the choice and reloads the
 * totals.
 */
package org.miberix.getflow.statistics;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.miberix.getflow.DensityUtils;
import org.miberix.getflow.R;
import org.miberix.getflow.database.Database;
import org.miberix.getflow.statistics.chart.ChartData;
import org.miberix.getflow.statistics.chart.DailyChartData;
import org.miberix.getflow.statistics.chart.HistoryChartItem;
import org.miberix.getflow.statistics.chart.MonthlyChartData;
import org.miberix.getflow.statistics.chart.StatisticsChart;
import org.miberix.getflow.statistics.chart.WeeklyChartData;
import org.miberix.getflow.statistics.piechart.ActivityInfo;
import org.miberix.getflow.statistics.piechart.ActivityPieChartRenderer;
import org.miberix.getflow.statistics.piechart.ActivityShare;
import org.miberix.getflow.statistics.piechart.LegendAdapter;
import org.miberix.getflow.statistics.piechart.LegendItem;
import org.miberix.getflow.statistics.piechart.PercentValueFormatter;

public class StatisticsActivity extends AppCompatActivity {

  private LineChart historyChart;
  private Spinner historySpinner;
  private Spinner activitiesSpinner;
  private TextView todayNumberText;
  private TextView weekNumberText;
  private TextView monthNumberText;
  private TextView totalNumberText;
  private RecyclerView legendRecyclerView;
  private TextView othersTextView;
  private ScrollView scrollView;
  private List<LegendItem> legendItems;

  private Database database;

  private PieData pieData;

  /**
   * Static, so this list and the three series below are shared by every instance of the screen.
   * loadStatistics replaces chartRecords only when its query succeeds, so a failed load keeps the
   * earlier records.
   */
  private static List<HistoryChartItem> chartRecords = new ArrayList<>();
  /**
   * Spinner positions, restored from preferences in the setup methods. For historyIndex, 0 selects
   * monthSeries, 1 selects yearSeries and any other value selects allTimeSeries.
   */
  private static int historyIndex;
  private static int activitiesIndex;

  private static ChartData allTimeSeries;
  private static ChartData monthSeries;
  private static ChartData yearSeries;

  private PieChart pieChart;
  private StatisticsChart historyChartController;

  /**
   * Set by a touch on the activities spinner and cleared once the resulting pie update has run, so
   * only touch-driven selections can trigger the auto-scroll.
   */
  boolean scrollPending = false;
  /**
   * True when the newest legend has at least as many rows as the one before it; scrollToActivities
   * scrolls only in that case.
   */
  private boolean legendNotShrunk;

  /**
   * Each query runs on Database.executor, but get() makes the calling UI thread wait for it, so
   * the screen is blocked until all of them finish. The selected ids are fetched first because
   * every later query is filtered by them. If a query fails, the stack trace is printed and any
   * list not yet assigned stays empty, so the totals are built from whatever did load.
   */
  private void loadStatistics()
  {

    List<HistoryChartItem> monthlyWeekRecords= new ArrayList<>();//from 29 days ago to 7 days ago
    List<HistoryChartItem> weeklyRecords= new ArrayList<>(); //from 6 days ago to yesterday
    List<HistoryChartItem> monthlyRecords= new ArrayList<>();
    List<HistoryChartItem> yearlyRecords= new ArrayList<>();
    // Stays null if the query fails or returns null; the check below treats that as zero.
    HistoryChartItem todayRecord= null;

    try {
      //get active activities
      final int[] activities = Database.executor.submit(() -> database.selectionDao().getSelectedIds()).get();

      final LocalDate today = LocalDate.now();
      //statistics for today
      todayRecord = Database.executor.submit(() -> database.activityDao().getTotalForDay(today.toString(), activities)).get();
      //statistics for week
      weeklyRecords = Database.executor.submit(() -> database.activityDao().getTotalsBetween(today.minusDays(6).toString(), today.minusDays(1).toString(), activities)).get();
      //statistics for month (29 to 7 days ago)
      monthlyWeekRecords = Database.executor.submit(() -> database.activityDao().getTotalsBetween(today.minusDays(29).toString(), today.minusDays(7).toString(), activities)).get();
      //statistics for the total
      monthlyRecords = Database.executor.submit(() -> database.activityDao().getTotalsBefore(today.minusDays(29).toString(), activities)).get();
      //statistics for whole history (for chart)
      chartRecords = Database.executor.submit(() -> database.activityDao().getDailyTotals(activities)).get();
      //statistics for the weekly chart
      yearlyRecords = Database.executor.submit(() -> database.activityDao().getWeeklyTotals(activities)).get();
    } catch (ExecutionException | InterruptedException e) {
      e.printStackTrace();
    }

    long today = 0;

    if (todayRecord != null) {
      today = todayRecord.getTime();
    }
    //each number includes the shorter periods before it
    long week = today;
    // Worked example: today 10, the six days before 20 and 30, days 29 to 7 ago 40, and older
    // records 100 give week 60, month 100 and total 200.
    for (HistoryChartItem record : weeklyRecords) {
      week += record.getTime();
    }
    long month = week;
    for (HistoryChartItem record : monthlyWeekRecords) {
      month += record.getTime();
    }
    long total = month;
    for (HistoryChartItem record : monthlyRecords) {
      total += record.getTime();
    }

    todayNumberText.setText(DensityUtils.formatTime(today));
    weekNumberText.setText(DensityUtils.formatTime(week));
    monthNumberText.setText(DensityUtils.formatTime(month));
    totalNumberText.setText(DensityUtils.formatTime(total));

    //setup chart
    allTimeSeries = new MonthlyChartData(chartRecords);
    allTimeSeries.refresh();
    monthSeries = new DailyChartData(chartRecords);
    monthSeries.refresh();
    yearSeries = new WeeklyChartData(yearlyRecords);
    yearSeries.refresh();

    // A new controller is built on every call, including the reload after the selection dialog. It
    // starts on the series matching the persisted history spinner position.
    historyChartController = new StatisticsChart(StatisticsActivity.this, historyChart);
    historyChartController.setup();

    if (historyIndex == 0) {
      historyChartController.showData(monthSeries);
    } else if (historyIndex == 1) {
      historyChartController.showData(yearSeries);
    } else {
      historyChartController.showData(allTimeSeries);
    }
  }

  /**
   * The library cycles through these six colors. groupSmallSlices never yields more than six
   * slices, so each slice gets its own color. Value labels take their slice's color, sit outside
   * it on white lines, and go through PercentValueFormatter.
   */
  private PieData createPieData(List<PieEntry> entries) {
    final PieDataSet pieDataSet = new PieDataSet(entries, null);
    final List<Integer> colors = new ArrayList<>();
    colors.add(getResources().getColor(R.color.pie_chart_1));
    colors.add(getResources().getColor(R.color.pie_chart_2));
    colors.add(getResources().getColor(R.color.pie_chart_3));
    colors.add(getResources().getColor(R.color.pie_chart_4));
    colors.add(getResources().getColor(R.color.pie_chart_5));
    colors.add(getResources().getColor(R.color.pie_chart_6));
    pieDataSet.setColors(colors);
    pieDataSet.setValueTextColors(colors);
    pieDataSet.setValueLineColor(Color.WHITE);
    pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
    pieDataSet.setSliceSpace(2);
    pieDataSet.setValueLineWidth(0.8f);

    final PieData pieData = new PieData(pieDataSet);
    pieData.setValueTextSize(12f);
    pieData.setValueFormatter(new PercentValueFormatter());
    return pieData;
  }

  /**
   * groupSmallSlices sorts the given list and sets each share's percentage in place, then returns
   * the slices to draw. The legend then lists the activities left out of those slices, which are
   * the ones folded into the unnamed Others slice.
   */
  private void updatePieAndLegend(List<ActivityShare> percentages) {
    final int oldLegendSize;
    final List<ActivityShare> shrunk;
    final List<PieEntry> entries = new ArrayList<>();
    shrunk = groupSmallSlices(percentages);
    for (ActivityShare i : shrunk)
    {
      // The formatted time is attached as the entry's data object, apart from the numeric value
      // that sizes the slice.
      entries.add(new PieEntry(i.getTime(), i.getName(), DensityUtils.formatTime(i.getTime())));
    }
    //create the PieData that will be displayed in the chart (by adding these entries)
    pieData = createPieData(entries);
    //display total time in the center of the chart
    pieChart.setCenterText(DensityUtils.formatTime((long) pieData.getYValueSum()));
    pieChart.setHoleRadius(50);
    // With no slices the data is set to null, so the chart shows its no-data text.
    pieChart.setData((shrunk.size() == 0) ? null : pieData);
    pieChart.invalidate();

    // The old row count is taken before the legend list is replaced, so legendNotShrunk can
    // compare the two; on the first call it counts as zero.
    oldLegendSize = legendItems == null ? 0 : legendItems.size();
    //place the legend entries in a list of strings for convenience
    legendItems = new ArrayList<>();

    // Removing the drawn slices from a copy, matched by ActivityShare equality, leaves the
    // activities merged into Others. On empty input shrunk is the same list, so rest ends empty.
    final List<ActivityShare> rest = new ArrayList<>(percentages);
    rest.removeAll(shrunk);
    Collections.sort(rest, Comparator.comparingDouble(ActivityShare::getPercentage).reversed());
    for (ActivityShare i : rest)
    {
      legendItems.add(new LegendItem(i.getName(), i.getPercentage(), DensityUtils.formatTime(i.getTime())));
    }
    legendNotShrunk = oldLegendSize <= legendItems.size();

    //if there are no elements in the legend (i.e. no records)
    //then remove it (the RecyclerView will have no height)
    if (legendItems.size() > 0)
    {
      //display "Others" once with the time in the legend
      for (ActivityShare i : shrunk)
      {
        // Others is recognised by its empty name, the name groupSmallSlices gives it.
        if (i.getName().isEmpty())
        {
          othersTextView.setVisibility(View.VISIBLE);
          othersTextView.setText(getResources().getString(R.string.others_text, i.getPercentage()));
          // The matching pie entry's index is found so the text takes the color of the Others
          // slice.
          for (int j = 0; j < pieData.getDataSet().getEntryCount(); j++)
          {
            if (pieData.getDataSet().getEntryForIndex(j).getLabel().isEmpty())
            {
              // getColors holds six colors and the pie never has more than six entries, so j stays
              // in range.
              int color = pieData.getColors()[j];
              othersTextView.setTextColor(color);
              break;
            }
          }
        }
      }
    }
    else
    {
      // Nothing was folded into Others, so there is no Others row to show.
      othersTextView.setVisibility(View.GONE);
    }

    if (legendItems.size() == 0)
    {
      legendRecyclerView.setVisibility(View.GONE);
    }
    else
    {
      legendRecyclerView.setVisibility(View.VISIBLE);
      legendRecyclerView.setAdapter(new LegendAdapter(legendItems));
    }
  }

  /**
   * Sets each share's percentage of the total time, then sorts the input list in place by
   * descending percentage. Shares strictly above 9% keep their own slice: all of them when there
   * are six activities or fewer, only the first five when there are more. Everything else is
   * summed into one slice with an empty name. Worked example: times 50, 30, 10, 5, 5 give 50%,
   * 30%, 10%, 5%, 5%. Three shares stay, and Others gets 10, inserted at index 3 / 2 = 1, giving
   * 50, Others, 30, 10.
   */
  private List<ActivityShare> groupSmallSlices(List<ActivityShare> activityPercent) {
    //if there are no records, do not do anything
    if (activityPercent.size() == 0) {
      // An empty input is returned as is, which leaves both pie and legend empty in
      // updatePieAndLegend.
      return activityPercent;
    } else {
      final List<ActivityShare> actPerc = new ArrayList<>(activityPercent.size());
      double total = 0;
      for (ActivityShare i : activityPercent) {
        total += i.getTime();
      }
      for (ActivityShare i : activityPercent) {
        // If every time is zero, total is zero and each percentage is NaN. NaN fails every
        // comparison with 9, so all time goes to others, which stays zero, and an empty list is
        // returned.
        i.setPercentage(i.getTime() / total * 100);
      }
      Collections.sort(activityPercent, Comparator.comparing(ActivityShare::getPercentage).reversed());
      double others = 0;

      //keep the largest entries above 9%, the rest goes to "Others"
      int k = 0;
      for (ActivityShare i : activityPercent) {
        // With six or fewer activities, up to six named slices fit, and an Others slice appears
        // only when some share is at or below 9%. With more activities, five named slices plus
        // Others make at most six.
        if (activityPercent.size() <= 6 && i.getPercentage() > 9) {
          k++;
          if (k <= 6) {
            actPerc.add(i);
          } else {
            others += i.getTime();
          }
        } else if (i.getPercentage() > 9) {
          k++;
          if (k < 6) {
            actPerc.add(i);
          } else {
            others += i.getTime();
          }
        } else {
          others += i.getTime();
        }
      }
      //move "Others" in the middle position wrt other positions
      if (others > 0) {
        if (actPerc.size() > 1) {
          // Others goes at the midpoint index, for example after two of five named slices; with
          // zero or one named slice it goes last. Its time is truncated to int for the
          // constructor, while its percentage uses the untruncated sum.
          actPerc.add(actPerc.size() / 2, new ActivityShare((int) others, others / total * 100, ""));
        } else {
          actPerc.add(new ActivityShare((int) others, others / total * 100, ""));
        }
      }
      return actPerc;
    }
  }

  /**
   * Animates scrollY to the top position of activities_text_view over 500 ms. It runs only when
   * the preference allows it (default on), a touch started the selection, and the legend did not
   * lose rows.
   */
  private void scrollToActivities()
  {
    //scroll automatically, if allowed by the settings
    if (PreferenceManager.getDefaultSharedPreferences(StatisticsActivity.this).getBoolean("scroll_pie_chart_automatically", true)) {
      if (scrollPending){
        final TextView activitiesTextView = findViewById(R.id.activities_text_view);
        if (legendNotShrunk)
        {
          final ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", activitiesTextView.getTop());
          animY.setDuration(500);
          animY.start();
        }

      }
    }
  }

  private void setupChart() {
    // The info paint draws the no-data message, so the loading text below shows in white until
    // data is set.
    historyChart.getPaint(Chart.PAINT_INFO).setColor(Color.WHITE);
    historyChart.setNoDataText(getString(R.string.loading_chart));
    historyChart.invalidate();
  }

  private void setupActivitiesSpinner() {
    final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(StatisticsActivity.this, R.array.activities_spinner, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Default position 1 applies until the user has picked an item. Once the listener is attached,
    // the spinner reports this selection after layout, and that callback makes the first pie load.
    activitiesIndex = PreferenceManager.getDefaultSharedPreferences(StatisticsActivity.this).getInt("activities_spinner_setting", 1);
    activitiesSpinner.setAdapter(adapter);
    activitiesSpinner.setSelection(activitiesIndex);
    activitiesSpinner.setOnItemSelectedListener(new ActivityFilterListener());
    // Two listener instances are used, but they share state through the activity's scrollPending
    // field.
    activitiesSpinner.setOnTouchListener(new ActivityFilterListener());
  }

  private void setupHistorySpinner() {
    final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(StatisticsActivity.this, R.array.history_spinner, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StatisticsActivity.this);
    // Must be read before loadStatistics runs in onCreate, because it picks the initial series.
    historyIndex = prefs.getInt("history_spinner_setting", 1);
    historySpinner.setAdapter(adapter);
    historySpinner.setSelection(historyIndex);
    historySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Skips the callback for the position restored from preferences, whose series
        // loadStatistics has already shown.
        if (historyIndex != pos) {
          historyIndex = pos;
          prefs.edit().putInt("history_spinner_setting", pos).apply();
          if (pos == 0) {
            historyChartController.showData(monthSeries);
          } else if (pos == 1) {
            historyChartController.showData(yearSeries);
          } else {
            historyChartController.showData(allTimeSeries);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  private void setupPieChart() {
    // Starts from an empty PieData; the real slices arrive through updatePieAndLegend.
    pieData = createPieData(new ArrayList<>());
    pieChart.setRenderer(new ActivityPieChartRenderer(pieChart));
    pieChart.setHoleColor(Color.BLACK);
    pieChart.setTransparentCircleRadius(0);
    pieChart.setExtraTopOffset(35);
    pieChart.setExtraBottomOffset(45);
    pieChart.setEntryLabelTextSize(14);
    pieChart.setNoDataText(getString(R.string.activity_pie_chart_no_data));
    pieChart.setNoDataTextColor(Color.WHITE);
    pieChart.setRotationEnabled(false);
    pieChart.setTouchEnabled(false);
    // The library legend and description are off; legend rows come from legendRecyclerView and
    // othersTextView.
    pieChart.getLegend().setEnabled(false);
    pieChart.getDescription().setEnabled(false);
    // Every slice gets at least one degree of arc, so tiny shares stay visible.
    // setUsePercentValues makes values display as percentages of the total.
    pieChart.setMinAngleForSlices(1f);
    pieChart.setUsePercentValues(true);
    pieChart.setCenterTextColor(Color.WHITE);
    pieChart.setData(pieData);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics);


    historySpinner = findViewById(R.id.history_spinner);
    activitiesSpinner = findViewById(R.id.activities_spinner);
    todayNumberText = findViewById(R.id.number_today_text_view);
    weekNumberText = findViewById(R.id.number_week_text_view);
    monthNumberText = findViewById(R.id.number_month_text_view);
    totalNumberText = findViewById(R.id.number_total_text_view);
    historyChart = findViewById(R.id.history_chart);
    scrollView = findViewById(R.id.statistics_scroll_view);
    //allow layout animations when activities are shown/hidden in the legend
    scrollView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    legendRecyclerView = findViewById(R.id.legend_recycler_view);
    legendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    legendRecyclerView.setHasFixedSize(true);
    othersTextView = findViewById(R.id.others_text_view);
    pieChart = findViewById(R.id.pie_chart);
    // Obtained before loadStatistics, the first code here to query the database.
    database = Database.getInstance(this);

    //setup pie chart
    setupPieChart();

    //setup chart
    setupChart();

    //setup spinner
    setupHistorySpinner();

    //setup activities spinner
    setupActivitiesSpinner();

    //prepare to put data in the pie chart and show total
    loadStatistics();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.statistics_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    if (itemId == R.id.select_activities) {
      //fetch all activities
      final Future<List<ActivityInfo>> activitiesFuture = Database.executor.submit(() -> database.selectionDao().getActivities());
      final Future<boolean[]> checkedActivitiesFuture = Database.executor.submit(() -> database.selectionDao().getCheckedStates());
      try {
        final List<ActivityInfo> activities = activitiesFuture.get();
        // checked must line up with activities: dialog position i refers to activities.get(i).
        final boolean[] checked = checkedActivitiesFuture.get();

        //prepare the names of the items
        final String[] activityNames = new String[activities.size()];
        for (int i = 0; i < activities.size(); i++) {
          activityNames[i] = activities.get(i).getName();
        }

        //create and display the actual AlertDialog
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(StatisticsActivity.this);
        // Each toggle is written straight into checked. Cancelling leaves the database untouched,
        // because only the OK handler reads the array.
        builder.setTitle(R.string.select_activities_dialog_title)
            .setMultiChoiceItems(activityNames, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        // Filled only when OK is pressed, from the final checked states; unchecked activities are
        // simply absent from the set passed to setSelected.
        Set<Integer> selectedActivities = new HashSet<>();
        //update the database and the statistics when the user selects "OK"
        builder.setPositiveButton(R.string.select_activities_positive_button, (dialog, id) -> {
          for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
              selectedActivities.add(activities.get(i).getId());
            }
          }
          // The write is queued without waiting; loadStatistics then submits its own queries to
          // the same executor and blocks on them.
          Database.executor.execute(() -> database.selectionDao().setSelected(selectedActivities));
          loadStatistics();
        }).setNegativeButton(R.string.select_activities_negative_button, (dialog, which) -> {
        });
        builder.show();
        return true;
      } catch (ExecutionException | InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Reached for any other menu item and when loading the activities fails.
    return false;
  }

  /**
   * Serves as both the selection listener and the touch listener of the activities spinner.
   */
  public class ActivityFilterListener implements OnItemSelectedListener, OnTouchListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StatisticsActivity.this);

      activitiesIndex = pos;
      // Saved before querying, so the next onCreate restores the same range.
      prefs.edit().putInt("activities_spinner_setting", pos).apply();
      Database.executor.execute(() -> {
        List<ActivityShare> activityPercent;
        if (pos == 0) { //today
          activityPercent = (database.activityDao().getSharesForDay(LocalDate.now().toString()));
        } else if (pos == 1) { //current week (including today)
          activityPercent = (database.activityDao().getSharesBetween(LocalDate.now().minusDays(6).toString(), LocalDate.now().toString()));
        } else if (pos == 2) { //current month (including today)
          // minusMonths(1) follows calendar months, so this span varies in length, unlike the
          // fixed seven days above.
          activityPercent = (database.activityDao().getSharesBetween(LocalDate.now().minusMonths(1).toString(), LocalDate.now().toString()));
        } else { //all history
          activityPercent = (database.activityDao().getAllShares());
        }
        final List<ActivityShare> finalActivityPercent = activityPercent;
        // Views are updated on the UI thread, so the result is posted there. scrollPending is
        // cleared after the scroll check, so a later selection not started by touch does not
        // scroll.
        StatisticsActivity.this.runOnUiThread(() -> {
          updatePieAndLegend(finalActivityPercent);
          if (scrollPending) {
            scrollToActivities();
            scrollPending = false;
          }
        });
      });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Marks the next selection as touch-driven. Returning false lets the spinner still handle
      // the touch, and performClick keeps click handling in step with it.
      scrollPending = true;
      v.performClick();
      return false;
    }
  }
}

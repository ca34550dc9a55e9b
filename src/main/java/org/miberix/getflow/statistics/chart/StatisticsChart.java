/*
 * Drives a LineChart that plots one ChartData as a line of time per period. setup applies the
 * fixed axis styling, the multi-line X axis renderer and the disabled interactions. showData then
 * loads a data set from the entries, sizes the left axis from maxTime and picks an X label
 * formatter by ChartData subclass. The ChartData should be refreshed first, since its entries,
 * maxTime and filled items come from refresh.
 */
package org.miberix.getflow.statistics.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.miberix.getflow.R;

/** Creates a view on a chart. */
public class StatisticsChart {
  private final LineChart chart;

  private final YAxis leftAxis;
  private final Context context;

  private final XAxis xAxis;

  /**
   * Creates a new StatisticsChart.
   *
   * @param context Context of the Activity the chart's in
   * @param chart The chart
   */
  public StatisticsChart(Context context, LineChart chart) {
    this.chart = chart;
    this.context = context;

    xAxis = chart.getXAxis();
    leftAxis = chart.getAxisLeft();
  }

  /**
   * Converts milliseconds to hours, rounds up to a multiple of six and converts back, so 13 h
   * gives 18 h and exactly 6 h stays 6 h.
   */
  private double roundToSixHours(long millis) {
    final double sixHours = 6;

    return Math.ceil(millis / 3.6e+6 / sixHours) * sixHours * 3.6e+6;
  }

  private void applyXFormatter(ChartData data) {
    DateAxisFormatter formatter;

    // Entry x values are indexes into the filled items, so the formatter maps each x back to a
    // date; any ChartData that is neither daily nor weekly gets month labels.
    if (data instanceof DailyChartData) {
      formatter = new DateAxisFormatter(data.getFilledItems(), ChartGranularity.DAYS);
    } else if (data instanceof WeeklyChartData) {
      formatter = new DateAxisFormatter(data.getFilledItems(), ChartGranularity.WEEKS);
    } else {
      formatter = new DateAxisFormatter(data.getFilledItems(), ChartGranularity.MONTHS);
    }

    xAxis.setValueFormatter(formatter);
  }

  /**
   * Up to one hour of maxTime, the axis maximum gets a fixed hour. Above that it gets maxTime rounded up to six
   * hours, so 7 h gives 12 h.
   */
  private void applyLeftAxisRange(ChartData data) {
    long maxTime = data.getMaxTime();

    if (maxTime <= 3.6e6f) {
      leftAxis.setAxisMaximum(3.6e+6f);
      // The minimum sits just below zero; DurationAxisFormatter leaves labels at or below zero
      // blank.
      leftAxis.setAxisMinimum(-50_000);
    } else {
      leftAxis.setAxisMaximum((float) roundToSixHours(maxTime));
      leftAxis.setAxisMinimum(-100_000);
    }
  }

  private void configureChartBehavior() {
    // Extra bottom space leaves room for the second label line that MultiLineXAxisRenderer draws.
    chart.setExtraBottomOffset(20);
    chart.setXAxisRenderer(
        new MultiLineXAxisRenderer(
            chart.getViewPortHandler(), xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT)));
    chart.getAxisRight().setEnabled(false);
    chart.setDoubleTapToZoomEnabled(false);
    chart.setScaleEnabled(false);
    chart.getLegend().setEnabled(false);
    chart.setHighlightPerTapEnabled(false);
    chart.setHighlightPerDragEnabled(false);
    chart.getDescription().setEnabled(false);
  }

  private LineDataSet createDataSet(ChartData data) {
    LineDataSet dataSet = new LineDataSet(data.getEntries(), null);

    dataSet.setColor(context.getResources().getColor(R.color.colorPrimary));
    dataSet.setCircleColor(context.getResources().getColor(R.color.colorPrimary));
    dataSet.setLineWidth(2f);
    dataSet.setCircleRadius(3.5f);
    dataSet.setDrawValues(false);
    dataSet.setDrawCircleHole(false);
    return dataSet;
  }

  private void configureXAxis() {
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(false);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    // Eleven labels match the eleven-unit visible range that showData sets.
    xAxis.setLabelCount(11);
    xAxis.setTextColor(context.getResources().getColor(R.color.white));
    xAxis.setGranularity(0.1f);
  }

  private void configureLeftAxis() {
    leftAxis.setDrawAxisLine(false);
    leftAxis.setValueFormatter(new DurationAxisFormatter());
    // Forces exactly seven evenly spaced labels from the axis minimum to the maximum set in
    // applyLeftAxisRange.
    leftAxis.setLabelCount(7, true);
    leftAxis.setGridColor(context.getResources().getColor(R.color.grey));
    leftAxis.setTextColor(context.getResources().getColor(R.color.white));
  }

  /**
   * Displays data in the chart.
   *
   * @param data The ChartData to show
   */
  public void showData(ChartData data) {
    chart.setData(new LineData(createDataSet(data)));

    applyLeftAxisRange(data);
    applyXFormatter(data);

    chart.setVisibleXRange(11, 11);
    // With the window fixed at 11 x units, moving to the entry count scrolls toward the latest
    // periods.
    chart.moveViewToX(data.getEntryCount());
  }

  /** Sets up this StatisticsChart. */
  public void setup() {
    configureXAxis();
    configureLeftAxis();
    configureChartBehavior();
  }
}

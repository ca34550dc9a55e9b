package org.miberix.getflow.statistics.chart;

import android.content.Context;

import c.a.a.a.d.k;

import com.github.mikephil.charting.charts.LineChart;

import org.miberix.getflow.R;

/** Creates a view on a chart. */
public class StatisticsChart {
  private final LineChart chart;

  private final c.a.a.a.c.i leftAxis;
  private final Context context;

  private final c.a.a.a.c.h xAxis;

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
   * Treats the input as milliseconds and rounds it up to a multiple of six hours. For example, 7 h
   * (25.2e6) becomes 12 h (43.2e6).
   */
  private double roundToSixHours(long ns) {
    final double sixHours = 6;

    return Math.ceil(ns / 3.6e+6 / sixHours) * sixHours * 3.6e+6;
  }

  private void applyXFormatter(ChartData data) {
    c.a.a.a.c.a_2 axis;
    DateAxisFormatter formatter;

    // The granularity follows the concrete type, and any other ChartData gets month labels. For
    // daily and weekly data, refresh must run before getFilledItems.
    if (data instanceof DailyChartData) {
      axis = xAxis;
      formatter = new DateAxisFormatter(data.getFilledItems(), ChartGranularity.DAYS);
    } else if (data instanceof WeeklyChartData) {
      axis = xAxis;
      formatter = new DateAxisFormatter(data.getFilledItems(), ChartGranularity.WEEKS);
    } else {
      axis = xAxis;
      formatter = new DateAxisFormatter(data.getFilledItems(), ChartGranularity.MONTHS);
    }

    axis.M(formatter);
  }

  /**
   * Up to one hour of maxTime, D gets a fixed hour. Above that it gets maxTime rounded up to six
   * hours, so 7 h gives 12 h.
   */
  private void applyLeftAxisRange(ChartData data) {
    long maxTime = data.getMaxTime();

    if (maxTime <= 3.6e6f) {
      leftAxis.D(3.6e+6f);
      leftAxis.E(-50_000);
    } else {
      leftAxis.D((float) roundToSixHours(maxTime));
      leftAxis.E(-100_000);
    }
  }

  private void configureChartBehavior() {
    // The extra bottom offset leaves room for the second line of the two-line x labels drawn by
    // MultiLineXAxisRenderer.
    chart.setExtraBottomOffset(20);
    chart.setXAxisRenderer(
        new MultiLineXAxisRenderer(
            chart.getViewPortHandler(), xAxis, chart.c(c.a.a.a.c.i.a_2.LEFT)));
    chart.getAxisRight().g(false);
    chart.setDoubleTapToZoomEnabled(false);
    chart.setScaleEnabled(false);
    chart.getLegend().g(false);
    chart.setHighlightPerTapEnabled(false);
    chart.setHighlightPerDragEnabled(false);
    chart.getDescription().g(false);
  }

  private k createDataSet(ChartData data) {
    k dataSet = new k(data.getEntries(), null);

    dataSet.H0(context.getResources().getColor(R.color.colorPrimary));
    dataSet.S0(context.getResources().getColor(R.color.colorPrimary));
    dataSet.Q0(2f);
    dataSet.T0(3.5f);
    dataSet.I0(false);
    dataSet.U0(false);
    return dataSet;
  }

  private void configureXAxis() {
    xAxis.G(false);
    xAxis.F(false);
    xAxis.Q(c.a.a.a.c.h.a_2.BOTTOM);
    xAxis.I(11);
    xAxis.h(context.getResources().getColor(R.color.white));
    xAxis.K(0.1f);
  }

  private void configureLeftAxis() {
    leftAxis.F(false);
    leftAxis.M(new DurationAxisFormatter());
    leftAxis.J(7, true);
    leftAxis.H(context.getResources().getColor(R.color.grey));
    leftAxis.h(context.getResources().getColor(R.color.white));
  }

  /**
   * Displays data in the chart.
   *
   * @param data The ChartData to show
   */
  public void showData(ChartData data) {
    // Reads the data's current entries, maxTime and filled items, so data.refresh() must run
    // first.
    chart.setData(new c.a.a.a.d.j(createDataSet(data)));

    applyLeftAxisRange(data);
    applyXFormatter(data);

    chart.T(11, 11);
    chart.Q(data.getEntryCount());
  }

  /** Sets up this StatisticsChart. */
  public void setup() {
    configureXAxis();
    configureLeftAxis();
    configureChartBehavior();
  }
}

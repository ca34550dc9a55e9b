/*
 * A PieChartRenderer built from the chart's own animator and view port handler, so callers pass
 * only the chart; it changes nothing in the drawing.
 */
package org.miberix.getflow.statistics.piechart;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;

/** Renders the activities pie with the chart's own animator and view port. */
public class ActivityPieChartRenderer extends PieChartRenderer {
  public ActivityPieChartRenderer(PieChart chart) {
    super(chart, chart.getAnimator(), chart.getViewPortHandler());
  }
}

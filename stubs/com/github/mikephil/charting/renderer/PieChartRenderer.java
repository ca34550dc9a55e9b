// Stand-in for MPAndroidChart's PieChartRenderer, the base type of the app's pie renderer: it
// keeps its chart and draws nothing of its own.
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {
  protected final PieChart mChart;
  protected final ChartAnimator mAnimator;
  protected final ViewPortHandler mViewPortHandler;

  public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
    mChart = chart;
    mAnimator = animator;
    mViewPortHandler = viewPortHandler;
  }
}

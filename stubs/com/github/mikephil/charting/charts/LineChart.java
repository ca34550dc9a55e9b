// Stand-in for MPAndroidChart's LineChart: it keeps its data, axes and visible range and draws
// nothing of its own.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public class LineChart extends Chart<LineData> {
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis();
  private final YAxis axisRight = new YAxis();
  private final Transformer transformer = new Transformer();
  private XAxisRenderer xAxisRenderer;
  private boolean doubleTapToZoomEnabled = true;
  private boolean scaleEnabled = true;
  private boolean highlightPerDragEnabled = true;
  private float visibleXRangeMinimum;
  private float visibleXRangeMaximum;
  private float lowestVisibleX;

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public XAxis getXAxis() {
    return xAxis;
  }

  public YAxis getAxisLeft() {
    return axisLeft;
  }

  public YAxis getAxisRight() {
    return axisRight;
  }

  public Transformer getTransformer(YAxis.AxisDependency which) {
    // The axis argument is ignored and one Transformer serves both sides, unlike MPAndroidChart,
    // which keeps a left one and a right one.
    return transformer;
  }

  public void setXAxisRenderer(XAxisRenderer renderer) {
    xAxisRenderer = renderer;
  }

  public void setDoubleTapToZoomEnabled(boolean enabled) {
    doubleTapToZoomEnabled = enabled;
  }

  public void setScaleEnabled(boolean enabled) {
    scaleEnabled = enabled;
  }

  public void setHighlightPerDragEnabled(boolean enabled) {
    highlightPerDragEnabled = enabled;
  }

  public void setVisibleXRange(float minXRange, float maxXRange) {
    visibleXRangeMinimum = minXRange;
    visibleXRangeMaximum = maxXRange;
  }

  public void moveViewToX(float xValue) {
    lowestVisibleX = xValue;
  }
}

// Stand-in for MPAndroidChart's PieChart: it keeps its data, centre text and settings and draws
// nothing of its own.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.renderer.PieChartRenderer;

public class PieChart extends Chart<PieData> {
  private CharSequence centerText = "";
  private int centerTextColor;
  private float holeRadius;
  private int holeColor;
  private float transparentCircleRadius;
  private float entryLabelTextSize;
  private boolean rotationEnabled = true;
  private float minAngleForSlices;
  private boolean usePercentValues;
  private PieChartRenderer renderer;

  public PieChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCenterText(CharSequence text) {
    // A null text stays null in this stub, unlike MPAndroidChart, which stores an empty string
    // instead.
    centerText = text;
  }

  public CharSequence getCenterText() {
    return centerText;
  }

  public void setCenterTextColor(int color) {
    centerTextColor = color;
  }

  public void setHoleRadius(float percent) {
    holeRadius = percent;
  }

  public void setHoleColor(int color) {
    holeColor = color;
  }

  public void setTransparentCircleRadius(float percent) {
    transparentCircleRadius = percent;
  }

  public void setEntryLabelTextSize(float size) {
    entryLabelTextSize = size;
  }

  public void setRotationEnabled(boolean enabled) {
    rotationEnabled = enabled;
  }

  public void setMinAngleForSlices(float minAngle) {
    minAngleForSlices = minAngle;
  }

  public void setUsePercentValues(boolean enabled) {
    usePercentValues = enabled;
  }

  public void setRenderer(PieChartRenderer renderer) {
    this.renderer = renderer;
  }
}

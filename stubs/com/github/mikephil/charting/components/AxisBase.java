// Stand-in for MPAndroidChart's AxisBase: keeps the label entries, the range, the formatter and
// the settings that it is given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
  public float[] mEntries = new float[] {};
  public float mAxisMaximum = 0f;
  public float mAxisMinimum = 0f;

  private ValueFormatter valueFormatter;
  private boolean drawGridLines = true;
  private boolean drawAxisLine = true;
  private int gridColor;
  private int labelCount = 6;
  private boolean forceLabels;
  private float granularity = 1f;

  public void setValueFormatter(ValueFormatter formatter) {
    valueFormatter = formatter;
  }

  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }

  public void setAxisMaximum(float max) {
    // This stub only stores the value; MPAndroidChart also marks the maximum as custom and updates
    // the range.
    mAxisMaximum = max;
  }

  public void setAxisMinimum(float min) {
    mAxisMinimum = min;
  }

  public void setDrawGridLines(boolean enabled) {
    drawGridLines = enabled;
  }

  public void setDrawAxisLine(boolean enabled) {
    drawAxisLine = enabled;
  }

  public void setGridColor(int color) {
    gridColor = color;
  }

  public void setLabelCount(int count) {
    // The count is stored unclamped here; MPAndroidChart keeps it between 2 and 25.
    labelCount = count;
  }

  public void setLabelCount(int count, boolean force) {
    labelCount = count;
    forceLabels = force;
  }

  public void setGranularity(float granularity) {
    this.granularity = granularity;
  }
}

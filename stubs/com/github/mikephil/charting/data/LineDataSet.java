// Stand-in for MPAndroidChart's LineDataSet: a line's entries and its look.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
  private int circleColor;
  /**
   * MPAndroidChart's defaults are 2.5 for the line width and 8 for the circle radius.
   */
  private float lineWidth = 1f;
  private float circleRadius = 4f;
  private boolean drawCircleHole = true;

  public LineDataSet(List<Entry> entries, String label) {
    super(entries, label);
  }

  public void setCircleColor(int color) {
    circleColor = color;
  }

  public void setLineWidth(float width) {
    lineWidth = width;
  }

  public void setCircleRadius(float radius) {
    circleRadius = radius;
  }

  public void setDrawCircleHole(boolean enabled) {
    drawCircleHole = enabled;
  }
}

// Stand-in for MPAndroidChart's PieDataSet: the slices and their look.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
  public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

  private int valueLineColor;
  private float valueLineWidth = 1f;
  private float sliceSpace;
  private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

  public PieDataSet(List<PieEntry> entries, String label) {
    super(entries, label);
  }

  public void setValueLineColor(int color) {
    valueLineColor = color;
  }

  public void setValueLineWidth(float width) {
    valueLineWidth = width;
  }

  public void setSliceSpace(float spaceDp) {
    // Stored as given; MPAndroidChart caps the value at 20 and converts dp to pixels.
    sliceSpace = spaceDp;
  }

  public void setYValuePosition(ValuePosition position) {
    yValuePosition = position;
  }
}

// Stand-in for MPAndroidChart's MPPointF: a point, used as a label's anchor.
package com.github.mikephil.charting.utils;

public class MPPointF {
  public float x;
  public float y;
}

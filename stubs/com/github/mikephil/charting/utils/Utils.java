// Stand-in for MPAndroidChart's Utils: draws an axis label's text at the given place.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
  private Utils() {}

  public static void drawXAxisValue(
      Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
    // Anchor and angle are ignored here, unlike MPAndroidChart.
    c.drawText(text, x, y, paint);
  }
}

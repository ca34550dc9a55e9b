// Stand-in for MPAndroidChart's XAxisRenderer, the base type of the app's axis renderer: it
// keeps the label paint and draws a label through Utils when asked.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
  protected final ViewPortHandler mViewPortHandler;
  protected final XAxis mXAxis;
  protected final Transformer mTrans;
  protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
    mViewPortHandler = viewPortHandler;
    mXAxis = xAxis;
    mTrans = trans;
  }

  protected void drawLabel(
      Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
    Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
  }
}

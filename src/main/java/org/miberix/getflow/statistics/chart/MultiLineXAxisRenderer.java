package org.miberix.getflow.statistics.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Renders the X axis of a LineChart with multiple lines of text. */
final class MultiLineXAxisRenderer extends XAxisRenderer {
  MultiLineXAxisRenderer(
      ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
    super(viewPortHandler, xAxis, transformer);
  }

  /**
   * Splits the label on newlines and draws each line lower by mAxisLabelPaint's text size. This
   * lets two-line labels from DateAxisFormatter stack.
   */
  @Override
  protected void drawLabel(
      Canvas canvas,
      String formattedLabel,
      float x,
      float y,
      MPPointF anchor,
      float angleDegrees) {
    String[] lines = formattedLabel.split("\n");

    for (int i = 0; i < lines.length; ++i) {
      float vOffset = i * mAxisLabelPaint.getTextSize();

      Utils.drawXAxisValue(canvas, lines[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
    }
  }
}

package org.miberix.getflow.statistics.chart;

import android.graphics.Canvas;

import c.a.a.a.k.m;

/** Renders the X axis of a LineChart with multiple lines of text. */
final class MultiLineXAxisRenderer extends m {
  MultiLineXAxisRenderer(
      c.a.a.a.l.j viewPortHandler, c.a.a.a.c.h xAxis, c.a.a.a.l.g transformer) {
    super(viewPortHandler, xAxis, transformer);
  }

  /**
   * Splits the label on newlines and draws each line lower by e_3's text size. This lets two-line
   * labels from DateAxisFormatter stack.
   */
  @Override
  protected void f(
      Canvas canvas,
      String formattedLabel,
      float x,
      float y,
      c.a.a.a.l.e anchor,
      float angleDegrees) {
    String[] lines = formattedLabel.split("\n");

    for (int i = 0; i < lines.length; ++i) {
      float vOffset = i * e_3.getTextSize();

      c.a.a.a.l.i.g(canvas, lines[i], x, y + vOffset, e_3, anchor, angleDegrees);
    }
  }
}

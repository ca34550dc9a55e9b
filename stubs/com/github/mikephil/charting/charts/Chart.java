// Stand-in for MPAndroidChart, which no registry here serves: a View that keeps what it is
// given and draws nothing of its own. Only the members that the app calls are here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
  public static final int PAINT_INFO = 7;

  private T data;
  private String noDataText = "";
  private final Paint infoPaint = new Paint();
  private final Legend legend = new Legend();
  private final Description description = new Description();
  private final ViewPortHandler viewPortHandler = new ViewPortHandler();
  private final ChartAnimator animator = new ChartAnimator();
  private float extraTopOffset;
  private float extraBottomOffset;
  private boolean touchEnabled = true;
  private boolean highlightPerTapEnabled = true;

  public Chart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {}

  public void setData(T data) {
    // This stub only stores the data; MPAndroidChart's setData also sets up default value
    // formatters and calls notifyDataSetChanged.
    this.data = data;
  }

  public T getData() {
    return data;
  }

  public void setNoDataText(String text) {
    noDataText = text;
  }

  public String getNoDataText() {
    return noDataText;
  }

  public void setNoDataTextColor(int color) {
    infoPaint.setColor(color);
  }

  public Paint getPaint(int which) {
    // Every code but PAINT_INFO gives null here, unlike MPAndroidChart, which also returns the
    // description paint for PAINT_DESCRIPTION.
    return which == PAINT_INFO ? infoPaint : null;
  }

  public Legend getLegend() {
    return legend;
  }

  public Description getDescription() {
    return description;
  }

  public ViewPortHandler getViewPortHandler() {
    return viewPortHandler;
  }

  public ChartAnimator getAnimator() {
    return animator;
  }

  public void setExtraTopOffset(float offset) {
    extraTopOffset = offset;
  }

  public void setExtraBottomOffset(float offset) {
    extraBottomOffset = offset;
  }

  public void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  public void setHighlightPerTapEnabled(boolean enabled) {
    highlightPerTapEnabled = enabled;
  }
}

// Stand-in for MPAndroidChart's ChartData: its data sets, their colours and value settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
  private final List<T> dataSets;
  private float valueTextSize = 10f;
  private ValueFormatter valueFormatter;

  @SafeVarargs
  public ChartData(T... dataSets) {
    this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
  }

  public List<T> getDataSets() {
    return dataSets;
  }

  /** All colours of all data sets, in order. */
  public int[] getColors() {
    List<Integer> colors = new ArrayList<>();
    for (T set : dataSets) {
      colors.addAll(set.getColors());
    }
    int[] result = new int[colors.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = colors.get(i);
    }
    return result;
  }

  public void setValueTextSize(float size) {
    // Only stored here; MPAndroidChart's ChartData passes the size on to each of its data sets.
    valueTextSize = size;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    valueFormatter = formatter;
  }

  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }
}

// Stand-in for MPAndroidChart's DataSet: its entries, label, colours and value settings.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
  private final List<T> entries;
  private final String label;
  /**
   * The list starts empty in this stub, unlike MPAndroidChart, whose data sets start with one
   * default colour.
   */
  private final List<Integer> colors = new ArrayList<>();
  private List<Integer> valueTextColors = new ArrayList<>();
  private boolean drawValues = true;

  public DataSet(List<T> entries, String label) {
    this.entries = entries == null ? new ArrayList<>() : entries;
    this.label = label;
  }

  public int getEntryCount() {
    return entries.size();
  }

  public T getEntryForIndex(int index) {
    return entries.get(index);
  }

  public List<T> getEntries() {
    return entries;
  }

  public String getLabel() {
    return label;
  }

  public void setColors(List<Integer> colors) {
    this.colors.clear();
    this.colors.addAll(colors);
  }

  public void setColor(int color) {
    colors.clear();
    colors.add(color);
  }

  public List<Integer> getColors() {
    return colors;
  }

  public void setValueTextColors(List<Integer> colors) {
    valueTextColors = colors;
  }

  public void setDrawValues(boolean enabled) {
    drawValues = enabled;
  }

  /** The sum of the entries' y values. */
  float getYSum() {
    float sum = 0f;
    for (T entry : entries) {
      sum += entry.getY();
    }
    return sum;
  }
}

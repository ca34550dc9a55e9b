// Stand-in for MPAndroidChart's PieData: one data set of slices and the sum of their values.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
  public PieData(PieDataSet dataSet) {
    super(dataSet);
  }

  public PieDataSet getDataSet() {
    return getDataSets().get(0);
  }

  public float getYValueSum() {
    return getDataSet().getYSum();
  }
}

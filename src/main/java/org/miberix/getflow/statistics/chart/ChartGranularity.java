package org.miberix.getflow.statistics.chart;

/** Granularity for ChartDatas and StatisticsChart (so the X axis knows which labels to use). */
enum ChartGranularity {
  /**
   * DateAxisFormatter's switch covers exactly these values, and any other value would get empty
   * labels.
   */
  DAYS,
  WEEKS,
  MONTHS,
}

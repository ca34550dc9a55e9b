// Stand-in for MPAndroidChart's ViewPortHandler: the charts here have no view port to track.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {}

// Stand-in for MPAndroidChart's ChartAnimator: the charts here do not animate.
package com.github.mikephil.charting.animation;

public class ChartAnimator {}

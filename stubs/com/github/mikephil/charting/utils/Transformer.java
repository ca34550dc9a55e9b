// Stand-in for MPAndroidChart's Transformer: the charts here map no values to pixels.
package com.github.mikephil.charting.utils;

public class Transformer {}

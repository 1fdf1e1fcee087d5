// Local stand-in for com.github.mikephil.charting.charts.PieChart (a chart view library); no
// published code. A plain view so that layouts holding the chart inflate; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PieChart extends View {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

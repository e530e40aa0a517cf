/* Stand-in for MPAndroidChart 2.x's LineData (com.github.mikephil.charting), which no registry
 * serves: the x labels and the lines of a LineChart. Like the library, it keeps the lists it is
 * given, so later changes to them show on the next draw. */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this(xVals, Collections.singletonList(dataSet));
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}

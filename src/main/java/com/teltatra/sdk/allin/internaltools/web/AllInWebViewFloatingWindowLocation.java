/*
 * Holds the integer coordinates of a floating window's top-left corner, measured from the left and
 * top edges. The public fields and the getters and setters access the same two values.
 */
package com.teltatra.sdk.allin.internaltools.web;

public class AllInWebViewFloatingWindowLocation {
    // X轴的参考系，from left is 0
    public int xAxisComparison;
    // Y轴的参考系， from top is 0
    public int yAxisComparision;

    /**
     * No range check is done, so negative or off-screen values are stored as given.
     */
    public AllInWebViewFloatingWindowLocation(int xAxisComparison, int yAxisComparision) {
        this.xAxisComparison = xAxisComparison;
        this.yAxisComparision = yAxisComparision;
    }

    public int getxAxisComparison() {
        return xAxisComparison;
    }

    public void setxAxisComparison(int xAxisComparison) {
        this.xAxisComparison = xAxisComparison;
    }

    public int getyAxisComparision() {
        return yAxisComparision;
    }

    public void setyAxisComparision(int yAxisComparision) {
        this.yAxisComparision = yAxisComparision;
    }
}

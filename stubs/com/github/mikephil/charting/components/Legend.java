// Stand-in for MPAndroidChart's Legend (com.github.PhilJay:MPAndroidChart 2.1, not served): a colour form and a label
// per data set, or the custom ones given, below or to the right of the chart.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public enum LegendPosition { RIGHT_OF_CHART, BELOW_CHART_LEFT }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float formSize = 8f;
    private List<Integer> customColors;
    private List<String> customLabels;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setCustom(List<Integer> colors, List<String> labels) {
        customColors = new ArrayList<>(colors);
        customLabels = new ArrayList<>(labels);
    }

    public List<Integer> getCustomColors() {
        return customColors;
    }

    public List<String> getCustomLabels() {
        return customLabels;
    }
}

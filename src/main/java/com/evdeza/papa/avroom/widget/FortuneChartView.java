package com.evdeza.papa.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evdeza.papa.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Line chart with two series and top and bottom axes. It scrolls and zooms horizontally only, and
 * every setter hands the same chartData object back to the chart.
 */
public class FortuneChartView extends RelativeLayout {

    private LineChartView chartView;
    private Line firstLine;
    private Line secondLine;
    private Axis topAxis;
    private Axis bottomAxis;
    private List<Line> lines = new ArrayList<>();
    private LineChartData chartData = new LineChartData();
    /**
     * The axes receive these two list instances in initAxes, so the setters clear and refill them
     * in place rather than replacing them.
     */
    private List<AxisValue> bottomAxisValues = new ArrayList<>();
    private List<AxisValue> topAxisValues = new ArrayList<>();

    public FortuneChartView(Context context) {
        this(context, null);
    }

    public FortuneChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The lines and axes must be built before chartData is attached, because the chart is given
     * the data only once here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_fortune_chart_view, this, true);
        chartView = findViewById(R.id.chart);
        chartView.setInteractive(true);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartView.setVisibility(VISIBLE);
        // Fills lines with firstLine and then secondLine before setLines uses the list.
        initLines();
        initAxes();
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);
    }

    private void initLines() {
        firstLine = new Line().a(0xFF4D98FF);
        secondLine = new Line().a(0xFFFF61BA);
        firstLine.setShape(ValueShape.CIRCLE);
        firstLine.d(false);
        firstLine.f(false);
        firstLine.c(false);
        firstLine.b(true);
        firstLine.a(true);
        firstLine.b(1);
        firstLine.c(2);
        lines.add(firstLine);
        secondLine.setShape(ValueShape.CIRCLE);
        secondLine.d(false);
        secondLine.f(true);
        secondLine.c(false);
        secondLine.b(true);
        secondLine.a(true);
        secondLine.b(1);
        secondLine.c(2);
        lines.add(secondLine);
    }

    private void initAxes() {
        bottomAxis = new Axis();
        bottomAxis.d(false);
        bottomAxis.b(12);
        bottomAxis.c(2);
        bottomAxis.b(true);
        bottomAxis.a(0x669A66FE);
        bottomAxis.c(true);
        bottomAxis.setValues(bottomAxisValues);
        chartData.a(bottomAxis);
        topAxis = new Axis();
        topAxis.b(true);
        topAxis.a(0x669A66FE);
        topAxis.b(12);
        topAxis.c(5);
        topAxis.c(true);
        topAxis.setValues(topAxisValues);
        topAxis.a(false);
        chartData.b(topAxis);
    }

    /**
     * Replaces only the first series, then re-sets the data so the chart picks up the change.
     */
    public void setFirstLineData(List<PointValue> points) {
        firstLine.setValues(points);
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);
    }

    public void setSecondLineData(List<PointValue> points) {
        secondLine.setValues(points);
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);
    }

    /**
     * A null or empty list leaves the bottom axis with no labels.
     */
    public void setAxisXValues(List<AxisValue> list) {
        bottomAxisValues.clear();
        if (list != null && list.size() > 0) {
            bottomAxisValues.addAll(list);
        }
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);
    }

    /**
     * Also fixes the viewport. For example, maxY 50 gives a y range of 0 to 60 and an x range of 0
     * to 9.
     */
    public void setTopAxisValues(List<AxisValue> values, int maxY) {
        topAxisValues.clear();
        if (values != null && values.size() > 0) {
            topAxisValues.addAll(values);
        }
        chartData.setLines(lines);
        chartView.setLineChartData(chartData);
        // Without this, the manual viewport below could be replaced by one computed from the
        // points.
        chartView.setViewportCalculationEnabled(false);
        //固定视口：纵轴0到maxY+10，横轴0到9
        Viewport maximumViewport = new Viewport();
        maximumViewport.top = maxY + 10;
        maximumViewport.bottom = 0;
        maximumViewport.left = 0;
        // Points with x outside 0 to 9 fall outside the maximum viewport.
        maximumViewport.right = 9;
        chartView.setMaximumViewport(maximumViewport);
        // Setting the current viewport to the maximum one shows the whole range at first, so zoom
        // and scroll stay inside it.
        chartView.setCurrentViewport(maximumViewport);
    }
}

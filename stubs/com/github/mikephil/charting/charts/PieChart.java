/*
 * Stand-in for the chart library's PieChart (a small pie-chart replacement, not the real library): a View that
 * draws the slices of its PieData from the rotation angle on, each slice's value text (through the data set's
 * ValueFormatter, in percent when set so), the hole, and the custom legend to the right; with no data it shows
 * the no-data text. Description, center text, highlighting, touch rotation and animation are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private PieData data;
    /**
     * Empty by default here, unlike the library, which shows a default no-data message.
     */
    private String noDataText = "";
    private float holeRadius = 50f;
    private boolean drawHole = true;
    private float rotationAngle = 270f;
    private boolean usePercentValues = false;
    private boolean drawSliceText = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * No effect: the hole is always painted white here, where the library would leave it
     * see-through.
     */
    public void setHoleColorTransparent(boolean enable) {
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Ignored; the library draws a translucent ring of this radius around the hole, which is never
     * drawn here.
     */
    public void setTransparentCircleRadius(float percent) {
    }

    public void setDescription(String desc) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setCenterText(String text) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** In degrees, clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float total = 0;
        if (data != null) {
            for (Entry entry : data.getDataSet().getYVals()) {
                total += entry.getVal();
            }
        }
        if (total <= 0) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float legendWidth = legend.isEnabled() ? drawLegend(canvas, dp) : 0;
        float radius = Math.min(getWidth() - legendWidth, getHeight()) / 2f - 4 * dp;
        float cx = (getWidth() - legendWidth) / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole && holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        // value texts in the middle of each slice's ring, the slice text (x value) below
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        float textRadius = drawHole ? radius * (1 + holeRadius / 100f) / 2f : radius * 0.6f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + textRadius * (float) Math.cos(middle);
            float y = cy + textRadius * (float) Math.sin(middle);
            float value = usePercentValues ? entry.getVal() / total * 100f : entry.getVal();
            String text = set.getValueFormatter() == null ? String.valueOf(value)
                    : set.getValueFormatter().getFormattedValue(value, entry, 0, viewPortHandler);
            canvas.drawText(text, x, y, paint);
            if (drawSliceText && i < data.getXVals().size()) {
                canvas.drawText(data.getXVals().get(i), x, y + paint.getTextSize(), paint);
            }
            angle += sweep;
        }
    }

    /** Draws the custom legend as a column at the right, centred vertically; returns the width it takes. */
    private float drawLegend(Canvas canvas, float dp) {
        int[] colors = legend.getColors();
        String[] labels = legend.getLabels();
        float form = legend.getFormSize() * dp;
        float gap = 5 * dp;
        paint.setTextSize(legend.getTextSize() * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        float rowHeight = Math.max(form, paint.getTextSize());
        int rows = Math.min(colors.length, labels.length);
        float left = getWidth() - form - gap - textWidth;
        float top = (getHeight() - rows * rowHeight - (rows - 1) * legend.getYEntrySpace() * dp) / 2f;
        for (int i = 0; i < rows; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(left, top + (rowHeight - form) / 2f, left + form, top + (rowHeight + form) / 2f, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels[i], left + form + gap, top + (rowHeight + paint.getTextSize()) / 2f - paint.descent(), paint);
            top += rowHeight + legend.getYEntrySpace() * dp;
        }
        return form + gap + textWidth + legend.getXEntrySpace() * dp;
    }
}

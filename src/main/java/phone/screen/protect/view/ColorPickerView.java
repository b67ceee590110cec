/*
 * View that draws a horizontal gradient through seven colours, from red back to red; a touch maps
 * its x position to a colour using the same even spacing and reports it to the listener.
 */
package phone.screen.protect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * A strip of colours; touching it picks the colour under the finger.
 */
public class ColorPickerView extends View {
    /**
     * Red repeats at both ends so the strip wraps round; seven colours give six equal segments.
     */
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    private final Paint paint = new Paint();
    private OnColorChangeListener listener;

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Null positions space the colours evenly across the width; the gradient is rebuilt on
        // each size change so it matches the new width.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * The colour at x, blended between the two nearest of the evenly spaced colours.
     */
    private int colorAt(float x) {
        // Example for width 600: x=300 gives 0.5*6=3.0, index 3 and fraction 0, so plain CYAN;
        // x=600 or more gives 6.0, index capped at 5 and fraction 1, so RED; a negative x clamps
        // to RED.
        float position = Math.max(0, Math.min(1, x / getWidth())) * (COLORS.length - 1);
        int index = Math.min((int) position, COLORS.length - 2);
        return ColorUtils.blendARGB(COLORS[index], COLORS[index + 1], position - index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event (down, move or up) reports a colour; width 0 is skipped to avoid dividing by
        // zero, and returning true keeps the move events coming.
        if (listener != null && getWidth() > 0) {
            listener.onColorChange(colorAt(event.getX()));
        }
        return true;
    }
}

/*
 * A freehand sketch pad that listens to its own touches. It builds the stroke under the finger as
 * a Path of quadratic curves and, on release, stores that Path together with its colour. onDraw
 * paints a white background, replays every stored stroke with the width its colour implies, then
 * draws the stroke still in progress. The pen mode sets both colour and width: the thin pen draws
 * black at width 3, and the thick pen draws white at width 16, painting over earlier strokes like
 * an eraser.
 */
package app.aptitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawView extends View implements View.OnTouchListener {
    private ArrayList<Path> paths = new ArrayList<>();
    /**
     * Every finished path is put here as well as in paths; onDraw unboxes the lookup for each
     * entry in paths, so a path missing from this map would fail.
     */
    private Map<Path, Integer> pathColors = new HashMap<>();
    private int thinStrokeWidth = 3;
    private int thickStrokeWidth = 16;
    public Canvas canvas;
    public Path currentPath;
    public boolean eraserEnabled;
    private float lastX;
    private float lastY;
    private Paint paint;

    public DrawView(Context c) {
        super(c);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        this.canvas = new Canvas();
        this.currentPath = new Path();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.thinStrokeWidth);
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);
        // Moves under 4 px on both axes are skipped and lastX/lastY stay put, so small jitter adds
        // up until the finger is 4 px from the last kept point.
        if (dx >= 4.0f || dy >= 4.0f) {
            // The previous point is the control point and the midpoint is the end, which rounds
            // corners; from (0,0) to (10,4), for example, this adds a curve ending at (5,2).
            this.currentPath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
            this.lastX = x;
            this.lastY = y;
        }
    }

    private void touchStart(float x, float y) {
        this.currentPath.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    private void touchEnd() {
        // Closes the gap between the last curve, which ends at a midpoint, and the last kept
        // point.
        this.currentPath.lineTo(this.lastX, this.lastY);
        this.canvas.drawPath(this.currentPath, this.paint);
        this.paths.add(this.currentPath);
        // The colour is taken at release, so switching pens mid-stroke decides how the whole
        // stroke is stored.
        this.pathColors.put(this.currentPath, getColor());
        // A fresh Path is needed because the finished one is now held by paths and pathColors.
        this.currentPath = new Path();
    }

    public void clearCanvas() {
        this.paths.clear();
        this.pathColors.clear();
        this.currentPath = new Path();
        invalidate();
        useThinPen();
    }

    public void useThinPen() {
        this.eraserEnabled = false;
        this.paint.setStrokeWidth(this.thinStrokeWidth);
    }

    public void useThickPen() {
        this.eraserEnabled = true;
        this.paint.setStrokeWidth(this.thickStrokeWidth);
    }

    /**
     * White is the same as the background, which is what lets the thick pen erase.
     */
    public int getColor() {
        if (this.eraserEnabled) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        Iterator<Path> it = this.paths.iterator();
        while (it.hasNext()) {
            Path p = it.next();
            // Width is derived from the stored colour rather than stored itself, so every white
            // stroke is redrawn at 16 and every other stroke at 3.
            if (this.pathColors.get(p) == Color.WHITE) {
                this.paint.setStrokeWidth(this.thickStrokeWidth);
            } else {
                this.paint.setStrokeWidth(this.thinStrokeWidth);
            }
            this.paint.setColor(this.pathColors.get(p));
            canvas.drawPath(p, this.paint);
        }
        // The stroke in progress has no stored colour yet, so it follows the current pen mode.
        if (this.eraserEnabled) {
            this.paint.setStrokeWidth(this.thickStrokeWidth);
        } else {
            this.paint.setStrokeWidth(this.thinStrokeWidth);
        }
        this.paint.setColor(getColor());
        canvas.drawPath(this.currentPath, this.paint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // Any action other than down, up and move, such as a cancel, is consumed without a redraw.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return true;
                }
                touchMove(x, y);
            } else {
                touchEnd();
            }
        } else {
            touchStart(x, y);
        }
        invalidate();
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }
}

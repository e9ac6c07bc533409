/*
 * Draws a 3x3 dot grid and records, in touch order, the index (row*3+col, 0 to 8) of each dot the
 * finger passes through. Touch events fill the selected list and onDraw renders it. On lift the
 * indexes are joined into a digit string for the listener. The owner then judges the result:
 * isSort checks the length, error repaints the path red, and clearPassword schedules a reset that
 * the next touch cancels.
 */
package com.iflytek.cip.customview.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：手指划过的点按顺序连成密码（点的序号0-8拼成的字符串），
 * 抬起手指时通过OnCompleteListener回调
 */
public class LocusPassWordView extends View {

    /** 最少连接的点数 */
    private static final int MIN_POINTS = 4;

    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on the main looper, so it can change view state and call invalidate directly; it
     * resets both the path and the error colour.
     */
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            isError = false;
            invalidate();
        }
    };
    private OnCompleteListener mCompleteListener;
    private boolean isError;
    /**
     * Current finger position for the trailing line; a touchX of -1 means no finger is down, and
     * onDraw then skips that line.
     */
    private float touchX = -1, touchY = -1;

    public LocusPassWordView(Context context) {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mCompleteListener = listener;
    }

    /** 连接的点是否少于4个 */
    public boolean isSort() {
        // True while fewer than 4 dots are joined, e.g. for a 3-dot path such as 012.
        return selected.size() < MIN_POINTS;
    }

    /** 以错误状态（红色）显示当前手势 */
    public void error() {
        isError = true;
        invalidate();
    }

    /** time毫秒后清除当前手势 */
    public void clearPassword(long time) {
        // Removing first keeps at most one pending reset, so repeated calls restart the delay
        // instead of stacking.
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, time);
    }

    public void cancelTimer() {
        handler.removeCallbacks(clearTask);
    }

    private float cell() {
        // Each cell is a third of the smaller side, so a 300x450 view gives 100px cells with the
        // grid anchored at the top-left.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /** 坐标所在的点，未落在任何点的圆内时返回-1 */
    private int pointAt(float x, float y) {
        float cell = cell();
        if (cell <= 0) {
            return -1;
        }
        int col = (int) (x / cell), row = (int) (y / cell);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        // A hit needs the point within 0.35 of a cell from the cell centre. With 100px cells,
        // (150,60) is col 1, row 0 and 10px from the centre (150,50), so it selects dot 1.
        float dx = x - (col + 0.5f) * cell, dy = y - (row + 0.5f) * cell;
        return dx * dx + dy * dy <= (cell * 0.35f) * (cell * 0.35f) ? row * 3 + col : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh path: stop any pending clear, drop the old dots and
                // error colour, then fall into MOVE so a dot under the first touch counts.
                cancelTimer();
                selected.clear();
                isError = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                if (point >= 0 && !selected.contains(point)) {
                    selected.add(point);
                }
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                // An empty path, such as a tap between dots, sends no callback.
                if (mCompleteListener != null && !selected.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (int p : selected) {
                        password.append(p);
                    }
                    mCompleteListener.onComplete(password.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        int color = isError ? Color.RED : Color.rgb(0x1E, 0x90, 0xFF);
        paint.setStrokeWidth(cell / 20);
        for (int i = 0; i < 9; i++) {
            paint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected.contains(i) ? color : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell * 0.2f, paint);
        }
        paint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cell, (a / 3 + 0.5f) * cell, (b % 3 + 0.5f) * cell, (b / 3 + 0.5f) * cell, paint);
        }
        if (touchX >= 0 && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine((last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell, touchX, touchY, paint);
        }
    }

    /** 手势绘制完成回调 */
    public interface OnCompleteListener {
        void onComplete(String password);
    }
}

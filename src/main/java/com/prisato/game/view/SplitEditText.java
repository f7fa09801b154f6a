/*
 * Shows a numeric code entry as four boxes drawn on the canvas, one digit in each box, instead of
 * plain text. The constructor limits input to four characters and hides the cursor and background.
 * onDraw sizes the boxes from the view's width and height. onTextChanged passes every change to
 * the listener and reports completion at length four.
 */
package com.prisato.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code input drawn as four boxes, one digit in each. The listener hears every change, and
 * onTextInputCompleted once all four boxes are filled.
 */
public class SplitEditText extends AppCompatEditText {

    /**
     * The length filter and the completion check both use this, so changing it changes how many
     * digits fit and when the code counts as complete.
     */
    private static final int BOX_COUNT = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextInputListener onTextInputListener;

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp wide; onDraw also takes the box inset and corner radius from this
        // width.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.LTGRAY);
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the listener can be set.
        if (onTextInputListener != null) {
            String code = text.toString();
            onTextInputListener.onTextInputChanged(code, code.length());
            // The filter keeps the text at four characters at most, so completion fires on each
            // change that leaves exactly four, including replacing a digit in a full code.
            if (code.length() == BOX_COUNT) {
                onTextInputListener.onTextInputCompleted(code);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 12 * getResources().getDisplayMetrics().density;
        // Each box's side is the smaller of the full height and a quarter of the width left after
        // three gaps; 300 px wide and 80 px high at density 1 gives (300 - 36) / 4 = 66.
        float size = Math.min((getWidth() - gap * (BOX_COUNT - 1)) / BOX_COUNT, getHeight());
        float top = (getHeight() - size) / 2;
        // Insetting by half the stroke keeps the outline inside the box; the corner radius works
        // out to twice the stroke width.
        float inset = boxPaint.getStrokeWidth() / 2;
        CharSequence text = getText();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < BOX_COUNT; i++) {
            float left = i * (size + gap);
            box.set(left + inset, top + inset, left + size - inset, top + size - inset);
            canvas.drawRoundRect(box, 4 * inset, 4 * inset, boxPaint);
            if (text != null && i < text.length()) {
                String digit = String.valueOf(text.charAt(i));
                canvas.drawText(digit, box.centerX() - textPaint.measureText(digit) / 2,
                        box.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
        }
    }

    public interface OnTextInputListener {
        void onTextInputCompleted(String text);

        void onTextInputChanged(String text, int length);
    }
}

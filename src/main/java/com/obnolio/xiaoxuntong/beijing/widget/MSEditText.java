/*
 * An EditText that replaces characters flagged by XmlStringUtil with a placeholder as the text
 * changes. It also routes the context menu's paste action to a PasteListener instead of the
 * framework paste.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obnolio.xiaoxuntong.bj.util.XmlStringUtil;

public class MSEditText extends EditText {

    private PasteListener pasteListener;

    public MSEditText(Context context) {
        this(context, null);
    }

    public MSEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {

        // The setText below re-enters onTextChanged with the replaced text before this call
        // continues.
        if (XmlStringUtil.hasInvalidXmlChars(text.toString())) {
            String validText = XmlStringUtil.replaceInvalidXmlChars(
                    text.toString(), "[表情]");
            setText(validText);
            // 设置Selection
            try {
                // Moves the cursor to the end of the replaced text; any exception from the
                // selection is ignored, so the edit still completes.
                setSelection(validText.length());
            } catch (Exception e) {
            }
        }

        // Receives the original arguments, not the replaced text.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is consumed here without calling super, so the framework never inserts clipboard
        // text; with no listener set, paste does nothing.
        if (id == android.R.id.paste) {
            if (null != pasteListener)
                pasteListener.onPaste2();
            return true;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    public void setListener(PasteListener l) {
        pasteListener = l;
    }

    /**
     * Callback for the paste menu action; setListener replaces any earlier listener.
     */
    public static interface PasteListener {

        void onPaste2();
    }
}

/*
 * A horizontal bar that builds its children in code: a back text, a title that takes the leftover
 * width, and an image slot and a text slot at the right. Upload and transfer entries are added
 * only when their listeners are first set. By default the back text calls onBackPressed on the
 * hosting Activity, and setBackClickListener replaces that handler. The count badge exists only
 * after setRightSecondIconClickListener has run, and its two setters do nothing before then.
 * canChangeTitle is only stored for callers to read; the bar itself never checks it.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar of the SDK's screens: a back arrow (closes the screen unless told otherwise) and a title. */
public class CloudSdkTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView title;
    private final TextView right;
    private final android.widget.ImageView rightThird;
    private TextView rightFirst;
    private TextView rightSecond;
    private TextView count;
    private boolean canChangeTitle = true;

    public CloudSdkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("〈");
        back.setTextSize(20);
        back.setPadding(24, 16, 24, 16);
        // Does nothing when the bar was created with a Context that is not an Activity instance.
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        addView(back);
        title = new TextView(context);
        title.setTextSize(17);
        // Width 0 with weight 1 gives the title all the space the other children leave, which
        // pushes the right-hand views to the end of the bar.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightThird = new android.widget.ImageView(context);
        rightThird.setPadding(16, 16, 16, 16);
        addView(rightThird);
        right = new TextView(context);
        right.setPadding(24, 16, 24, 16);
        addView(right);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Whether the screen may put the current folder's name in the title. */
    public void setCanChangeTitle(boolean canChangeTitle) {
        this.canChangeTitle = canChangeTitle;
    }

    public boolean isCanChangeTitle() {
        return canChangeTitle;
    }

    public void setLeftImgVisibility(int visibility) {
        back.setVisibility(visibility);
    }

    /** Text beside the back arrow (e.g. "取消"), or none. */
    public void setBackText(String text) {
        // Null or empty text restores the arrow, so the back view never ends up blank.
        back.setText(text == null || text.isEmpty() ? "〈" : text);
    }

    public void setRightText(String text) {
        right.setText(text);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    /** The icon at the right end (e.g. a picked/unpicked mark). */
    public void setRightThirdImgResources(int resId) {
        rightThird.setImageResource(resId);
    }

    public void setRightThirdIconClickListener(View.OnClickListener listener) {
        rightThird.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    /** The upload entry at the right (made when first asked for). */
    public void setRightFirstIconClickListener(View.OnClickListener listener) {
        // Made only once; later calls only swap the listener and add no further view.
        if (rightFirst == null) {
            rightFirst = icon("上传");
        }
        rightFirst.setOnClickListener(listener);
    }

    /** The transfer entry at the right, with its count badge. */
    public void setRightSecondIconClickListener(View.OnClickListener listener) {
        if (rightSecond == null) {
            rightSecond = icon("传输");
            count = new TextView(getContext());
            count.setTextSize(10);
            count.setVisibility(GONE);
            // The badge goes right after the transfer entry. The final order depends on call
            // order: upload then transfer gives back, title, upload, transfer, badge, image, right
            // text; transfer first puts upload after the badge.
            addView(count, indexOfChild(rightSecond) + 1);
        }
        rightSecond.setOnClickListener(listener);
    }

    public void setCountVisibility(int visibility) {
        if (count != null) {
            count.setVisibility(visibility);
        }
    }

    public void setMessageCount(String text) {
        if (count != null) {
            count.setText(text);
        }
    }

    private TextView icon(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(16, 16, 16, 16);
        // Inserting at the image's current index places each new entry just left of the image
        // slot, so it comes before the image and the right text.
        addView(view, indexOfChild(rightThird));
        return view;
    }
}

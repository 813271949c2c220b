/*
 * Builds a simple dialog entirely in code. The Builder collects texts, visibility flags, listeners
 * and sizing, and create() turns them into a white vertical layout with title, message, tips and a
 * row of buttons, or uses a view given by the caller instead. show() sets the window width after
 * showing, as a fraction of the screen width taken from the Builder. Button clicks dismiss the
 * dialog before the listener runs.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's dialog: a title, a message, an optional tips line and up to two buttons, or a view of
 * the caller's own; set up through its Builder.
 */
public class CloudSdkBaseDialog extends Dialog {

    public interface OnLeftClickListener {
        void onLeftClick(View v);
    }

    public interface OnRightClickListener {
        void onRightClick(View v);
    }

    public interface OnMessageTipsClickListener {
        void onMessageTipsClick(View v);
    }

    /**
     * Fraction of the display width used by show(); create() copies it from the Builder.
     */
    private float widthScale = 0.8f;

    CloudSdkBaseDialog(Context context) {
        super(context);
        // Must come before any content is set, because Android refuses requestWindowFeature once
        // the content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** True while the dialog is on screen. */
    public boolean isAdded() {
        return isShowing();
    }

    @Override
    public void show() {
        // The width is set after super.show(), each time the dialog appears. Example: a 1080 px
        // wide display with scale 0.8 gives an 864 px wide window.
        super.show();
        Window window = getWindow();
        if (window != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Both default to true, so back presses and taps outside dismiss the dialog unless the
         * caller turns them off.
         */
        private boolean canBack = true;
        private boolean touchOutside = true;
        private float widthScale = 0.8f;
        private String title;
        private String message;
        private String tips;
        private boolean showTitle = true;
        /**
         * Tips stay hidden unless showMessageTips(true) is set and a tips text is given. Title and
         * buttons show by default but also need their text.
         */
        private boolean showTips;
        private boolean showRight = true;
        private boolean showLeft = true;
        private String left;
        private String right;
        /**
         * 0 keeps the default text colour of the left button.
         */
        private int leftColor;
        private View customView;
        private OnLeftClickListener leftListener;
        private OnRightClickListener rightListener;
        private OnMessageTipsClickListener tipsListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder canBack(boolean canBack) {
            this.canBack = canBack;
            return this;
        }

        public Builder setTouchOutside(boolean touchOutside) {
            this.touchOutside = touchOutside;
            return this;
        }

        public Builder setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessagTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder showMessageTips(boolean showTips) {
            this.showTips = showTips;
            return this;
        }

        public Builder setOnMessageTipsClickListener(OnMessageTipsClickListener listener) {
            this.tipsListener = listener;
            return this;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setLeftColor(int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setOnLeftClickListener(OnLeftClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder showLeft(boolean showLeft) {
            this.showLeft = showLeft;
            return this;
        }

        public Builder showRight(boolean showRight) {
            this.showRight = showRight;
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * A custom view replaces the whole built layout, and create() then ignores the texts,
         * buttons and listeners.
         */
        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public CloudSdkBaseDialog create() {
            final CloudSdkBaseDialog dialog = new CloudSdkBaseDialog(context);
            dialog.widthScale = widthScale;
            dialog.setCancelable(canBack);
            dialog.setCanceledOnTouchOutside(touchOutside);
            // Returns early, so only the width, back and outside-touch settings apply to a custom
            // view.
            if (customView != null) {
                dialog.setContentView(customView);
                return dialog;
            }
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // 16 dp converted to pixels for this display, used as the outer padding and as the gap
            // above the buttons.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            root.setPadding(pad, pad, pad, pad);
            // Each part is added only when its flag allows it and its text is not null, so a
            // dialog with no texts and no buttons is an empty white box.
            if (showTitle && title != null) {
                root.addView(text(title, 17, Gravity.CENTER));
            }
            if (message != null) {
                root.addView(text(message, 15, Gravity.CENTER));
            }
            if (showTips && tips != null) {
                TextView tipsView = text(tips, 13, Gravity.CENTER);
                tipsView.setOnClickListener(v -> {
                    if (tipsListener != null) {
                        tipsListener.onMessageTipsClick(v);
                    }
                });
                root.addView(tipsView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setPadding(0, pad, 0, 0);
            // Buttons are added left then right. When only one is present, its weight makes it
            // fill the whole row.
            if (showLeft && left != null) {
                TextView leftView = button(left);
                if (leftColor != 0) {
                    leftView.setTextColor(leftColor);
                }
                leftView.setOnClickListener(v -> {
                    // Every button click dismisses the dialog before the listener runs, even when
                    // no listener is set.
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onLeftClick(v);
                    }
                });
                buttons.addView(leftView);
            }
            if (showRight && right != null) {
                TextView rightView = button(right);
                rightView.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (rightListener != null) {
                        rightListener.onRightClick(v);
                    }
                });
                buttons.addView(rightView);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private TextView text(String s, int sp, int gravity) {
            TextView tv = new TextView(context);
            tv.setText(s);
            tv.setTextSize(sp);
            tv.setGravity(gravity);
            return tv;
        }

        private TextView button(String s) {
            TextView tv = text(s, 16, Gravity.CENTER);
            // Width 0 with weight 1 splits the row equally between the buttons present.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return tv;
        }
    }
}

package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

public class NewDataToast extends Toast {

    /**
     * Construct an empty Toast object. You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use. Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public NewDataToast(Context context) {
        this(context, false);
    }

    public NewDataToast(Context context, boolean isCenter) {
        super(context);
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link Application}
     *                 or {@link Activity} object.
     * @param resId    The resource id of the string resource to use.  Can be formatted
     *                 text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     */
    public static NewDataToast makeTextFromResource(Context context, int resId, int duration) {
        NewDataToast result = new NewDataToast(context);

        LayoutInflater inflate =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        View v = inflate.inflate(LayoutRes.new_data_toast, null);
        TextView tv = (TextView) v.findViewById(ViewIds.new_data_toast_message);
        tv.setText(resId);
        result.setView(v);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER, 0, 0);

        return result;
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link Application}
     *                 or {@link Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     */
    public static NewDataToast makeText(Context context, CharSequence text, int duration) {
        NewDataToast result = new NewDataToast(context);
        LayoutInflater inflate =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        View v = inflate.inflate(LayoutRes.new_data_toast, null);
        TextView tv = (TextView) v.findViewById(ViewIds.new_data_toast_message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER, 0, 0);

        return result;
    }

    public static NewDataToast makeTopText(Context context, CharSequence text, boolean isAlignLeft) {
        NewDataToast result = new NewDataToast(context, isAlignLeft);
        LayoutInflater inflate =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        View v = inflate.inflate(LayoutRes.new_data_toast, null);
        v.setMinimumWidth(metrics.widthPixels);
        TextView tv = (TextView) v.findViewById(ViewIds.new_data_toast_message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(600);
        result.setGravity(Gravity.TOP, 0, (int) (45 * metrics.density));

        return result;
    }

    /**
     * Show the view for the specified duration.
     */
    @Override
    public void show() {
        super.show();
    }
}

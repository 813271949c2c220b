/*
 * A RelativeLayout that shows a four-column grid of eight built-in portrait drawables with confirm
 * and cancel buttons. The constructor inflates the layout into itself, builds one PortraitItem per
 * drawable, creates the adapter, then attaches the listeners. Those listener classes read and
 * change this view's package-private fields (portraits, adapter, rootView, pickListener) directly.
 * Selection lives in the PortraitItem flags, and at most one is set at a time. Confirm reports the
 * chosen drawable id and hides the view.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.Color2;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ChoosePortraitView extends RelativeLayout {
    private RecyclerView portraitList;
    PortraitAdapter adapter;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * With a non-null root, inflate attaches the layout and returns that root, so this is the view
     * itself and hiding it hides the whole picker.
     */
    View rootView;
    /**
     * The adapter holds this same list, so flag changes here show in the checkboxes after the
     * adapter is notified.
     */
    List<PortraitItem> portraits = new ArrayList<>();
    /**
     * The order here sets both the grid order and the index of each item in portraits.
     */
    private int[] portraitResIds = {
            DrawableIds.portrait_1,
            DrawableIds.portrait_2,
            DrawableIds.portrait_3,
            DrawableIds.portrait_4,
            DrawableIds.portrait_5,
            DrawableIds.portrait_6,
            DrawableIds.portrait_7,
            DrawableIds.portrait_8
    };
    /**
     * Can stay null, in which case confirm only hides the picker without reporting a choice.
     */
    PortraitPickListener pickListener;

    public ChoosePortraitView(Context context) {
        this(context, null);
    }

    public ChoosePortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoosePortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.choose_head_portrait, this);
        loadPortraits();
        // loadPortraits runs first so the adapter has the items, and bindListeners must come last
        // because it uses the adapter and buttons that initViews assigns.
        initViews();
        bindListeners();
    }

    private void loadPortraits() {
        for(int i = 0; i < portraitResIds.length; i++) {
            PortraitItem item = new PortraitItem(portraitResIds[i]);
            portraits.add(item);
        }
    }

    private void bindListeners() {
        adapter.setSelectListener(new PortraitToggleListener(this));
        cancelButton.setOnClickListener(new HideClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void initViews() {
        portraitList = (RecyclerView) findViewById(ViewIds.rl_head_portrait_list);
        adapter = new PortraitAdapter(getContext(), portraits);
        // Four columns, so the eight portraits fill exactly two rows.
        portraitList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        portraitList.setAdapter(adapter);
        confirmButton = (Button) findViewById(ViewIds.btn_confirm);
        cancelButton = (Button) findViewById(ViewIds.btn_cancel);
        // Rounded solid backgrounds are built in code, with a different color resource for confirm
        // and for cancel.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), Color2.notice_not_receipt_color));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        confirmButton.setBackgroundDrawable(gradientDrawable);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(10);
        gradientDrawable2.setColor(ContextCompat.getColor(getContext(), Color2.notice_receipt_color));
        gradientDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cancelButton.setBackgroundDrawable(gradientDrawable2);

    }

    /**
     * Replaces any earlier listener, and passing null turns reporting off.
     */
    public void setPickPortraitListener(PortraitPickListener listener) {
        this.pickListener = listener;
    }

    public interface PortraitPickListener {
        void onPortraitPicked(int resId);
    }
}

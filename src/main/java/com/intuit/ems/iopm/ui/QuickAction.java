/*
 * Pops up a row of icon buttons beside an anchor view. addActionItem inflates one icon per item
 * into the tracks container. show measures the popup and centres it horizontally on the anchor,
 * clamped to the screen. It places the popup above the anchor when the space above is larger than
 * the space below, and moves the matching arrow under the anchor's centre. Add items before
 * calling show, because show measures the content only then.
 */
package com.intuit.ems.iopm.ui;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.intuit.ems.iopm.databinding.ActionItemBinding;
import com.intuit.ems.iopm.databinding.QuickactionBinding;

/**
 * A row of action icons popped up next to the view that was tapped, above it when there is more
 * room above and below it otherwise, with an arrow pointing at it. A tap on an icon runs its action
 * and closes the popup.
 */
public class QuickAction {

    /**
     * The popup animates open and closed.
     */
    public static final int ANIM_AUTO = 4;

    public final View anchor;
    public final QuickactionBinding binding;
    public final PopupWindow window;
    /**
     * 0 shows without animation; any other value, ANIM_AUTO included, uses the platform dialog
     * animation.
     */
    public int animStyle = 0;

    public QuickAction(View anchor) {
        this.anchor = anchor;
        binding = QuickactionBinding.inflate(LayoutInflater.from(anchor.getContext()));
        window = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable together with outside touch lets a tap outside the popup close
        // it.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        ActionItemBinding itemBinding = ActionItemBinding.inflate(LayoutInflater.from(anchor.getContext()),
                binding.tracks, false);
        itemBinding.icon.setImageDrawable(item.icon);
        itemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.clickListener != null) {
                    item.clickListener.onClick(v);
                }
                // Dismisses after the item's listener runs, and also when the item has no
                // listener.
                window.dismiss();
            }
        });
        binding.tracks.addView(itemBinding.getRoot());
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void show() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        // Measuring with UNSPECIFIED gives the content's natural size, which the placement maths
        // below needs.
        binding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = binding.getRoot().getMeasuredWidth();
        int popupHeight = binding.getRoot().getMeasuredHeight();
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;

        // Clamped to [0, screenWidth - popupWidth]. Example: anchor centre 100, popup width 300,
        // screen 1080 gives 100 - 150 = -50, then min(-50, 780) = -50, then max(0, -50) = 0, so
        // the popup starts at the left edge.
        int x = Math.max(0, Math.min(anchorRect.centerX() - popupWidth / 2, screenWidth - popupWidth));
        // When the space above and below is equal, the popup goes below.
        boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
        int y = onTop ? anchorRect.top - popupHeight : anchorRect.bottom;

        View arrow = onTop ? binding.arrowDown : binding.arrowUp;
        View hidden = onTop ? binding.arrowUp : binding.arrowDown;
        hidden.setVisibility(View.INVISIBLE);
        arrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        // The margin is relative to the popup's left edge. For example, anchor centre 100, x 0 and
        // an arrow 20 wide give 100 - 0 - 10 = 90. The arrow's width comes from the measure pass
        // above.
        params.leftMargin = anchorRect.centerX() - x - arrow.getMeasuredWidth() / 2;
        arrow.setLayoutParams(params);

        window.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
        window.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }
}

/*
 * Grid adapter that shows one lock-screen preview per ViewInfo item. Each cell is sized from the
 * parent RecyclerView's measured size and filled with a preview view built by LockViewFactory. The
 * cell is marked selected or locked depending on whether a specific package is installed and on
 * the stored lock pattern index. A tap plays a short scale animation, and when it ends the adapter
 * and the tapped item are passed to the listener supplied by the fragment.
 */
package com.bralerix.plugin.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.common.promotion.PromotionUtils;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.PromotionPreviewViewSmall;
import com.bralerix.plugin.views.utils.AnimatorUtils;

import java.util.List;

public class LockscreenRecyclerViewAdapter extends RecyclerView.Adapter<LockscreenRecyclerViewAdapter.ViewHolder> {

    private final LockScreenPromotionFragment.OnLockScreenPreviewInteractionListener mListener;
    private final List<ViewInfo> mValues;
    /**
     * Parent size recorded each time a holder is created. onBindViewHolder halves these values, so
     * they come from the most recent onCreateViewHolder.
     */
    private int mRVHeight;
    private int mRVWidth;

    public LockscreenRecyclerViewAdapter(List<ViewInfo> items,
                                         LockScreenPromotionFragment.OnLockScreenPreviewInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_lockscreen, parent, false);
        // These values are read from the parent's last measure pass. A parent not yet measured
        // gives 0, and cells are then sized from 0 minus their margins.
        mRVHeight = parent.getMeasuredHeight();
        mRVWidth = parent.getMeasuredWidth();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 可以用来附加动画
                AnimatorUtils.animViewScale(holder.mView, 1, 0.9f, 100,
                        Animation.RESTART, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The listener runs from onAnimationEnd, so it fires only after
                                // the press animation has finished. It receives the item the
                                // holder has at that moment.
                                if (null != mListener) {
                                    mListener.onLockScreenPreviewInteraction(LockscreenRecyclerViewAdapter.this,
                                            holder.mItem);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );

            }
        });
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.mView.getLayoutParams();
        // Each cell gets half the parent's height and width less its own margins. For example, a
        // 1000 px tall parent with 10 px top and bottom margins gives a cell height of 500 - 10 -
        // 10 = 480 px.
        int vH = mRVHeight / 2 - p.topMargin - p.bottomMargin;
        int vW = mRVWidth / 2 - p.leftMargin - p.rightMargin;
        p.height = vH;
        p.width = vW;
        holder.mView.setLayoutParams(p);

        PromotionPreviewViewSmall view = (PromotionPreviewViewSmall)(LockViewFactory.inflate(holder.mView.getContext(), LockViewFactory.ViewType.PROMOTION_PREVIEW, holder.mItem));
        // Holders are reused, so the previous preview is removed before the new one is added to
        // fill the cell.
        holder.mView.removeAllViews();
        holder.mView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Without that package installed, position 0 is selected and unlocked, and every other
        // position is locked and unselected. With it installed, only the position equal to the
        // stored lock pattern is selected and unlocked, and the rest keep the state the factory
        // gave them.
        if (!PromotionUtils.isPackageInstalled(holder.mView.getContext(), "com.hilocker")) {
            if (position == 0) {
                view.addBtnSelect();
                view.unLock();
            } else {
                view.setLock();
                view.unSelect();
            }
        } else {
            if (PromotionFactory.getLockPattern(holder.mView.getContext()) == position) {
                view.addBtnSelect();
                view.unLock();
            }
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public ViewInfo mItem;

        public ViewHolder(View view) {
            super(view);
            // The item layout's root must be a LinearLayout, or this cast throws.
            mView = (LinearLayout) view;
        }

        @Override
        public String toString() {
            return super.toString() + "'";
        }
    }
}

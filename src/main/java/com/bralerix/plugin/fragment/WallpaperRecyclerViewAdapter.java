/*
 * Binds a list of ViewInfo items to image tiles and sizes each tile from the parent's width and
 * height: the first three become thirds of the width and the rest become halves. Glide loads each
 * tile's image from the item's background URL, and a tap passes the bound item to the listener
 * given at construction. onCreateViewHolder records the parent size and onBindViewHolder reads it,
 * so creation must come before binding, which RecyclerView ensures.
 */
package com.bralerix.plugin.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.item.ViewInfo;

import java.util.List;

public class WallpaperRecyclerViewAdapter
        extends RecyclerView.Adapter<WallpaperRecyclerViewAdapter.ViewHolder> {

    private final List<ViewInfo> mValues;
    private final PromotionWallpaperFragment.OnListFragmentInteractionListener mListener;
    /**
     * View-type codes returned by getItemViewType: 1 for the first three positions and 2 (1
     * shifted left once) for all later ones.
     */
    private int VIEW_TYPE_FIRST = 1;
    private int VIEW_TYPE_SECOND = 1 << 1;
    /**
     * Parent size recorded when a holder was last created; every later bind sizes its tile from
     * these values.
     */
    private int mRVHeight;
    private int mRVWidth;

    public WallpaperRecyclerViewAdapter(List<ViewInfo> items, PromotionWallpaperFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_wallpaper, parent, false);
        mRVHeight = parent.getHeight();
        mRVWidth = parent.getWidth();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // A new listener is set on every bind. It reads holder.mItem only when clicked, so a
        // recycled holder reports the item it was last bound to.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
        // The cast requires the row's layout params to be MarginLayoutParams. Only the left and
        // bottom margins are read, and they serve as the horizontal and vertical gaps.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mView.getLayoutParams();
        int spaceH = params.leftMargin;
        int spaceV = params.bottomMargin;
        // Heights split the space left after four bottom margins as 0.42 and 0.58, which sum to 1.
        // Example: a 900x1000 parent with 10px margins gives first-type tiles of (900-60)/3 = 280
        // by (1000-40)*0.42 = 403, where the cast truncates 403.2. Second-type tiles come out
        // (900-40)/2 = 430 by 556.
        if (VIEW_TYPE_FIRST == getItemViewType(position)) {
            int viewHeight = (int) ((mRVHeight - spaceV * 4) * 0.42);
            int viewWidth = (mRVWidth - spaceH * 6) / 3;
            params.height = viewHeight;
            params.width = viewWidth;

        } else if (VIEW_TYPE_SECOND == getItemViewType(position)) {
            int viewHeight = (int) ((mRVHeight - spaceV * 4) * 0.58);
            int viewWidth = (mRVWidth - spaceH * 4) / 2;
            params.height = viewHeight;
            params.width = viewWidth;
        }
        holder.mView.setLayoutParams(params);
        // Glide shows btn_white while loading and locker if the load fails, and
        // DiskCacheStrategy.SOURCE caches the downloaded source data.
        Glide.with(holder.mView.getContext()).load(holder.mItem.mBackgroundUrl)
                .placeholder(R.drawable.btn_white)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.locker)
                .into(holder.mView);

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 1 || position == 2) {
            return VIEW_TYPE_FIRST;
        } else {
            return VIEW_TYPE_SECOND;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mView;
        public ViewInfo mItem;

        public ViewHolder(View view) {
            super(view);
            // Looks up the image view by id inside the inflated row; the cast requires that view
            // to be an ImageView.
            mView = (ImageView) view.findViewById(com.smartcross.app.R.id.image);
        }

    }

}

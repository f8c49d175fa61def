/*
 * Builds a RecyclerView from fragment_wallpaper_list, laid out as a grid and filled by
 * LockscreenRecyclerViewAdapter with PromotionFactory's lockers. The column count is carried in
 * the arguments so it survives recreation. Item interactions go to the hosting activity when it
 * implements OnLockScreenPreviewInteractionListener.
 */
package com.bralerix.plugin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;

/**
 * The lock style list: a small preview of each lock style on a grid of the given column count.
 */
public class LockScreenPromotionFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * The default of 2 applies only when no arguments are set; newInstance always sets them.
     */
    private int mColumnCount = 2;
    private OnLockScreenPreviewInteractionListener mListener;

    public static LockScreenPromotionFragment newInstance(int columnCount) {
        LockScreenPromotionFragment fragment = new LockScreenPromotionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_wallpaper_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        // mListener is read here, after onAttach has run, so the adapter gets either the host or
        // null.
        recyclerView.setAdapter(new LockscreenRecyclerViewAdapter(PromotionFactory.getLockers(), mListener));
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and the adapter then
        // gets null.
        if (context instanceof OnLockScreenPreviewInteractionListener) {
            mListener = (OnLockScreenPreviewInteractionListener) context;
        }
    }

    public interface OnLockScreenPreviewInteractionListener {
        /**
         * Passes the adapter along with the chosen item, so the host receives both the list and
         * the item.
         */
        void onLockScreenPreviewInteraction(RecyclerView.Adapter adapter, ViewInfo info);
    }
}

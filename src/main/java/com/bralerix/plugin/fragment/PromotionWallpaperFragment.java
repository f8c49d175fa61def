/*
 * Builds a grid RecyclerView of PromotionFactory's wallpapers, taking its span count from the
 * arguments so it survives recreation. A span size lookup makes the first three cells narrower
 * than the rest. Clicks go to the host activity when it implements
 * OnListFragmentInteractionListener.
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
 * The wallpaper list: five wallpapers on a grid of the given span count, the first three small
 * (a third of a row each) and the others large (half a row each).
 */
public class PromotionWallpaperFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * The default of 6 divides evenly by both 3 and 2, so the lookup gives whole spans: 2 for each
     * of the first three cells and 3 for the rest.
     */
    private int mColumnCount = 6;
    private OnListFragmentInteractionListener mListener;

    public static PromotionWallpaperFragment newInstance(int columnCount) {
        PromotionWallpaperFragment fragment = new PromotionWallpaperFragment();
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
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), mColumnCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Uses integer division. With 6 spans, positions 0 to 2 take 6/3 = 2 each (three
                // per row) and later positions take 6/2 = 3 (two per row). A count not divisible
                // by 6 leaves part of a row empty: 4 gives small cells of 1 span, so the three
                // small ones leave one span free, and the first large cell of 2 starts a new row.
                return position < 3 ? mColumnCount / 3 : mColumnCount / 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // onAttach runs before onCreateView, so mListener is already set here; it is null when the
        // host lacks the interface.
        recyclerView.setAdapter(new WallpaperRecyclerViewAdapter(PromotionFactory.getWallpapers(), mListener));
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ViewInfo item);
    }
}

/*
 * Home-screen fragment that shows recommended items in a two-column grid whose first item spans
 * both columns. When the view is built, the grid is filled from DataCenter's cached recommendation
 * data. It is filled again whenever a local broadcast reports that the data is ready, after fetch
 * has asked DataCenter for a new request. The receiver is registered in onCreateView and removed
 * in onDetach, while the adapter and FloatBox are released in onDestroyView. onMainStart opens
 * CheckOutActivity once after the adapter reports that an active ad was shown.
 */
package com.bralerix.plugin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.State;
import com.bralerix.plugin.activities.CheckOutActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.core.FloatBox;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.views.adapters.RecommendAdapter;

public class MainThemeFragment extends Fragment {
    private RecyclerView mRecommendRV;
    private RecommendAdapter mRecommendAdapter;

    private State imeState = new EmptyState(null);
    /**
     * Both actions are in the receiver's filter, but only RD_LOAD_SUCCESS_ACTION triggers a
     * refresh. AD_LOAD_SUCCESS_ACTION is received and ignored.
     */
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
    private LocalBroadcastManager lbm;
    private BroadcastReceiver mBroadcastReceiver;
    private FrameLayout mFloatLayout;
    private MainActivity.ActionListener actionListener;

    public static MainThemeFragment newInstance() {
        Bundle args = new Bundle();
        MainThemeFragment fragment = new MainThemeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_main_theme, viewGroup, false);
        mRecommendRV = (RecyclerView) view.findViewById(R.id.rv_recommend);
        mFloatLayout = (FrameLayout) view.findViewById(R.id.floating_ad_frame);
        // Registration is skipped while mBroadcastReceiver is still set, so building the view
        // again before detach does not register a second receiver.
        registerReceiver();
        setupRecyclerView();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The adapter's flag is cleared after the launch, so repeated calls open CheckOutActivity only
     * once per time the adapter sets the flag.
     */
    public void onMainStart() {
        if (null != mRecommendAdapter && mRecommendAdapter.getActiveAdShowState()) {
            Intent homeIntent = new Intent(getContext(), CheckOutActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(homeIntent);
            mRecommendAdapter.setActiveAdShowState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatBox.getInstance(getActivity()).onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregistration happens in onDetach and registration in onCreateView; the field is
        // cleared so a fragment attached again registers again.
        if (null != mBroadcastReceiver) {
            // lbm is set in registerReceiver together with mBroadcastReceiver, so it is non-null
            // whenever this line runs.
            lbm.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != mRecommendAdapter) {
            mRecommendAdapter.onDestroy();
        }
        // Called on every view teardown, so the floating ads are released even though the fragment
        // itself may stay attached.
        FloatBox.getInstance(getActivity()).releaseAll();
    }

    public void fetch() {
        DataCenter.getInstance().request();
    }

    private void setupRecyclerView() {
        mRecommendAdapter = new RecommendAdapter(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mRecommendRV.setLayoutManager(layoutManager);
        mRecommendRV.setHasFixedSize(true);
        mRecommendRV.setAdapter(mRecommendAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both spans, so the first item fills a row alone and the rest
                // pair up. For example, positions 1 and 2 share the second row, and positions 3
                // and 4 share the third.
                return position == 0 ? 2 : 1;
            }
        });
        // The listener is copied into the adapter only here, so setActionListener has to be called
        // before onCreateView for the adapter to receive it.
        mRecommendAdapter.setActionListener(actionListener);
        ResultData data = DataCenter.getInstance().getRecommendData();
        // Cached data is used only when its resource list is non-empty; otherwise the grid stays
        // empty until the ready broadcast arrives. data.data is cast to ResourceList without a
        // type check.
        if (data != null && ((ResourceList) data.data).resourceList != null
                && ((ResourceList) data.data).resourceList.size() > 0) {
            mRecommendAdapter.setData(((ResourceList) data.data).resourceList);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    private void registerReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if ((intent.getAction().equals(RD_LOAD_SUCCESS_ACTION)) && mRecommendAdapter != null) {
                        // The adapter is given DataCenter's current list in full, replacing
                        // whatever it showed before.
                        mRecommendAdapter.setData(((ResourceList) DataCenter.getInstance().getRecommendData().data).resourceList);
                        mRecommendAdapter.notifyDataSetChanged();
                    }
                }
            };

            lbm = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter adIntentFilter = new IntentFilter(AD_LOAD_SUCCESS_ACTION);
            adIntentFilter.addAction(RD_LOAD_SUCCESS_ACTION);
            lbm.registerReceiver(mBroadcastReceiver, adIntentFilter);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public MainThemeFragment setActionListener(MainActivity.ActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    /**
     * Returns false before the view has been created, because no adapter exists yet.
     */
    public boolean getActiveShowState() {
        return mRecommendAdapter != null && mRecommendAdapter.getActiveAdShowState();
    }
}

/*
 * Shows a paged news feed from PiflowInfoManager in a MyListView through a NewsAdapter. Pulling to
 * refresh resets page to 0 and loads again. A load-more request from the list asks for the next
 * batch with loadMore set to true. Each request asks for 10 items at the current page and passes a
 * NewsDownloadCallback that receives this fragment and the loadMore flag. The static accessors
 * expose private fields such as adapter, loading and page to that callback and to the list
 * listeners. onCreateView builds the adapter and infoManager before the first load, so no load can
 * run before the view exists.
 */
package com.ralrotro.idohome.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.idohome.Adapter.NewsAdapter;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.ralrotro.idohome.Widget.MyListView;
import com.ralrotro.idohome.Widget.TagView;
import com.alnedex.se.PiflowInfoManager;

import unnamed.NewsDownloadCallback;
import unnamed.NewsItemClickListener;
import unnamed.NewsScrollListener;

/**
 * This class is news fragment.
 */
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MyListView.MyListViewListener {

    private Context context;
    private int page = 0;
    private PiflowInfoManager infoManager;
    private NewsAdapter adapter;
    private MyListView listView;
    public SwipeRefreshLayout swipeRefresh;
    private boolean loading = false;
    private TagView tagView;
    private AnalyticsOne analytics;
    private boolean showTagBar = MyApplication.NEED_SECOND_TAB_BAR;
    private boolean autoLoad = true;

    public static boolean isTagBarShown(NewsFragment newsFragment){
        return newsFragment.showTagBar;
    }
    /**
     * Returns the value just assigned.
     */
    public static boolean setLoading(NewsFragment newsFragment, boolean state){
        return newsFragment.loading = state;
    }
    public static TagView getTagView(NewsFragment newsFragment){
        return newsFragment.tagView;
    }
    public static MyListView getListView(NewsFragment newsFragment){
        return newsFragment.listView;
    }
    public static AnalyticsOne getAnalytics(NewsFragment newsFragment){
        return newsFragment.analytics;
    }
    public static NewsAdapter getAdapter(NewsFragment newsFragment){
        return  newsFragment.adapter;
    }
    public static PiflowInfoManager getInfoManager(NewsFragment newsFragment){
        return newsFragment.infoManager;
    }
    public static int nextPage(NewsFragment newsFragment){
        // Returns the page before the increment: with page 0 it returns 0 and leaves page at 1.
        return newsFragment.page++;
    }

    public static NewsFragment newInstance(int index, String title) {
        NewsFragment theFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt", index);
        bundle.putString("someTitle", title);
        theFragment.setArguments(bundle);
        return theFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // page and analytics survive a configuration change, while onCreateView builds a new list,
        // adapter and manager each time.
        setRetainInstance(true);
        analytics = MyApplication.analytics;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView uses this context for the adapter and the info manager, so onAttach must
        // run first.
        context = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.new_news, container, false);
        // The tag bar is found in the activity's root view rather than in this fragment's layout,
        // so its visibility here affects the shared bar.
        tagView = container.getRootView().findViewById(R.id.tagView);
        swipeRefresh = rootView.findViewById(R.id.fragment_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.color_primary);
        swipeRefresh.setOnRefreshListener(this);

        if (this.showTagBar) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        listView = rootView.findViewById(R.id.newsList);
        // A null list makes the adapter start with an empty list.
        adapter = new NewsAdapter(context, null);
        listView.setPullLoadEnable(true);
        listView.setMyListViewListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new NewsScrollListener(this));
        infoManager = new PiflowInfoManager(context);
        listView.startLoadMore();
        // loadNews returns the loading flag as it stands right after getFlows returns. Both
        // branches show the list and stop the spinner, so this result does not change what happens
        // here.
        if(loadNews(false)){
            listView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        }
        else{
            listView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        }
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        return rootView;
    }

    private boolean loadNews(final boolean loadMore){
        Log.d("getlist", String.valueOf(loadMore));
        // Requests 10 items at the current page; the callback uses loadMore to decide how the
        // results reach the adapter.
        infoManager.getFlows(new NewsDownloadCallback(this, loadMore), 10, page);
        return this.loading;
    }

    @Override
    public void onRefresh(){

        if(MyApplication.hasNetworkConnection()){
            this.listView.stopLoadMore();
            // Resetting to 0 makes the refresh fetch the first page again.
            page = 0;
            loadNews(false);
        }
        else{
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
            // Without a network connection no load starts, so the spinner is stopped here because
            // nothing else would stop it.
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The event is recorded on every load-more attempt, including those made with no
        // connection.
        analytics.capture("news_pull_refresh");
        if (this.swipeRefresh.isRefreshing()) {
            // Stops the pull spinner so that it does not show at the same time as the list's
            // load-more indicator.
            this.swipeRefresh.setRefreshing(false);
        }
        if (MyApplication.hasNetworkConnection())
            loadNews(true);
        else
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
    }
}

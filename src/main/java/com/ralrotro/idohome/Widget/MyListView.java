package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import unnamed.ListLoadMoreClickListener;

/**
 * A ListView with a load-more footer: pulling the list up past its end and letting go, or
 * tapping the footer, asks the listener for the next page; stopLoadMore puts the footer back.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
    // Footer pull, in pixels, beyond which letting go starts a load
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Milliseconds the footer takes to spring back from its pull to a bottom margin of 0.
     */
    private final static int SCROLL_DURATION = 400;
    // The footer follows the finger at this fraction of the drag
    private final static float OFFSET_RATIO = 1.8f;

    /**
     * -1 means no gesture is being tracked; the next touch event becomes the starting point.
     */
    private float lastY = -1;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private MyListViewListener listViewListener;
    private MyListViewFooter footerView;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded = false;
    private int totalItemCount;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The real listener stays this view, since setOnScrollListener below only stores the
        // caller's listener. This view needs the item count from onScroll and passes both
        // callbacks on.
        super.setOnScrollListener(this);
        footerView = new MyListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, and is not an item: it takes its own taps.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Enabling clears any running load and shows the footer ready to tap; disabling hides it and
     * drops the tap.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enablePullLoad) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            pullLoading = false;
            footerView.show();
            footerView.setState(MyListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(new ListLoadMoreClickListener(this));
        }
    }

    public void setMyListViewListener(MyListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * Shows the footer as loading. An empty list only waits for its first load; otherwise the next
     * page is asked for through the footer row's item click, as a tap on that row would, or from
     * the listener when the list has no item click listener.
     */
    public void startLoadMore() {
        pullLoading = true;
        footerView.setState(MyListViewFooter.STATE_LOADING);
        // The footer is the last row. With 10 items plus the footer getCount() is 11, so the
        // footer is at 10; with only the footer it is at 0 and nothing is asked for.
        int footer = getCount() - 1;
        if (footer > 0 && !performItemClick(footerView, footer, getItemIdAtPosition(footer))
                && listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    /**
     * Does nothing unless a load is running, so an extra call leaves the footer's state alone.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(MyListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Adds the pull to the footer's bottom margin. With a margin of 40 and a delta of 15 the
     * margin becomes 55, over 50, so the footer shows READY. A running load keeps its LOADING
     * state.
     */
    private void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                footerView.setState(MyListViewFooter.STATE_READY);
            } else {
                footerView.setState(MyListViewFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    /**
     * Animates the margin back to 0; computeScroll applies each step. A margin of 0 or less starts
     * nothing.
     */
    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the gesture's DOWN never reached this view, the first event becomes the baseline, so
        // the first move gives a delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Negative when the finger moves up. An 18px upward move grows the margin by 18 /
                // 1.8 = 10px.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the last row, an upward drag (or one that already pulled the footer) grows
                // the footer's bottom margin.
                if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            // UP, CANCEL and every other action end the gesture: load if pulled far enough, then
            // spring back.
            default:
                lastY = -1;
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (enablePullLoad && !pullLoading
                            && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The list always gets the event too, so it still scrolls and takes taps on rows.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the spring-back runs, each frame moves the margin and asks for the next frame.
        if (scroller.computeScrollOffset()) {
            footerView.setBottomMargin(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding; the touch handling compares the last visible position against
        // it.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Told when the user asks for the next page.
     */
    public interface MyListViewListener {
        void onLoadMore();
    }
}

/*
 * A SwipeRefreshLayout that also starts load-more on an upward drag at the end of its ListView.
 * dispatchTouchEvent records the finger's raw Y on down and up. On up it checks three things: the
 * list shows its last row in full, no load is running, and the drag exceeded the touch slop. If
 * all hold and a listener is set, setLoading(true) calls the listener. Callers must call
 * setLoading(false) when done; that clears the loading flag so the next drag can load again.
 */
package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自定义下拉刷新控件，滑到底部后上拉时触发加载更多
 * 1. 请使用{@link #setChildView(ListView)}为该控件设置 子ListView
 * 2. 请使用{@link #setOnLoadListener(RefreshLayout.OnLoadListener)} 为该控件设置 加载更多 的监听
 *
 * 实现: 在{@link #dispatchTouchEvent(MotionEvent)}方法中记录手指按下与离开屏幕的位置，
 *      手指离开屏幕时判断是否达到可 加载更多 的条件
 *
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener{

    // 滑动到最下面时的上拉操作
    private float downY, upY;

    /**
     * The system's scaled touch slop: the smallest movement in pixels that counts as a drag.
     */
    private final int touchSlop;

    // 开始加载更多
    private boolean loading = false;

    private ListView childView;
    private OnLoadListener loadListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChildView(ListView childView) {
        this.childView = childView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only down and up positions are used; move events are ignored here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getRawY();
                // canLoadMore reaches childView through isAtBottom, so setChildView must be called
                // before any touch ends on this layout.
                if(canLoadMore()){
                    triggerLoad();
                }
                break;
        }
        // The event always goes on to the superclass as well, so pull-to-refresh keeps working
        // alongside load-more.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否有条件 加载更多
     */
    private boolean canLoadMore() {
        return isAtBottom() && !loading && isPullUpEnough();
    }

    /**
     * 是否滑动到底部
     */
    private boolean isAtBottom() {
        // True only when the list has items, the last visible position is the last adapter index,
        // and the last child's bottom fits inside the list. For example, with 20 items, a last
        // visible position of 19 and a bottom of 800 in an 800 px list, this returns true.
        if(childView.getCount() > 0 &&
                childView.getLastVisiblePosition() == childView.getAdapter().getCount() - 1 &&
                childView.getChildAt(childView.getChildCount() - 1).getBottom() <= childView.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否已经pull up 足够多了
     */
    private boolean isPullUpEnough() {
        // raw Y shrinks as the finger moves up, so down minus up is the upward distance. With a
        // slop of 8, down at 500 and up at 480 gives 20 ≥ 8, which passes.
        return downY - upY >= touchSlop;
    }

    private void triggerLoad() {
        // With no listener set, the gesture is ignored and the loading flag stays false.
        if(loadListener != null)
            setLoading(true);
    }

    public void setLoading(boolean loading) {
        // Without a child list, the call changes nothing, not even the flag.
        if(childView!=null){
            this.loading = loading;
            if(loading) {
                // Stops the refresh spinner so a pull-down refresh and a load-more do not both
                // show as running.
                if(isRefreshing()) {
                    setRefreshing(false);
                }
                // Selects the last adapter row so it stays in view while more items load.
                childView.setSelection(childView.getAdapter().getCount() - 1);
                loadListener.onLoad();
            }  else {
                // Clears both recorded positions once loading ends.
                downY = 0;
                upY = 0;
            }
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public interface OnLoadListener {
        void onLoad();
    }
}

package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll step to a callback as the change since the last position,
 * so a positive dy means the page moved down and a negative dy means it moved up.
 */
public class MyWebView extends WebView {
    /**
     * When null, scroll steps are not reported.
     */
    private OnScrollChangedCallback onScrollChangedCallback;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // A scroll from top 100 to top 140 with no horizontal change reports (0, 40).
            onScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Receives the horizontal and vertical change of each scroll step.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}

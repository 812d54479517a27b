/*
 * Wraps tag views into rows. setTags rebuilds one centred TextView child per title, and onMeasure
 * walks the visible children to add up row heights and find the widest row. onLayout repeats the
 * same walk to place the children. Both passes use the spacing field as the gap between tags and
 * between rows, and the padding set in the constructor bounds each row. The chosen
 * OnTagClickListener is kept in one field and exposed through a static getter.
 */
package com.ralrotro.idohome.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import unnamed.IndexedTagClickListener;
import unnamed.TagBarClickListener;

/**
 * The tag bar: lays its tags out left to right, wrapping onto further lines, and reports a click
 * on a tag with that tag's index, or a click on the bar outside any tag with -1.
 */
public class TagView extends ViewGroup {
    private OnTagClickListener tagListener;
    private int spacing;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels, rounded by dp. Any padding side already set above zero
        // from XML is kept; only zero sides take these defaults.
        spacing = dp(6);
        // The toggle button sits over the bar's top right corner, so tags keep clear of it.
        setPadding(getPaddingLeft() > 0 ? getPaddingLeft() : spacing,
                getPaddingTop() > 0 ? getPaddingTop() : spacing,
                getPaddingRight() > 0 ? getPaddingRight() : dp(40),
                getPaddingBottom() > 0 ? getPaddingBottom() : spacing);
        // Android routes a tap on a tag to that tag's own listener, so only taps on the bar's bare
        // area reach this one.
        setOnClickListener(new TagBarClickListener(this));
    }

    /**
     * Static accessor for the listener field; it returns null until setOnTagClickListener is
     * called.
     */
    public static OnTagClickListener getTagListener(TagView tagView) {
        return tagView.tagListener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagListener = listener;
    }

    /**
     * Replaces the shown tags with one view per title, in list order.
     */
    public void setTags(List<String> tags) {
        // Old tags are dropped first, so a second call replaces rather than appends; an empty list
        // leaves only the padding.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView tagText = new TextView(getContext());
            tagText.setText(tags.get(i));
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagText.setGravity(Gravity.CENTER);
            tagText.setPadding(dp(10), dp(4), dp(10), dp(4));
            // The index given to each listener equals the tag's position both in the list and
            // among the children.
            tagText.setOnClickListener(new IndexedTagClickListener(this, i));
            addView(tagText);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, the row limit is near Integer.MAX_VALUE, so every tag fits on one
        // row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A tag may be at most one row wide, clamped to zero when the padding exceeds the
            // width, and takes its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(lineLimit, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            // A new row starts only if the current row is non-empty, so a tag wider than the limit
            // still gets a row. With spacing 12, limit 300, a 200-wide row and a 100-wide tag:
            // 200+12+100=312 > 300, so the row wraps.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > lineLimit) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added without trailing spacing; with no visible children the height is
        // just the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's width; otherwise it is the widest row plus horizontal
        // padding, capped below under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row's right edge in local coordinates. Because x starts at the left padding, this is
        // the same limit onMeasure checks.
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // x already holds the previous tag's trailing spacing, so this test equals onMeasure's
            // lineWidth + spacing + childWidth check.
            if (x > getPaddingLeft() && x + childWidth > lineLimit) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 6 at density 1.5 gives 9.5, truncated to 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Told the index of the clicked tag, or -1 for a click on the bar outside the tags.
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}

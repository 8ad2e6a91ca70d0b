/*
 * Holds a list of Tag values and shows each one as a TextView with a rounded GradientDrawable
 * background, built from the Tag's text, colours and sizes scaled by screen density. addTag
 * appends a single view, while drawTags rebuilds every view from the list, so edits to a Tag only
 * appear after drawTags. onMeasure and onLayout walk the children with the same row-wrapping rule,
 * 6dp gaps and padding, so the measured height matches where the children are placed. A click
 * passes the tag and the index it had when its view was built.
 */
package evrofen.com.carcool.selfview.me.kaede.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out left to right, wrapping to a new row when the width is used up. Changes to a
 * Tag's fields show after drawTags(). A click reports the tag and its position.
 */
public class TagView extends RelativeLayout {

    /**
     * Kept in step with the child views: addTag and removeAllTags change both, so index i here is
     * child i, which the click position relies on.
     */
    private final List<Tag> tags = new ArrayList<>();
    private final float density;
    private OnTagClickListener listener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        addView(createTagView(tag, tags.size() - 1));
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    public void drawTags() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(createTagView(tags.get(i), i));
        }
    }

    private View createTagView(final Tag tag, final int position) {
        TextView view = new TextView(getContext());
        // Gives 10dp of horizontal and 5dp of vertical padding inside each tag.
        int h = (int) (10 * density), v = (int) (5 * density);
        view.setPadding(h, v, h, v);
        view.setText(tag.text);
        view.setTextSize(tag.tagTextSize);
        view.setTextColor(tag.tagTextColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        // Radius and border size are in dp, so a radius of 4 on a density-2 screen gives 8px
        // corners.
        background.setCornerRadius(tag.radius * density);
        if (tag.layoutBorderSize > 0) {
            // A border is drawn only for a positive size, and Math.max keeps a thin one, such as
            // 0.3dp at density 1, from rounding down to 0px.
            background.setStroke((int) Math.max(1, tag.layoutBorderSize * density), tag.layoutBorderColor);
        }
        view.setBackgroundDrawable(background);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is fixed when the view is built, and drawTags rebuilds the views
                    // and so renumbers them.
                    listener.onTagClick(tag, position);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width left for tags inside the padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int gap = (int) (6 * density);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be at most the row width, so no single tag overflows it, and its
            // height is left free.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A row wraps only when it already holds a tag, so the first tag of a row stays even
            // if it fills the row. For example, with width 300 and 6px gaps, tags of 100px sit at
            // x=0 and 106, and a third at 212 would end at 312, so it starts a new row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the rows above plus the last row's tallest tag, and resolveSize then honours
        // an exact or at-most height from the parent.
        int height = getPaddingTop() + y + rowHeight + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int gap = (int) (6 * density);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same wrap rule as onMeasure with the widths measured there, and changing
            // one without the other makes placement and measured height disagree.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

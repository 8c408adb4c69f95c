/*
 * Reserves vertical space below selected RecyclerView children and can paint a divider drawable
 * into that space. The variant chosen at construction picks the per-child test: shouldDrawDivider
 * for 0, shouldDrawSpacing for any other value. getItemOffsets and onDrawOver apply the same test,
 * so the reserved gap and the painted strip line up. Callers set spacing and divider after
 * construction through the public fields.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ChildSpacingDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public boolean enabled;
    public final Object target;
    /**
     * Height in pixels of both the gap reserved under a matching child and the divider strip drawn
     * there; zero leaves both empty.
     */
    public int spacing;
    /**
     * 0 routes both offsets and drawing through shouldDrawDivider; any other value routes them
     * through shouldDrawSpacing.
     */
    public final int variant;

    public ChildSpacingDecoration(Object target, int variant) {
        super();
        this.variant = variant;
        this.target = target;
        this.enabled = true;
    }

    public boolean shouldDrawDivider(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder instanceof DecoratedViewHolder) {
            return false;
        }
        return false;
    }

    public boolean shouldDrawSpacing(RecyclerView parent, View child) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (holder instanceof DecoratedViewHolder) {
            return false;
        }
        return false;
    }

    @Override // RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (this.variant) {
            case 0:
                if (this.shouldDrawDivider(parent, view)) {
                    // Only the bottom edge is set, which pushes the next child down by spacing.
                    outRect.bottom = this.spacing;
                }
                break;
            default:
                if (this.shouldDrawSpacing(parent, view)) {
                    outRect.bottom = this.spacing;
                }
                break;
        }
    }

    @Override // RecyclerView.ItemDecoration
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        switch (this.variant) {
            case 0:
                // Without a divider only the gap from getItemOffsets remains, and nothing is
                // drawn.
                if (this.divider != null) {
                    int count = parent.getChildCount();
                    int parentWidth = parent.getWidth();
                    for (int i = 0; i < count; i++) {
                        View child = parent.getChildAt(i);
                        if (this.shouldDrawDivider(parent, child)) {
                            // getY includes any translation, so the strip follows children while
                            // they animate; e.g. y 100.7, height 50 and spacing 8 give bounds from
                            // 150 to 158.
                            int position = (int) child.getY();
                            int bottom = child.getHeight() + position;
                            // The strip spans the full parent width starting at x 0, with no
                            // allowance for padding.
                            this.divider.setBounds(0, bottom, parentWidth, this.spacing + bottom);
                            this.divider.draw(c);
                        }
                    }
                    break;
                }
                break;
            default:
                if (this.divider != null) {
                    int count = parent.getChildCount();
                    int parentWidth = parent.getWidth();
                    for (int i = 0; i < count; i++) {
                        View child = parent.getChildAt(i);
                        if (this.shouldDrawSpacing(parent, child)) {
                            int position = (int) child.getY();
                            int bottom = child.getHeight() + position;
                            this.divider.setBounds(0, bottom, parentWidth, this.spacing + bottom);
                            this.divider.draw(c);
                        }
                    }
                    break;
                }
                break;
        }
    }
}

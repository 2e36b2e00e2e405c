// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer), which is not served: a RecyclerView
// that shows grey placeholder rows between showShimmerAdapter() and hideShimmerAdapter(), then the real adapter.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    private static final int PLACEHOLDERS = 10;
    private Adapter<?> actualAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showShimmerAdapter() {
        shimmering = true;
        super.setAdapter(new PlaceholderAdapter());
    }

    public void hideShimmerAdapter() {
        shimmering = false;
        super.setAdapter(actualAdapter);
    }

    /** While placeholders show, the adapter is kept and shown by hideShimmerAdapter(). */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmering) super.setAdapter(adapter);
    }

    private static final class PlaceholderAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float dp = parent.getResources().getDisplayMetrics().density;
            LayoutManager lm = ((RecyclerView) parent).getLayoutManager();
            boolean horizontal = lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == HORIZONTAL;
            // The constructors' attributes are ignored here, and each placeholder is a static grey
            // rounded block. The library instead inflates a demo layout chosen by XML attribute
            // and animates a shimmer across it.
            View block = new View(parent.getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFFE0E0E0);
            shape.setCornerRadius(8 * dp);
            block.setBackground(shape);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    horizontal ? (int) (110 * dp) : ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * dp));
            int m = (int) (6 * dp);
            lp.setMargins(m, m, m, m);
            block.setLayoutParams(lp);
            return new ViewHolder(block) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDERS;
        }
    }
}

// Stand-in for AutoImageSlider's SliderViewAdapter (com.smarteist.autoimageslider), which is not
// served: makes and binds the slider's pages.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/**
 * No notifyDataSetChanged here, unlike the library.
 */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}

package com.brareto.sa.Base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.sa.Listners.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: the context, the rows, and the listener that rows report their
 * clicks to. The adapter keeps its own copy of the rows, so a screen that removes a row from its
 * own list and from the adapter removes it once from each.
 */
public abstract class ParentRecyclerAdapter<T> extends RecyclerView.Adapter<ParentRecyclerViewHolder> {

    // Private behind getContext(): many adapters keep a companion "context" too, whose static field would
    // clash on the JVM with an inherited field of that name (IncompatibleClassChangeError when a row binds).
    private Context context;

    /**
     * After construction or updateAll this is a list the adapter owns. InsertAll, Delete and
     * DeleteAll change it in place.
     */
    public List<T> data;

    private OnItemClickListener itemClickListener;

    public ParentRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list gives an adapter with no rows, so data itself is never null here.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /**
     * Replaces every row with the given ones.
     */
    public void updateAll(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    /**
     * Adds the given rows after the present ones.
     */
    public void InsertAll(List<T> data) {
        // A null list adds nothing and skips the refresh.
        if (data == null) return;
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * position must be in 0 until data.size, otherwise ArrayList.remove throws
     * IndexOutOfBoundsException. Being an int, it selects remove by index, not by object.
     */
    public void Delete(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void DeleteAll() {
        data.clear();
        notifyDataSetChanged();
    }

    protected Context getContext() {
        return context;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

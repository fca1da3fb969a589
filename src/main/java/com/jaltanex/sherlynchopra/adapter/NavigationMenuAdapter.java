/*
 * Shows each bucket of the given list as one title row. The list is held as passed, and rows read
 * it both at bind time and on each tap.
 */
package com.jaltanex.sherlynchopra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.interfaces.ClickItemPosition;
import com.jaltanex.sherlynchopra.models.BucketDetails;

import java.util.ArrayList;

/**
 * The bucket captions of the menu. A tap hands the bucket and its position, which is also its
 * pager page, to clickOnItem with view type 0.
 */
public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.MenuViewHolder> {
    private final Context context;
    private final ArrayList<BucketDetails> buckets;
    private final ClickItemPosition clickItemPosition;

    /**
     * All three are kept as given and the list is not copied, so it must not be changed without
     * notifying the adapter.
     */
    public NavigationMenuAdapter(Context context, ArrayList<BucketDetails> buckets, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.buckets = buckets;
        this.clickItemPosition = clickItemPosition;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_navigation_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.tvTitle.setText(buckets.get(position).caption);
        // The position is read when the tap happens, not at bind time, so a row moved since
        // binding still reports its current index and bucket.
        holder.itemView.setOnClickListener(v ->
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), buckets.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        MenuViewHolder(View itemView) {
            super(itemView);
            // item_navigation_menu must contain tv_menu_title, or tvTitle is null and binding
            // fails.
            tvTitle = itemView.findViewById(R.id.tv_menu_title);
        }
    }
}

/*
 * Binds a list of leaderboard fans into rows of circular picture and first name; the list is held
 * as passed and not copied.
 */
package com.jaltanex.sherlynchopra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.models.sqlite.TopFansLeaderboard;
import com.jaltanex.sherlynchopra.utils.ImageUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;

/**
 * The top fans strip: each fan's picture and first name.
 */
public class TopFanAdapterCopy extends RecyclerView.Adapter<TopFanAdapterCopy.FanViewHolder> {
    private final Context context;
    private final ArrayList<TopFansLeaderboard> fans;

    /**
     * Kept as given; the adapter reads the list on each bind.
     */
    public TopFanAdapterCopy(Context context, ArrayList<TopFansLeaderboard> fans) {
        this.context = context;
        this.fans = fans;
    }

    @Override
    public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FanViewHolder(LayoutInflater.from(context).inflate(R.layout.item_top_fan, parent, false));
    }

    @Override
    public void onBindViewHolder(FanViewHolder holder, int position) {
        TopFansLeaderboard fan = fans.get(position);
        // Only the first name is shown; the last name is not used here.
        holder.tvName.setText(fan.getFirst_name());
        // A null or empty picture takes the else branch. Both branches set the image, so a
        // recycled row never keeps the previous fan's picture. The user drawable also serves as
        // the placeholder while a low-res picture loads.
        if (fan.getPicture() != null && fan.getPicture().length() > 0) {
            ImageUtils.loadLowResImage(holder.ivPicture, fan.getPicture(), R.drawable.user, null);
        } else {
            ImageUtils.loadDrawableImage(holder.ivPicture, R.drawable.user);
        }
    }

    @Override
    public int getItemCount() {
        return fans.size();
    }

    static class FanViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView ivPicture;
        /**
         * Both views are looked up once per holder, from item_top_fan.
         */
        final TextView tvName;

        FanViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_fan_picture);
            tvName = itemView.findViewById(R.id.tv_fan_name);
        }
    }
}

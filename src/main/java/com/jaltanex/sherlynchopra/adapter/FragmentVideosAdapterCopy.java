/*
 * Feeds a RecyclerView list of video entries. Each row is either a video card or, when the entry
 * has no _id, a paging footer that shows a spinner, or a tappable retry layout when isInternet is
 * false. onBindViewHolder picks the row mode. initialiseViewHolder then fills the texts and
 * counts, setVideoContent picks a locked, unlocked or free cover, and setClickListener wires the
 * like, comment, share, play and web-link actions. The list changes through add, addAll, remove,
 * clear and the footer methods, which send RecyclerView notify calls. updateNoInternet sets
 * isInternet and rebinds every row.
 */
package com.jaltanex.sherlynchopra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.activity.CommentsActivity;
import com.jaltanex.sherlynchopra.activity.ViewLikesActivity;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.interfaces.ClickItemPosition;
import com.jaltanex.sherlynchopra.interfaces.PaginationAdapterCallback;
import com.jaltanex.sherlynchopra.models.sqlite.VideoBucketContentsData;
import com.jaltanex.sherlynchopra.utils.ImageUtils;
import com.jaltanex.sherlynchopra.utils.Utils;
import com.jaltanex.sherlynchopra.utils.ViewUtils;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentVideosAdapterCopy extends RecyclerView.Adapter<FragmentVideosAdapterCopy.ViewHolder> {
    private Context context;
    private ArrayList<VideoBucketContentsData> contentsList;
    private ClickItemPosition clickItemPosition;
    private PaginationAdapterCallback mCallback;
    /**
     * Set by addLoadingFooter and reset to false by clear.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Starts true, so a footer row shows the spinner until updateNoInternet(false) switches it to
     * the retry layout.
     */
    private boolean isInternet = true;
    /**
     * Label passed to every analytics event and to createLike; setScreenName replaces the default.
     */
    private String screenName = "Home Videos Screen";

    /**
     * Leaves the list, listeners and callback unset; getItemCount reports 0 while the list is
     * null.
     */
    public FragmentVideosAdapterCopy(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference, so entries the caller changes appear after a notify call;
     * mCallback stays unset here.
     */
    public FragmentVideosAdapterCopy(Context context, ArrayList<VideoBucketContentsData> contentsList, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
    }


    /**
     * The paging constructor starts from an empty list, and it is the only one that sets mCallback
     * and turns on stable ids (the ids come from getItemId).
     */
    public FragmentVideosAdapterCopy(PaginationAdapterCallback mCallback, Context context, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = new ArrayList<>();
        this.mCallback = mCallback;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
    }

    @Override
    public FragmentVideosAdapterCopy.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates one layout that holds the card, the footer spinner and the error
        // layout; binding decides which of them is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_video_two, parent, false);
        FragmentVideosAdapterCopy.ViewHolder viewHolder = new FragmentVideosAdapterCopy.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a recycled holder only for
        // the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so with stable ids an entry that shifts position is reported
        // under a new id.
        return position;
    }

    @Override
    public void onBindViewHolder(final FragmentVideosAdapterCopy.ViewHolder holder, int position) {
        // A null entry leaves the holder exactly as it was last bound.
        VideoBucketContentsData videoBucketContentsData = contentsList.get(position);

        if (videoBucketContentsData != null) {
            // An entry with an _id is a video. One without an _id is the blank footer added by
            // addLoadingFooter.
            if(videoBucketContentsData._id!=null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
                initialiseViewHolder(holder, position, videoBucketContentsData);
            } else{
                // Online, the footer shows only the spinner. Offline, it shows the error layout,
                // and a tap asks the callback to reload the page.
                if (isInternet) {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.GONE);
                } else {
                    holder.pb_footer.setVisibility(View.GONE);
                    holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);

                    holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mCallback is set only by the paging constructor.
                            mCallback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills one video card. The cover is set before the counts, the comment flag, the date and the
     * web label. The local like state is applied last so it can replace the like-count text set
     * above.
     */
    private void initialiseViewHolder(ViewHolder holder, int position, VideoBucketContentsData videoBucketContentsData) {
        holder.pb_footer.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        ViewUtils.setText(holder.tv_videoName, videoBucketContentsData.name != null ? videoBucketContentsData.name.toUpperCase(Locale.ENGLISH) : "");
        setVideoContent(videoBucketContentsData, holder);
        try {
            // Long.parseLong throws on a null count (String.valueOf makes it "null") or on a
            // non-numeric one. The catch stops at that point, so a failed comment count also skips
            // the like count.
            ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(videoBucketContentsData.comment_count))));
            ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(videoBucketContentsData.like_count))));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Comments are hidden only when the flag equals "false", ignoring case; null, empty or any
        // other value shows them. INVISIBLE keeps the space in the row.
        if (videoBucketContentsData.is_commentbox_enable != null && videoBucketContentsData.is_commentbox_enable.length() > 0 && videoBucketContentsData.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.tvCommentCount.setVisibility(View.INVISIBLE);
            holder.ll_comment.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);
        }

        ViewUtils.setText(holder.tvDateTime, videoBucketContentsData.date_diff_for_human != null ? videoBucketContentsData.date_diff_for_human : "");

        // The link text shows only for a non-empty label and uses the label itself; otherwise the
        // view is removed from the layout.
        if (videoBucketContentsData.web_label != null && videoBucketContentsData.web_label.length() > 0) {
            holder.tvWebLink.setVisibility(View.VISIBLE);
            holder.tvWebLink.setText(videoBucketContentsData.web_label);
        } else {
            holder.tvWebLink.setVisibility(View.GONE);
        }

        // A like saved on this device adds one to the server count, e.g. "41" shows as format(42).
        // A null or non-digit count is treated as 0, as in the like click.
        if (Utils.isContentLiked(videoBucketContentsData._id)) {
            holder.iv_like.setImageResource(R.drawable.red_like_icon);
            long likecount = videoBucketContentsData.like_count != null && videoBucketContentsData.like_count.matches("\\d+") ? Long.parseLong(videoBucketContentsData.like_count) : 0L;
            ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(likecount + 1));
        } else {
            holder.iv_like.setImageResource(R.drawable.like_mylife);

        }
        // Listeners are reattached on every bind, so they capture this entry and the position it
        // was bound at.
        setClickListener(holder, videoBucketContentsData, position);

    }

    /**
     * A coins value above 0 marks paid content. A purchased entry gets the clear cover, and an
     * unpurchased one gets the blurred cover with a price, e.g. coins "25" shows "Unlock premium
     * content for 25 coins.". Null coins or coins of 0 or less get the free cover.
     */
    private void setVideoContent(VideoBucketContentsData videoBucketContentsData, ViewHolder holder) {
        if (videoBucketContentsData.coins != null && Integer.parseInt(videoBucketContentsData.coins) > 0) {
            if (Utils.isContentPurchased(videoBucketContentsData._id)) {
                showUnlockedVideoCover(videoBucketContentsData, holder);
            } else {
                showLockedVideoCover(videoBucketContentsData, holder);
            }
        } else {
            loadFreeVideoCover(videoBucketContentsData, holder);
        }
    }

    private void showUnlockedVideoCover(VideoBucketContentsData videoBucketContentsData, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        // Writes the lock state back into the list entry at the holder's adapter position, so that
        // entry carries "false" from then on.
        this.contentsList.get(holder.getAdapterPosition()).locked = "false";
        // A missing player type becomes "internal", and a missing cover or embed code becomes an
        // empty string; the other two cover methods use the same defaults.
        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, videoBucketContentsData.player_type != null ? videoBucketContentsData.player_type : "internal", videoBucketContentsData.video_cover != null ? videoBucketContentsData.video_cover : "", videoBucketContentsData.embed_code != null ? videoBucketContentsData.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.GONE);
    }

    private void showLockedVideoCover(VideoBucketContentsData videoBucketContentsData, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        // Marks the stored entry as locked ("true") before the blurred cover loads.
        this.contentsList.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail, videoBucketContentsData.player_type != null ? videoBucketContentsData.player_type : "internal", videoBucketContentsData.video_cover != null ? videoBucketContentsData.video_cover : "", videoBucketContentsData.embed_code != null ? videoBucketContentsData.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Unlock premium content for " + videoBucketContentsData.coins + " coins.");
    }

    private void loadFreeVideoCover(VideoBucketContentsData videoBucketContentsData, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, videoBucketContentsData.player_type != null ? videoBucketContentsData.player_type : "internal", videoBucketContentsData.video_cover != null ? videoBucketContentsData.video_cover : "", videoBucketContentsData.embed_code != null ? videoBucketContentsData.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.GONE);
        // The free cover hides both the paid-lock overlay and the price label.
        holder.tv_cost.setVisibility(View.GONE);
    }

    private void setClickListener(final ViewHolder holder, final VideoBucketContentsData videoBucketContentsData, final int position) {


        // Tapping the like count opens the list of likers for this entry's _id.
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", videoBucketContentsData._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        holder.ll_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play area and the thumbnail both report action code 0 with the bound
                // position and entry, leaving playback or unlocking to the listener.
                clickItemPosition.clickOnItem(0, position, videoBucketContentsData);
            }
        });


        holder.iv_videosThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, position, videoBucketContentsData);
            }
        });

        holder.linear_like_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: network, then the double-click guard, then login.
                // Offline, the user gets a toast and an event logged under the name, or under the
                // _id when there is no name; a user who is not logged in gets the login dialog.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.AlertDialogTwoButton(context);
                        } else if (!Utils.isContentLiked(videoBucketContentsData._id)) {
                            // An item already liked on this device sends no further like. A
                            // null or non-digit count is treated as 0 before adding one. A
                            // result of 1 reads "1 Like", and larger values go through
                            // Utils.format, e.g. "41" becomes format(42).
                            Long count = contentsList.get(position).like_count!= null && contentsList.get(position).like_count.matches("\\d+")?Long.parseLong(contentsList.get(position).like_count):0L;
                            count +=1;
                            String likeCount = count > 1?"" + Utils.format(count):"1 Like";
                            holder.tvLikeCount.setText(likeCount);
                            holder.iv_like.setImageResource(R.drawable.red_like_icon);
                            // The id is saved before createLike is called. A rebind during the
                            // request therefore already sees isContentLiked as true and shows the
                            // same incremented count, e.g. "41" still shows as format(42).
                            Utils.saveLikeId(contentsList.get(position)._id);
                            // The completion callback only logs a success event; the UI was
                            // already updated before the request.
                            Utils.createLike(contentsList.get(position)._id, screenName, true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA(screenName, "Like : " + videoBucketContentsData._id, "Success");

                                }
                            });


                        }
                    }
                } else {

                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (videoBucketContentsData.name != null && videoBucketContentsData.name.length() > 0)
                        Utils.sendEventGA(screenName, "Like : " + videoBucketContentsData.name, "No Internet");
                    else
                        Utils.sendEventGA(screenName, "Like : " + videoBucketContentsData._id, "No Internet");
                }

            }
        });

        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View view) {
                // Analytics use the name when one exists and otherwise the _id; share follows the
                // same rule.
                if (!Utils.isDoubleClick()) {
                    if (videoBucketContentsData.name != null && videoBucketContentsData.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + videoBucketContentsData.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + videoBucketContentsData._id, "Directed to Comment Screen");
                    // The content and bucket ids are read at tap time from the holder's current
                    // adapter position, not from the position captured at bind.
                    context.startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id).putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });



        holder.linear_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!Utils.isDoubleClick()) {
                    if (videoBucketContentsData.name != null && videoBucketContentsData.name.length() > 0)
                        Utils.sendEventGA(screenName, "Share : " + videoBucketContentsData.name, "Shared");
                    else
                        Utils.sendEventGA(screenName, "Share : " + videoBucketContentsData._id, "Shared");

                    // A share link is built only when the stored entry has a cover; the link
                    // carries the _id, or an empty string when the _id is missing.
                    if (contentsList.get(holder.getAdapterPosition()).video_cover != null) {
                        Utils.shareLongDynamicLink(context, "videos", videoBucketContentsData._id != null ? videoBucketContentsData._id : "");
                    }

                }


            }
        });

        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at the bound position. A missing or empty URL shows the generic
                // error toast instead of opening the web view.
                if (contentsList != null && contentsList.get(position).web_url != null && contentsList.get(position).web_url.length() > 0) {
                    Utils.openWebView(context, contentsList.get(position).web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Rebinds every row, so an existing footer switches between the spinner and the retry layout
     * right away.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Appends to the end and notifies only that new last index; addAll sends one insert
     * notification per item.
     */
    public void add(VideoBucketContentsData r) {
        contentsList.add(r);
        notifyItemInserted(contentsList.size() - 1);
    }

    public void addAll(List<VideoBucketContentsData> moveResults) {
        for (VideoBucketContentsData result : moveResults) {
            add(result);
        }
    }

    public void remove(VideoBucketContentsData r) {
        // indexOf matches by equals, so only the first equal entry is removed; an entry not in the
        // list is ignored.
        int position = contentsList.indexOf(r);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list from the front one entry at a time, sending a removal notification for
     * each.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public VideoBucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    /**
     * The footer is a blank entry. Its null _id makes onBindViewHolder draw it as a footer row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new VideoBucketContentsData());
    }

    public void removeLoadingFooter() {
        // Looks only at the last entry and removes it only when its _id is null. The list must not
        // be empty, because getItem(-1) throws.
        int position = contentsList.size() - 1;
        VideoBucketContentsData item = getItem(position);

        if (item != null && item._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Looks up all row views once. The card and error layout start hidden, the bookmark stays
     * hidden and the like icon starts unliked; binding sets the final state.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar pb_footer;
        private ProgressBar main_progress;
        private CardView cardView;
        private LinearLayout loadmore_errorlayout;
        private ImageView iv_videosThumbnail;
        private RelativeLayout relative_paid_lock;
        private TextView tv_cost, tvDateTime;
        private TextView tv_videoName, tvCommentCount, tvLikeCount;
        private ImageView iv_unlocked, iv_bookmark, iv_like, iv_comment, iv_share;
        private LinearLayout ll_play_video, linear_like_video, ll_comment, linear_share_video;
        private SquareRelativeLayout relative_unlocked;
        private TextView tvWebLink;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_unlocked = itemView.findViewById(R.id.iv_unlocked);
            relative_unlocked = itemView.findViewById(R.id.relative_unlocked);
            cardView = itemView.findViewById(R.id.card_view);
            pb_footer = itemView.findViewById(R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);
            loadmore_errorlayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            ll_play_video = itemView.findViewById(R.id.ll_play_video);
            linear_like_video = itemView.findViewById(R.id.linear_like_video);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            linear_share_video = itemView.findViewById(R.id.linear_share_video);
            iv_videosThumbnail = itemView.findViewById(R.id.iv_videos_thumbnail);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tv_videoName = itemView.findViewById(R.id.tv_videoName);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            tvWebLink = itemView.findViewById(R.id.tv_web_link);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            iv_bookmark = itemView.findViewById(R.id.iv_bookmark);
            iv_bookmark.setVisibility(View.GONE);
            iv_like = itemView.findViewById(R.id.iv_like);
            iv_like.setImageResource(R.drawable.like_mylife);
            iv_comment = itemView.findViewById(R.id.iv_comment);
            iv_share = itemView.findViewById(R.id.iv_share);
            main_progress = itemView.findViewById(R.id.main_progress);
            relative_paid_lock = itemView.findViewById(R.id.relative_paid_lock);
            tv_cost = itemView.findViewById(R.id.tv_content_cost);
        }
    }
}

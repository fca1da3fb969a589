/*
 * Shows live chat lines, each stored as one raw string that onBindViewHolder splits into a user
 * name, a comment and an optional profile picture. The separators in the string choose the parse:
 * without ':', a '_' gives a name only, a '~' gives a comment only, and anything else is shown
 * whole as the comment. With ':', a '~' selects the tilde field layout, and without '~' the text
 * before and after the ':' become the name and the comment. Binding reads the caller's list
 * directly; the only other state is uName.
 */
package com.jaltanex.sherlynchopra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.utils.ImageUtils;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;

public class GoLiveCommentAdapter extends RecyclerView.Adapter<GoLiveCommentAdapter.ChatViewHolder> {

    private Context context;
    private ArrayList<String> commentList;
    /**
     * Kept between binds but assigned only in the colon-only branch before it is used.
     */
    private String uName = "";


    public GoLiveCommentAdapter(ArrayList<String> commentList, Context context) {
        this.commentList = commentList;
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_live_comment_recycle_list, viewGroup, false);

        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder chatViewHolder, int position) {


        String[] parts = null;
        // A recycled row is cleared first, so a field that this entry does not set stays empty.
        chatViewHolder.tvLiveUserName.setText("");
        chatViewHolder.tvLiveUserComment.setText("");
        chatViewHolder.ivLiveUserProfilePic.setImageResource(android.R.color.transparent);

        // Without a colon, "guest_joined" shows the name "guest", and "hello~x" shows the comment
        // "hello".
        if (!commentList.get(position).contains(":")) {
            if (commentList.get(position).contains("_")) {
                parts = commentList.get(position).split("_");
                chatViewHolder.tvLiveUserName.setText(parts.length > 0 ? parts[0] : "");
            } else if (commentList.get(position).contains("~")){
                parts = commentList.get(position).split("~");
                chatViewHolder.tvLiveUserComment.setText(parts.length > 0 ? parts[0] : "");
            } else {
                    chatViewHolder.tvLiveUserComment.setText(commentList.get(position));
            }
        } else {
            // With ':' and '~', the fields are "x:comment~...~name~imageUrl". String.split drops
            // trailing empty fields, so an empty image field at the end leaves the picture
            // cleared.
            String[] strPayload = commentList.get(position).split("~");
            if (commentList.get(position).contains("~")) {
                // payload: comment, ..., user name, optional profile image
                if (strPayload.length > 2)
                    chatViewHolder.tvLiveUserName.setText(strPayload[2]);

                if (strPayload.length > 3) {
                    // A non-empty image field loads as a low-resolution picture with a
                    // placeholder; an empty field shows the default user picture.
                    if (strPayload[3].length() > 0)
                        ImageUtils.loadLowResImage(chatViewHolder.ivLiveUserProfilePic, strPayload[3], R.drawable.user_profile, null);
                    else
                        ImageUtils.loadDrawableImage(chatViewHolder.ivLiveUserProfilePic,R.drawable.user);
                }
                // The comment is the text after the first ':' in the first tilde field. For
                // example, "u:hi there~a~Ann" shows "Ann" and "hi there"; a further colon cuts the
                // text, so "u:a:b~..." shows only "a".
                String[] comment = strPayload.length > 0 ? strPayload[0].split(":") : new String[0];
                if (comment.length > 1)
                    chatViewHolder.tvLiveUserComment.setText(comment[1]);

            } else {
                // Colon-only lines, e.g. "alex_12:hello": the part before '_' gives "alex", which
                // is capitalised to "Alex", with the comment "hello". A line like "name:" splits
                // into one part, so the row stays blank.
                parts = commentList.get(position).split(":");

                if (parts.length > 1) {
                    if (parts[0].contains("_")) {
                        String[] userParts = parts[0].split("_");
                        uName = userParts.length > 0 ? userParts[0] : "";
                        parts[0] = uName;
                    }


                    // An empty name, e.g. from ":hi", stays empty. Any other name gets its first
                    // letter uppercased in the default locale; both later branches do the same
                    // thing.
                    if (parts[0].length() == 0)
                        uName = parts[0];
                    else if (uName.length() > 0)
                        uName = parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1);
                    else
                        uName = parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1);

                    chatViewHolder.tvLiveUserName.setText(uName);
                    chatViewHolder.tvLiveUserComment.setText(parts[1]);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return commentList.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLiveUserName;
        private TextView tvLiveUserComment;
        private CircleImageView ivLiveUserProfilePic;

        /**
         * Clears the picture and both texts when the holder is created.
         */
        public ChatViewHolder(View itemView) {
            super(itemView);
            this.ivLiveUserProfilePic = itemView.findViewById(R.id.iv_live_user_profile_pic);
            ivLiveUserProfilePic.setImageResource(android.R.color.transparent);
            this.tvLiveUserName = itemView.findViewById(R.id.tv_live_user_name);
            this.tvLiveUserComment = itemView.findViewById(R.id.tv_live_user_comment);

            tvLiveUserComment.setText("");
            tvLiveUserName.setText("");


        }
    }

}

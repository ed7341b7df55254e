package com.ralnerio.freestrangervideo.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.Class.MessagerListClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatActivity;
import com.ralnerio.freestrangervideo.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

/**
 * Lists conversations, one row each. Each row shows the other participant, the last text and the
 * time, and opens that chat when tapped.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    private List<MessagerListClass> mMessages;
    private Context mContext;

    // Pass in the conversation list into the constructor
    public ChatListAdapter(Context context, String userToId,
                           List<MessagerListClass> messages) {
        mMessages = messages;
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new ViewHolder(view);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final MessagerListClass message = mMessages.get(position);
        final User CurrentUser = (User) User.getCurrentUser();
        // The sender is read here only to test for null. The profile shown is picked by the isMe
        // branch below.
        User sender = message.getUserFrom();

        boolean isMe = false;
        // The row is outgoing when the logged-in user sent the last message. In that case the peer
        // is getUserTo, otherwise getUserFrom.
        if (sender != null && message.getUserFromId().equals(CurrentUser.getObjectId())) {
            isMe = true;
        }

        // Same text-flag rule as in the chat rows: only the exact text "true" counts as read.
        boolean isRead = message.getRead() != null && message.getRead().equals("true");

        // Outgoing row: photo, presence and name come from the recipient, and a sent or read icon
        // is shown.
        if (isMe) {
            // An empty photo URL skips the network load and shows the default image. A failed load
            // also falls back to the default image.
            if (message.getUserTo().getPhotoUrl().isEmpty()) {
                Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
                viewHolder.profileImage.setImageResource(R.drawable.profile_default_photo);
            } else {
                Picasso.with(mContext).load(message.getUserTo().getPhotoUrl()).fit()
                        .placeholder(R.drawable.profile_default_photo)
                        .error(R.drawable.profile_default_photo)
                        .into(viewHolder.profileImage);
            }

            // When a last-active time exists, its derived text decides the icon: "Online", "1 min
            // ago", or anything else for offline. Without it, the stored status text "online" is
            // used instead.
            if (message.getUserTo().getLastActive() != null) {
                if (message.getUserTo().getOnlineTime().equals("Online"))
                    viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                else {
                    if (message.getUserTo().getOnlineTime().equals("1 min ago"))
                        viewHolder.online.setImageResource(R.drawable.last_min);
                    else
                        viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                }
            } else {
                if (message.getUserTo().getOnlineStatus().equals("online"))
                    viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                else
                    viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            }

            viewHolder.name.setText(message.getUserTo().getColFirstName() + " " + message.getUserTo().getColLastName());

            //Outgoing

            if (isRead) {
                viewHolder.status.setImageResource(R.drawable.ic_read);
            } else {
                viewHolder.status.setImageResource(R.drawable.ic_sent);
            }
            // A recycled holder may have hidden the icon for an incoming row.
            viewHolder.status.setVisibility(View.VISIBLE);

        } else if (sender == null) {
            // An entry without a sender has no one to show: default photo, no name, no status.
            Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
            viewHolder.profileImage.setImageResource(R.drawable.profile_default_photo);
            viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            viewHolder.name.setText("");
            viewHolder.status.setVisibility(View.GONE);
        } else {
            // Incoming row: the same photo, presence and name rules, applied to the sender.
            if (message.getUserFrom().getPhotoUrl().isEmpty()) {
                Picasso.with(mContext).cancelRequest(viewHolder.profileImage);
                viewHolder.profileImage.setImageResource(R.drawable.profile_default_photo);
            } else {
                Picasso.with(mContext).load(message.getUserFrom().getPhotoUrl()).fit()
                        .placeholder(R.drawable.profile_default_photo)
                        .error(R.drawable.profile_default_photo)
                        .into(viewHolder.profileImage);
            }

            if (message.getUserFrom().getLastActive() != null) {
                if (message.getUserFrom().getOnlineTime().equals("Online"))
                    viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                else {
                    if (message.getUserFrom().getOnlineTime().equals("1 min ago"))
                        viewHolder.online.setImageResource(R.drawable.last_min);
                    else
                        viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
                }
            } else {
                if (message.getUserFrom().getOnlineStatus().equals("online"))
                    viewHolder.online.setImageResource(R.drawable.ic_online_15_0_alizarin);
                else
                    viewHolder.online.setImageResource(R.drawable.ic_offline_15_0_alizarin);
            }

            viewHolder.name.setText(message.getUserFrom().getColFirstName() + " " + message.getUserFrom().getColLastName());
            //Incoming

            viewHolder.status.setVisibility(View.GONE);
        }
        viewHolder.body.setText(message.getText());
        viewHolder.time.setText(message.getTime());

        // A final copy is needed so the anonymous click listener can read the flag.
        final boolean finalIsMe = isMe;
        viewHolder.messageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The chat always opens with the other participant: the recipient for outgoing
                // rows, the sender for incoming ones. An entry without a sender opens nothing.
                if (finalIsMe) {
                    Intent i_send = new Intent(mContext, ChatActivity.class);
                    i_send.putExtra(ChatActivity.EXTRA_USER_TO_ID, message.getUserTo().getObjectId());
                    mContext.startActivity(i_send);
                } else if (message.getUserFrom() != null) {
                    Intent i_send = new Intent(mContext, ChatActivity.class);
                    i_send.putExtra(ChatActivity.EXTRA_USER_TO_ID, message.getUserFrom().getObjectId());
                    mContext.startActivity(i_send);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder  {

        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        CircleImageView profileImage;
        TextView name;
        EmojiconTextView body;
        TextView time;
        ImageView status;
        ImageView online;
        RelativeLayout messageView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_photo);
            name = itemView.findViewById(R.id.username);
            body = itemView.findViewById(R.id.message_txt);
            time = itemView.findViewById(R.id.time);
            status = itemView.findViewById(R.id.imageView6);
            online = itemView.findViewById(R.id.image_online_status);
            messageView = itemView.findViewById(R.id.list);
        }


    }

}

package com.ralnerio.freestrangervideo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.Class.MessagerClass;
import com.ralnerio.freestrangervideo.Class.MessagerListClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.R;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

/**
 * Renders one chat thread, choosing an incoming or outgoing row layout per message. The userToId
 * constructor argument is accepted but not stored.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private List<MessagerClass> mMessages;
    private Context mContext;
    private static final int CHAT_IN = 0;
    private static final int CHAT_OUT = 1;

    // Pass in the message list into the constructor
    public ChatAdapter(Context context, String userToId,
                       List<MessagerClass> messages) {
        mMessages = messages;
        mContext = context;
    }

    /**
     * A message is outgoing only when it has a sender and that sender's id equals the logged-in
     * user's id. A message with no sender always shows as incoming.
     */
    @Override
    public int getItemViewType(int position) {

        boolean isMe = false;
        if (mMessages.get(position).getUserFrom() != null
                && mMessages.get(position).getUserFromId().equals(User.getUser().getObjectId())) {
            isMe = true;
        }

        return isMe ? CHAT_OUT : CHAT_IN; // Message came from logged User, Message came from Sender
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type is always CHAT_IN or CHAT_OUT, as returned by getItemViewType. Any other
        // value falls through to the null return.
        switch (viewType) {
            case CHAT_IN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_in, parent, false);
                return new ViewHolder(view);
            case CHAT_OUT: // Message came from logged User
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_out, parent, false);
                return new ViewHolder(view);
        }
        return null;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final MessagerClass message = mMessages.get(position);
        final User CurrentUser = (User) User.getCurrentUser();

        // The row is recomputed from the message rather than taken from the holder, so both
        // branches below follow the same incoming/outgoing rule.
        final int viewType = this.getItemViewType(position);
        // The read flag is stored as the text "true" or "false". A null or any other value counts
        // as unread.
        final boolean isRead = message.getRead() != null && message.getRead().equals("true");

        switch (viewType) {

            case CHAT_IN:

                viewHolder.body.setText(message.getText());
                viewHolder.time.setText(message.getTime());

                // Mark the incoming message as read, then its conversation entry
                ParseQuery<MessagerClass> messageQuery = ParseQuery.getQuery(MessagerClass.class);
                // The fetch by id below drops both constraints; the check on the fetched object
                // keeps an already read message from being written again on rebind.
                messageQuery.whereNotEqualTo("fromUserId", CurrentUser);
                messageQuery.whereEqualTo("read", "false");
                messageQuery.getInBackground(message.getObjectId(), new GetCallback<MessagerClass>() {
                    public void done(MessagerClass unreadMessage, ParseException e) {
                        if (e == null) {
                            // This is checked a second time on the fetched object, so only a
                            // message still marked "false" is flipped and saved.
                            if (unreadMessage.getRead().equals("false")) {

                                unreadMessage.setRead("true");
                                unreadMessage.saveInBackground(new SaveCallback() {
                                    public void done(ParseException e) {
                                        if (e == null) {

                                            // The conversation entry is updated only after the
                                            // message save succeeds. A failed save leaves both
                                            // flags as they were.
                                            ParseQuery<MessagerListClass> conversationQuery = ParseQuery.getQuery("MessageList");
                                            conversationQuery.whereEqualTo("fromUserId", message.getUserFrom());
                                            conversationQuery.whereEqualTo("toUserId", CurrentUser);
                                            conversationQuery.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                public void done(MessagerListClass messageList, ParseException e) {
                                                    if (e == null) {
                                                        ParseQuery<MessagerListClass> unreadConversationQuery = ParseQuery.getQuery("MessageList");
                                                        // First try the conversation entry where the sender
                                                        // of this message is fromUserId and the entry is
                                                        // still unread.
                                                        unreadConversationQuery.whereEqualTo("fromUserId", message.getUserFrom().getObjectId());
                                                        unreadConversationQuery.whereEqualTo("read", "false");
                                                        // This fetches by the id found above; a fetch by id
                                                        // drops the two constraints.
                                                        unreadConversationQuery.getInBackground(messageList.getObjectId(), new GetCallback<MessagerListClass>() {
                                                            public void done(MessagerListClass unreadList, ParseException e) {
                                                                if (e == null) {
                                                                    unreadList.setRead("true");
                                                                    unreadList.saveInBackground();
                                                                } else {
                                                                    // Fallback when that fetch fails: look again for the
                                                                    // unread entry from this message's sender to its
                                                                    // recipient.
                                                                    ParseQuery<MessagerListClass> fallbackConversationQuery = ParseQuery.getQuery("MessageList");
                                                                    fallbackConversationQuery.whereEqualTo("fromUserId", message.getUserFrom());
                                                                    fallbackConversationQuery.whereEqualTo("toUserId", message.getUserTo());
                                                                    fallbackConversationQuery.whereEqualTo("read", "false");
                                                                    fallbackConversationQuery.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                                                        @Override
                                                                        public void done(MessagerListClass foundList, ParseException e) {
                                                                            if (e == null) {
                                                                                // The found entry is fetched again by id before its
                                                                                // read flag is set and saved. Save failures are
                                                                                // ignored.
                                                                                ParseQuery<MessagerListClass> conversationByIdQuery = ParseQuery.getQuery("MessageList");
                                                                                conversationByIdQuery.getInBackground(foundList.getObjectId(), new GetCallback<MessagerListClass>() {
                                                                                    public void done(MessagerListClass listToUpdate, ParseException e) {
                                                                                        if (e == null) {
                                                                                            listToUpdate.setRead("true");
                                                                                            listToUpdate.saveInBackground();
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            case CHAT_OUT:

                viewHolder.body.setText(message.getText());

                // The outgoing message status
                if (message.getCreatedAt() == null) {
                    // Still flying, message is not on the server yet
                    //Sending
                    viewHolder.status.setImageResource(R.drawable.ic_sending_24dp);
                    // INVISIBLE hides the time but keeps its space, so the row does not shift when
                    // the time appears.
                    viewHolder.time.setVisibility(View.INVISIBLE);
                } else {
                    //Sent
                    if (isRead) {
                        viewHolder.status.setImageResource(R.drawable.ic_read);
                    } else {
                        viewHolder.status.setImageResource(R.drawable.ic_sent);
                    }
                    // Holders are recycled, so visibility must be set back here. Otherwise a row
                    // reused from a pending message would keep its time hidden.
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(message.getTime());
                }

                break;
        }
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
        EmojiconTextView body;
        TextView time;
        ImageView status;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            body = itemView.findViewById(R.id.tvBody);
            time = itemView.findViewById(R.id.message_time);
            status = itemView.findViewById(R.id.send_progress);

        }

    }

}

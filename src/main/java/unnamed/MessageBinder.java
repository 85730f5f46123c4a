/*
 * Keeps one mutable Builder per base message type in a static SparseArray and reuses it for every
 * row of that type. The adapter sets the values a row needs, then calls build(), which writes them
 * into the row's BaseMessageHolder views. Because a Builder is shared, the previous row's values
 * stay until overwritten. release() drops all builders so the next forType call starts clean.
 */
package unnamed;

import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.lorbedor.base.http.api.GroupActiveConfigurationApi;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.adapter.ChatListAdapter;
import com.lorbedor.im.chat.view.audio.AudioPlayingView;
import com.lorbedor.im.chat.viewholder.BaseMessageHolder;
import com.lorbedor.imsdk.netty.model.MsgBean;

import java.util.HashSet;
import java.util.List;

/**
 * Binds a message into its row. forType gives the builder of a message type (one per type, kept
 * until release); build() shows the content, the sender, the selection box, and the quoted part
 * or the voice bars for those types. The other values are kept for the row types that use them.
 */
public final class MessageBinder {
    /**
     * The base types build() treats specially: voice rows get playing bars, and quote rows get the
     * quoted text and its tap.
     */
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_QUOTE = 500;
    /**
     * Keyed by base type. SparseArray is not synchronized, so forType and release must not run
     * concurrently.
     */
    private static final SparseArray<Builder> BUILDERS = new SparseArray<>();

    public static Builder forType(int baseType) {
        // Reuses the stored builder, or creates and stores one for a new base type. Two calls with
        // the same type return the same object.
        Builder builder = BUILDERS.get(baseType);
        if (builder == null) {
            builder = new Builder(baseType);
            BUILDERS.put(baseType, builder);
        }
        return builder;
    }

    public static void release() {
        // Drops every builder together with the holders, messages, listeners and maps it still
        // references; later forType calls make fresh builders.
        BUILDERS.clear();
    }

    public static final class Builder {
        /**
         * Fixed at creation; it selects the quote and voice branches in build().
         */
        public final int baseType;
        /**
         * These public fields keep their last value between rows of this type. A binding must set
         * every value build() reads: holder, message, isGroupChat, showSenderName, showAvatar,
         * multiSelectMode, selectedMessages, quoteClickListener, audioPlayingMap and
         * audioMapListener.
         */
        public int position;
        public BaseMessageHolder holder;
        public MsgBean message;
        public MsgBean prevMessage;
        public String senderKey;
        public String chatKey;
        public String searchText;
        public String tagText;
        public boolean showAvatar;
        public Pair<String, String> extraPair;
        public boolean editMode;
        public boolean forwardDisabled;
        public boolean isGroupChat;
        public int historyLimit;
        public MessageSender.SendListener sendListener;
        public BaseMessageHolder.QuoteClickListener quoteClickListener;
        public String chatId;
        /**
         * Shared across rows, keyed by message id. When it is null, bindVoice uses a throwaway map
         * for that one bind.
         */
        public ArrayMap<String, List<AudioPlayingView.PlayingBar>> audioPlayingMap;
        public boolean multiSelectMode;
        /**
         * Needed only in multi-select mode, the only time build() reads it.
         */
        public List<MsgBean> selectedMessages;
        public AudioMapListener audioMapListener;
        public ChatListAdapter.OnGameMsgListener gameMsgListener;
        public ChatListAdapter.OnSelectionChangeListener selectionListener;
        public HashSet<String> selectedIds;
        public GroupActiveConfigurationApi.Result activeConfig;
        public boolean showSenderName;

        Builder(int baseType) {
            this.baseType = baseType;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder holder(BaseMessageHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder message(MsgBean message) {
            this.message = message;
            return this;
        }

        public Builder prevMessage(MsgBean prevMessage) {
            this.prevMessage = prevMessage;
            return this;
        }

        public Builder senderKey(String senderKey) {
            this.senderKey = senderKey;
            return this;
        }

        public Builder chatKey(String chatKey) {
            this.chatKey = chatKey;
            return this;
        }

        public Builder searchText(String searchText) {
            this.searchText = searchText;
            return this;
        }

        public Builder tagText(String tagText) {
            this.tagText = tagText;
            return this;
        }

        public Builder showAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public Builder extraPair(Pair<String, String> extraPair) {
            this.extraPair = extraPair;
            return this;
        }

        public Builder editMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        public Builder forwardDisabled(boolean forwardDisabled) {
            this.forwardDisabled = forwardDisabled;
            return this;
        }

        public Builder isGroupChat(boolean isGroupChat) {
            this.isGroupChat = isGroupChat;
            return this;
        }

        public Builder historyLimit(int historyLimit) {
            this.historyLimit = historyLimit;
            return this;
        }

        public Builder sendListener(MessageSender.SendListener sendListener) {
            this.sendListener = sendListener;
            return this;
        }

        public Builder quoteClickListener(BaseMessageHolder.QuoteClickListener quoteClickListener) {
            this.quoteClickListener = quoteClickListener;
            return this;
        }

        public Builder chatId(String chatId) {
            this.chatId = chatId;
            return this;
        }

        public Builder audioPlayingMap(ArrayMap<String, List<AudioPlayingView.PlayingBar>> audioPlayingMap) {
            this.audioPlayingMap = audioPlayingMap;
            return this;
        }

        public Builder multiSelectMode(boolean multiSelectMode) {
            this.multiSelectMode = multiSelectMode;
            return this;
        }

        public Builder selectedMessages(List<MsgBean> selectedMessages) {
            this.selectedMessages = selectedMessages;
            return this;
        }

        public Builder audioMapListener(AudioMapListener audioMapListener) {
            this.audioMapListener = audioMapListener;
            return this;
        }

        public Builder gameMsgListener(ChatListAdapter.OnGameMsgListener gameMsgListener) {
            this.gameMsgListener = gameMsgListener;
            return this;
        }

        public Builder selectionListener(ChatListAdapter.OnSelectionChangeListener selectionListener) {
            this.selectionListener = selectionListener;
            return this;
        }

        public Builder selectedIds(HashSet<String> selectedIds) {
            this.selectedIds = selectedIds;
            return this;
        }

        public Builder activeConfig(GroupActiveConfigurationApi.Result activeConfig) {
            this.activeConfig = activeConfig;
            return this;
        }

        public Builder showSenderName(boolean showSenderName) {
            this.showSenderName = showSenderName;
            return this;
        }

        public void build() {
            // holder and message must both be set, since both are dereferenced without checks.
            holder.content.setText(message.content);
            // The name shows only when the chat is a group and the flag is on; a one-to-one chat
            // hides it whatever the flag says.
            holder.senderName.setVisibility(isGroupChat && showSenderName ? View.VISIBLE : View.GONE);
            holder.senderName.setText(message.senderName);
            holder.avatar.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
            // A hidden avatar is not loaded at all. The default avatar stands in while loading and
            // on failure, and the image is cropped to a circle.
            if (showAvatar) {
                ImageLoader.getInstance().load(message.senderAvatar).placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar).circleCrop(true).into(holder.avatar);
            }
            holder.selectBox.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
            // Checked by list membership, which uses MsgBean.equals. The short-circuit leaves
            // selectedMessages untouched when multi-select is off.
            holder.selectBox.setChecked(multiSelectMode && selectedMessages.contains(message));
            // Visibility is set for every type because holders are reused; otherwise a holder that
            // once showed a quote would keep showing it.
            holder.quote.setVisibility(baseType == TYPE_QUOTE ? View.VISIBLE : View.GONE);
            if (baseType == TYPE_QUOTE) {
                // Local copies bind the click to this row's message and listener. Reading the
                // fields at click time would see whatever the shared builder was given last.
                MsgBean quoting = message;
                BaseMessageHolder.QuoteClickListener listener = quoteClickListener;
                holder.quote.setText(quoting.quoteContent);
                holder.quote.setOnClickListener(v -> {
                    if (listener != null) {
                        // With no listener set, the tap does nothing.
                        listener.onQuoteClick(quoting.getQuoteID());
                    }
                });
            }
            // The same visibility reset as for the quote view, applied to the voice view.
            holder.voice.setVisibility(baseType == TYPE_VOICE ? View.VISIBLE : View.GONE);
            if (baseType == TYPE_VOICE) {
                bindVoice();
            }
        }

        /**
         * The bars of a voice message are made once and kept in the audio map by message id, so
         * that a rebound row keeps them.
         */
        private void bindVoice() {
            // A null map gives a new map on each bind, so the bars are rebuilt every time and the
            // listener receives that short-lived map.
            ArrayMap<String, List<AudioPlayingView.PlayingBar>> map = audioPlayingMap == null ? new ArrayMap<>() : audioPlayingMap;
            List<AudioPlayingView.PlayingBar> bars = map.get(message.getsMsgId());
            if (bars == null) {
                // Bars depend only on the duration and are made the first time a message id is
                // seen. For example, two binds of the same voice message generate bars once.
                bars = holder.voice.generateBars(message.voiceDuration);
                map.put(message.getsMsgId(), bars);
                if (audioMapListener != null) {
                    // Called only when new bars were added, never when cached bars are reused.
                    audioMapListener.onAudioMapChanged(map);
                }
            }
            // Always called, with either the cached or the new bars.
            holder.voice.setVoiceData(message.voiceDuration, bars);
        }
    }
}

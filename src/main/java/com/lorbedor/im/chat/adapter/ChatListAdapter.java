/*
 * Drives the chat message list. Each position's message is mapped to a view type code built from
 * the sender side and the message kind, the holder factory creates a holder for that code, and
 * binding is handed to a MessageBinder loaded with the adapter's current state. The adapter also
 * owns multi-select: selectedMessages is filled by selectMessagesFrom, selectOnly and holder
 * callbacks, and its size is reported to the count listener. Listeners given to holders are fixed
 * when each holder is created, while keys, texts and flags are read on every bind.
 */
package com.lorbedor.im.chat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.lorbedor.base.http.api.GroupActiveConfigurationApi;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.view.audio.AudioPlayingView;
import com.lorbedor.im.chat.viewholder.BaseMessageHolder;
import com.lorbedor.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AudioMapListener;
import unnamed.ConfigManager;
import unnamed.MessageBinder;
import unnamed.MessageHolderFactory;
import unnamed.MessageSender;
import unnamed.ItemTypeHelper;
import unnamed.ToastUtil;

/**
 * 聊天列表相关适配器
 */
public class ChatListAdapter extends RecyclerView.Adapter<BaseMessageHolder> implements BaseMessageHolder.ItemSelectChangeListener {

    public Context context;
    public final String chatId;
    /**
     * The caller's list is kept, not copied; size and item reads in this adapter lock on the
     * adapter instance.
     */
    public final List<MsgBean> messages;
    public BaseMessageHolder.MessageActionListener messageActionListener;
    public BaseMessageHolder.ItemLongClickListener itemLongClickListener;
    public BaseMessageHolder.DownloadRequestListener downloadListener;
    public BaseMessageHolder.QuoteClickListener quoteClickListener;
    public String chatKey, senderKey, searchText, tagText;
    public boolean isGroupChat, forwardDisabled, showAvatar, editMode,
        multiSelectMode, showSenderName;

    /**
     * -1 means no row to flash; set by setHighlightPosition and reset to -1 once that row has been
     * bound.
     */
    public int highlightPosition = -1, historyLimit;
    public ArrayMap<String, List<AudioPlayingView.PlayingBar>> audioPlayingMap;
    /**
     * Defaults to a pair of two empty strings rather than null.
     */
    public Pair<String, String> extraPair = new Pair<>("", "");
    /**
     * Messages picked in multi-select; selectMessagesFrom and onItemSelectChange stop adding once
     * it holds 100.
     */
    public final List<MsgBean> selectedMessages = new ArrayList<>();
    public final GroupActiveConfigurationApi.Result activeConfig;

    public OnMultiSelectCountChangeListener multiSelectCountListener;
    public OnGameMsgListener gameMsgListener;
    /**
     * Replaced as a whole by selectionListener; it stays null until the first callback, which is
     * why deselectMessage checks it.
     */
    public HashSet<String> selectedIds;


    public void setForwardDisabled(boolean forwardDisabled) {
        this.forwardDisabled = forwardDisabled;
    }

    /**
     * 从第几条消息开始选中
     *
     * @param messageIndex 开始的位置
     */
    public void selectMessagesFrom(int messageIndex) {
        // Clears earlier picks and reports a count of 0 before the new range is gathered.
        clearSelection();

        for (int i = messageIndex; i < getItemCount(); i++) {
            MsgBean msg = getMessageAt(i);
            // 不能超過 100 條
            boolean beyondLimit = selectedMessages.size() >= 100;
            if (beyondLimit) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                break;
            }

            // Messages with any of the listed type codes are skipped and do not count toward the
            // cap.
            if (msg.getMessageType() != 19
                && msg.getMessageType() != -1
                && msg.getMessageType() != 6
                && msg.getMessageType() != 8
                && msg.getMessageType() != 9
                && msg.getMessageType() != 20
                && msg.getMessageType() != 15
                && msg.getMessageType() != 16
                && msg.getMessageType() != 100
                && msg.getMessageType() != 21
                && msg.getMessageType() != 18
            ) {
                selectedMessages.add(msg);
            }

        }
        // Rebinds every row so the holders show the new selection.
        notifyDataSetChanged();
        if (multiSelectCountListener != null) {
            boolean hasTarget = false;
            for (MsgBean msg : selectedMessages) {
                // hasTarget reports whether any picked message has type 18.
                if (18 == msg.getMessageType()) {
                    hasTarget = true;
                    break;
                }
            }
            multiSelectCountListener.onCountChanged(selectedMessages.size(), hasTarget);
        }

    }

    public void setOnMultiSelectCountChangeListener(OnMultiSelectCountChangeListener listener) {
        this.multiSelectCountListener = listener;
    }

    /**
     * 设置 key
     *
     * @param chatKey 会话 key
     */
    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    /**
     * 清除已选择的消息
     */
    public void clearSelection() {
        getSelectedMessages().clear();
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onCountChanged(0, false);
        }
    }

    /**
     * 设置 长按item的回调
     *
     * @param listener 监听
     */
    public void setItemLongClickListener(BaseMessageHolder.ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        // Binds nothing when the list is null or the position is outside it; the holder keeps
        // whatever it showed before.
        if (messages == null
            || position >= messages.size()
            || position < 0) {
            return;
        }
        // Each bind re-registers this adapter as the holder's selection callback, so recycled
        // holders report to it.
        holder.setOnItemSelectChangeListener(this);
        int type = getItemViewType(position);
        // The encoded type also carries the sender side; the binder is chosen by the base message
        // kind alone.
        int realType = ItemTypeHelper.getBaseType(type);
        // The previous message goes to the binder with the current one; position 0 gets null.
        MsgBean prevMsg = position - 1 >= 0 ? messages.get(position - 1) : null;
        MsgBean curMsg = messages.get(position);
        MessageBinder.forType(realType)
            .position(position)
            .holder(holder)
            .message(curMsg)
            .prevMessage(prevMsg)
            .senderKey(senderKey)
            .chatKey(chatKey)
            .searchText(searchText)
            .tagText(tagText)
            .showAvatar(showAvatar)
            .extraPair(extraPair)
            .editMode(editMode)
            .forwardDisabled(forwardDisabled)
            .isGroupChat(isGroupChat)
            .historyLimit(historyLimit)
            .sendListener(sendListener)
            .quoteClickListener(quoteClickListener)
            .chatId(chatId)
            .audioPlayingMap(audioPlayingMap)
            .multiSelectMode(multiSelectMode)
            .selectedMessages(selectedMessages)
            .audioMapListener(audioMapListener)
            .gameMsgListener(gameMsgListener)
            .selectionListener(selectionListener)
            .selectedIds(selectedIds)
            .activeConfig(activeConfig)
            .showSenderName(showSenderName)
            .build();

        // Downloads are not requested in edit mode or for encoded type 4.
        if (!editMode && type != 4) {
            requestDownload(curMsg);
        }

        // The flash runs once: the position is cleared right after, so a later rebind of the same
        // row does not flash again.
        if (highlightPosition != -1 && highlightPosition == position) {
            flashView(holder.getItemView());
            highlightPosition = -1;
        }
    }

    /**
     * 闪烁提示
     */
    public final void flashView(View view) {
        if (view == null) {
            return;
        }

        // Animates alpha between 0 and 1 at 300 ms per pass; 5 repeats in reverse mode make 6
        // passes, about 1.8 s in all.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(300);
        animator.setRepeatCount(5);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                view.setAlpha(0);
            }
        });
    }


    /**
     * setter
     */
    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public List<MsgBean> getSelectedMessages() {
        return selectedMessages;
    }

    /**
     * Passed into every bind; sends are ignored during multi-select, and otherwise the text goes
     * to messageActionListener with the fixed arguments 0, -1, 6 and false.
     */
    public final MessageSender.SendListener sendListener = new MessageSender.SendListener() {
        @Override
        public void onSend(String msg) {
            if (multiSelectMode) {
                return;
            }
            if (messageActionListener != null) {
                messageActionListener.onMessageAction(0, -1,
                    6, false, msg);
            }
        }
    };


    /**
     * Binders report the audio playing map here; the new map is only stored, and rows bound
     * afterwards receive it.
     */
    public AudioMapListener audioMapListener = new AudioMapListener() {
        @Override
        public void onAudioMapChanged(ArrayMap<String, List<AudioPlayingView.PlayingBar>> playingMap) {
            ChatListAdapter.this.audioPlayingMap = playingMap;
        }
    };

    public OnSelectionChangeListener selectionListener = new OnSelectionChangeListener() {
        @Override
        public void onSelectionChanged(HashSet<String> newIds) {
            ChatListAdapter.this.selectedIds = newIds;
        }
    };

    // item 类型
    @Override
    public int getItemViewType(int position) {
        // A null or empty list and any out-of-range position give -1.
        if (messages == null || messages.isEmpty()) {
            return -1;
        }

        if (position >= messages.size() || position < 0) {
            return -1;
        }

        // The size is checked again under the lock, since the list may have changed after the
        // unlocked check.
        synchronized (this) {
            if (position >= messages.size()) {
                return -1;
            }
            final MsgBean message = messages.get(position);
            int msgType = message.getMessageType();
            // Type 100 messages with display type 5041 or 504 use type 20's code; other type 100
            // messages keep 100 and are never treated as quotes.
            if (msgType == 100) {
                int displayType = message.getDisplayType();
                if (displayType == 5041
                    || displayType == 504) {
                    msgType = 20;
                }
            } else {
                // A quote id that is empty, or the literal text "null" in any letter case, does
                // not make the message a quote.
                if (!TextUtils.isEmpty(message.getQuoteID())
                    && !"null".equalsIgnoreCase(message.getQuoteID())) {
                    msgType = MessageBinder.TYPE_QUOTE;
                }
            }
            // The final code joins the sender flag (1 for own messages) with the kind;
            // onBindViewHolder recovers the kind with ItemTypeHelper.getBaseType.
            return ItemTypeHelper.encode(message.isMeSend() ? 1 : 0, msgType);
        }
    }

    // item 数量
    @Override
    public int getItemCount() {
        int size;
        synchronized (this) {
            size = messages.size();
        }
        return size;
    }

    // 创建holder
    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners and chat settings reach a holder only here, so setting a listener later does
        // not update holders that already exist.
        BaseMessageHolder holder =
            MessageHolderFactory.create(parent, viewType);
        holder.setChatId(chatId);
        holder.setGroupChat(isGroupChat);
        holder.setMessageActionListener(messageActionListener);
        holder.setItemLongClickListener(itemLongClickListener);
        holder.setDownloadListener(downloadListener);
        return holder;
    }

    // 拉取下载文件
    public void requestDownload(MsgBean curMsg) {
        // Only messages with a non-empty fp and server message id qualify; own messages and those
        // whose send status is neither 2 nor 3 are skipped.
        if (!TextUtils.isEmpty(curMsg.getFp())
            && !TextUtils.isEmpty(curMsg.getsMsgId())) {
            if (curMsg.isMeSend
                || (curMsg.getSendStatus() != 2
                && curMsg.getSendStatus() != 3)) {
                return;
            }
            // The request key joins server id, sender uid and fp with underscores, e.g. id m1, uid
            // u2 and fp f3 give "m1_u2_f3".
            downloadListener.onDownloadRequest(
                curMsg.getsMsgId() + "_" + curMsg.getFromRealUid() + "_" +
                    curMsg.getFp());
        }
    }

    // 高亮
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }


    /**
     * 设置 key
     *
     * @param senderKey 发送者 key
     */
    public void setSenderKey(String senderKey) {
        this.senderKey = senderKey;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    // adapter 创建
    public ChatListAdapter(List<MsgBean> list, String chatId,
                           boolean isGroup, Context context) {
        this.messages = list;
        this.chatId = chatId;
        this.isGroupChat = isGroup;
        this.context = context;
        // The history limit and forward setting are read once here; forwardDisabled can still be
        // changed later through setForwardDisabled.
        historyLimit = ConfigManager.getInstance().getHistoryLimit();
        String option = AccountManager.getInstance().getForwardSetting();
        // Only the exact string "false" disables forwarding; any other value leaves it as it was.
        if (option.equals("false")) {
            forwardDisabled = true;
        }
        activeConfig = AccountManager.getInstance().getActiveConfig();
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        gameMsgListener = null;
        // Drops the game listener and releases binder resources; the message list and the
        // selection are left as they are.
        MessageBinder.release();
    }

    /**
     * 设置 下载listener
     */
    public void setDownloadListener(BaseMessageHolder.DownloadRequestListener listener) {
        this.downloadListener = listener;
    }

    /**
     * 设置 点击消息listener
     */
    public void setMessageActionListener(BaseMessageHolder.MessageActionListener listener) {
        this.messageActionListener = listener;
    }

    /**
     * 设置 消息回复点击的listener
     */
    public void setQuoteClickListener(BaseMessageHolder.QuoteClickListener listener) {
        this.quoteClickListener = listener;
    }

    /**
     * 设置 showAvatar
     */
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    /**
     * 设置 showSenderName
     */
    public void setShowSenderName(boolean showSenderName) {
        this.showSenderName = showSenderName;
    }

    /**
     * getter
     *
     * @return string
     */
    public String getTagText() {
        return tagText;
    }


    /**
     * 设置 额外 pair
     */
    public void setExtraPair(Pair<String, String> extraPair) {
        this.extraPair = extraPair;
    }

    /**
     * 获取 chatKey
     *
     * @return string
     */
    public String getChatKey() {
        return chatKey;
    }


    /**
     * 根据索引获取 聊天消息model
     *
     * @param index 索引
     * @return MsgBean
     */
    public MsgBean getMessageAt(int index) {
        synchronized (this) {
            if (messages == null
                || messages.isEmpty()) {
                return null;
            }

            // Any index outside 0 to size-1 gives null instead of throwing.
            if (!(index >= 0 && index <= messages.size() - 1)) {
                return null;
            }
            return messages.get(index);
        }
    }

    /**
     * 取消选中
     *
     * @param msgId 消息id
     */
    public void deselectMessage(String msgId) {
        // Only affects the id set received through selectionListener; selectedMessages is
        // unchanged and no row is rebound.
        if (selectedIds != null) {
            selectedIds.remove(msgId);
        }
    }

    /**
     * 进入多选并只选中指定位置的消息
     *
     * @param position 消息位置
     */
    public void selectOnly(int position) {
        MsgBean msg = getMessageAt(position);
        if (msg == null) {
            return;
        }
        // Enters multi-select with only this message; unlike selectMessagesFrom, it skips the type
        // exclusions and clearSelection, so the count listener receives just the final count of 1.
        multiSelectMode = true;
        selectedMessages.clear();
        selectedMessages.add(msg);
        notifyDataSetChanged();
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onCountChanged(
                1,
                18 == msg.getMessageType());
        }
    }

    /**
     * 消息选中状态变化
     *
     * @param select   是否选中
     * @param position 消息位置
     * @return 是否允许此次变化
     */
    @Override
    public boolean onItemSelectChange(boolean select, int position) {
        MsgBean message = getMessageAt(position);
        if (select) {
            // Selecting past 100 shows a toast and returns false to refuse the change; deselecting
            // is always accepted.
            boolean beyondLimit = selectedMessages.size() >= 100;
            if (beyondLimit) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                return false;
            }
            selectedMessages.add(message);
        } else {
            // Removal uses MsgBean equality and removes only the first matching entry.
            selectedMessages.remove(message);
        }
        if (multiSelectCountListener != null) {
            boolean hasTarget = false;
            for (MsgBean msg : selectedMessages) {
                if (18 == msg.getMessageType()) {
                    hasTarget = true;
                    break;
                }
            }
            multiSelectCountListener.onCountChanged(selectedMessages.size(), hasTarget);
        }

        return true;
    }

    public void exitMultiSelect() {
        // Only the flag changes; selectedMessages keeps its entries until clearSelection or a new
        // selection replaces them.
        multiSelectMode = false;
        notifyDataSetChanged();
    }

    public boolean isInMultiSelect() {
        return multiSelectMode;
    }

    public interface OnMultiSelectCountChangeListener {
        void onCountChanged(int count, boolean hasTarget);
    }

    public interface OnGameMsgListener {
        void onGameMsg(String gameMsg, MsgBean msg);
    }

    public void setOnGameMsgListener(OnGameMsgListener listener) {
        this.gameMsgListener = listener;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(HashSet<String> selectedIds);
    }

}

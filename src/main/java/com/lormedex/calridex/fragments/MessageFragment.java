/*
 * Lists the IM conversations. Each reload asks RongIMClient for the conversation list, pairs every
 * conversation with its user from the local IMUserInfo table, and hands the result to the adapter.
 * Reloads come from the page becoming visible, from a reselect of the tab, and from three EventBus
 * events: a new message, a conversation change and the IM connection. The fragment is registered
 * on the bus from initViews until onDestroyView, so events trigger reloads only while the views
 * exist.
 */
package com.lormedex.calridex.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.listener.MainTabFragment;
import com.gj.rong.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.event.ConversationEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.event.RongConnectedEvent;
import com.gj.rong.itembinder.RongConversationListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The messages tab: the conversations in the IM store, each with its user from the local user
 * table; a tap opens the conversation.
 */
public class MessageFragment extends BaseKotlinFragment implements MainTabFragment {
    private RongConversationListAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_fragment_message;
    }

    @Override
    protected void initViews() {
        RecyclerView list = rootView.findViewById(R.id.chat_conversation_list);
        emptyView = rootView.findViewById(R.id.chat_conversation_empty);
        adapter = new RongConversationListAdapter();
        adapter.setOnItemClickListener((view, model) -> RongConversationActivity.start(activity, model.userInfo.uid,
                model.userInfo.nickname, model.userInfo.headPic, false));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // This pairs with the unregister in onDestroyView, so each view lifetime registers exactly
        // once; EventBus throws if a subscriber that is already registered registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        loadConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongCloudNewMsgEvent event) {
        loadConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationEvent event) {
        loadConversations();
    }

    /**
     * Sticky: on register, the last posted connection event is delivered at once, so a connection
     * made before this page existed still triggers a load.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RongConnectedEvent event) {
        loadConversations();
    }

    private void loadConversations() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<RongModel> models = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    // The user row is looked up by the conversation's target id, with one query
                    // per conversation.
                    IMUserInfo userInfo = BaseApp.getDatabase().imUserInfoDao().findByUid(conversation.getTargetId());
                    if (userInfo == null) {
                        // A conversation whose user is not stored still gets a row: the target id
                        // serves as both uid and nickname, and headPic stays unset.
                        userInfo = new IMUserInfo();
                        userInfo.uid = conversation.getTargetId();
                        userInfo.nickname = conversation.getTargetId();
                    }
                    models.add(new RongModel(conversation, userInfo));
                }
                // Guards against an answer that arrives before initViews has created the adapter.
                if (adapter != null) {
                    adapter.setNewData(models, true, null);
                    emptyView.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onTabHide() {
    }

    @Override
    public void onTabReselect() {
        loadConversations();
    }

    @Override
    public void onTabShow() {
    }
}

/*
 * Receives a group list from the Hyphenate SDK for the game group at position in
 * HomeFragment.gameGroupLists. A non-empty list goes to homeFragment.addGroup. An empty list makes
 * the callback join that group on a background task, post a RefreshMessageEvent, open ChatActivity
 * for it and store its group id against the entry's id in PreUtils. SDK errors, from the join or
 * from onError, become toasts posted to the UI thread; code 600 gets a fixed message and any other
 * code shows the SDK's text.
 */
package com.prisato.game.ui.home;

import android.util.Log;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.prisato.game.bean.GameGroupList;
import com.prisato.game.event.RefreshMessageEvent;
import com.prisato.game.ui.chat.ChatActivity;
import com.prisato.game.utils.BackgroundTasks;
import com.prisato.game.utils.PreUtils;
import com.prisato.game.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class HomeFragmentGroupCallback implements EMValueCallBack<List<EMGroup>> {
        final HomeFragment homeFragment;
        final int position;

        HomeFragmentGroupCallback(final HomeFragment homeFragment, final int position) {
            this.homeFragment = homeFragment;
            this.position = position;
        }

        @Override
        public void onSuccess(List<EMGroup> emGroups) {
            if(emGroups.size()>0){
                homeFragment.addGroup(emGroups,position);
            }else {
                // joinGroup throws HyphenateException and runs here off the UI thread. position
                // must still point at the same entry in gameGroupLists when the task runs.
                BackgroundTasks.getInstance().executeInBackground(()->{
                    try {
                        EMClient.getInstance().groupManager().joinGroup(homeFragment.gameGroupLists.get(position).getGroupId());
                        Log.i("lyh123","加入群组成功");
                        // These steps run only after joinGroup returns, so a failed join posts no
                        // event, opens no chat and stores nothing.
                        EventBus.getDefault().post(new RefreshMessageEvent());
                        ChatActivity.actionStart(homeFragment.context,homeFragment.gameGroupLists.get(position).getGroupId(),2,"https://resource.example/images/group_avatar.png");
                        // Saved last, keyed by the group id, with the list entry's id as the
                        // value.
                        PreUtils.put(homeFragment.gameGroupLists.get(position).getGroupId(),homeFragment.gameGroupLists.get(position).getId());
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        // Error code 600 gets the same fixed text as the 600 case in onError.
                        if(e.getErrorCode()==600){
                            BackgroundTasks.getInstance().runOnUiThread(()->{ ToastUtil.show(homeFragment.context,"该队伍已不存在");});
                        }else {
                            BackgroundTasks.getInstance().runOnUiThread(()->{ ToastUtil.show(homeFragment.context,e.getMessage());});
                        }
                    }
                });
            }
        }

        @Override
        public void onError(int i, String s) {
            // Toasts are posted through runOnUiThread, as in the join path.
            if(i==600){
                BackgroundTasks.getInstance().runOnUiThread(()->{ToastUtil.show(homeFragment.context,"该队伍已不存在");});
            }else {
                BackgroundTasks.getInstance().runOnUiThread(()->{ ToastUtil.show(homeFragment.context,s);});
            }
        }
    }

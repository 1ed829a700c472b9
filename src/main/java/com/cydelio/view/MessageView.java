/*
 * Inflates the message-list layout into a container and binds its ListView to an adapter, routing
 * item clicks to the parent.
 */
package com.cydelio.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.cydelio.activity.Activity_Message;
import com.cydelio.activity.adapter.MessageItemAdapter;
import com.cydelio.base.ActionBaseActivity;

public class MessageView extends BaseView {


    ListView mListView;
    

    public MessageView(ActionBaseActivity parent, ViewGroup container) {
        mParent = parent;
        // With container as root, the layout is attached and mRootView becomes the container
        // itself.
        mRootView = LayoutInflater.from(parent).inflate(
                R.layout.activity_messagelist, container);
       
        mListView = (ListView) mRootView.findViewById(R.id.msglist);
        // Blocking descendant focus keeps focusable row children from taking item clicks.
        mListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
        
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public Bundle getViewState() {
        return null;
    }

    public void setListAdapter(MessageItemAdapter adapter){
        mListView.setAdapter(adapter);
        // Throws ClassCastException unless the parent is an Activity_Message.
        mListView.setOnItemClickListener((Activity_Message) mParent);
    }

}

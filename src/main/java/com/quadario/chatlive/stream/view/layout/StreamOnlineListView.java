/*
 * Online viewer list for the stream screen. It behaves like BaseOnlineListView except that its
 * host view model is the activity's ControllerViewModel.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.BaseOnlineListView;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

public class StreamOnlineListView extends BaseOnlineListView {
     public StreamOnlineListView(Context context) {
         super(context);
     }

     public StreamOnlineListView(Context context, AttributeSet attrs) {
         super(context, attrs);
     }

     public StreamOnlineListView(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
     }

     @Override
     public void initViewModel(Context context) {
         super.initViewModel(context);
         // Runs after the parent's setup, so the parent's hostViewModel is replaced. The context
         // must be a FragmentActivity.
         hostViewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
     }

 }

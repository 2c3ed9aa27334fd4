/*
 * View holder that caches child view lookups by id in a SparseArray, so findViewById runs once per
 * found id per holder. The typed finders and all setters go through findView. Each setter returns
 * the holder so calls can be chained.
 */
package com.quadario.libgift.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.TextViewUtils;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<>();
    }

    /**
     * The cast is unchecked, so the caller's target type decides T, and asking for the wrong
     * widget type fails with ClassCastException at the call site. An id that is not found stores
     * null, so it is searched for again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public TextView findTextView(int viewId) {
        return findView(viewId);
    }

    public ImageView findImageView(int viewId) {
        return findView(viewId);
    }

    public Button findButton(int viewId) {
        return findView(viewId);
    }

    public CheckBox findCheckBox(int viewId) {
        return findView(viewId);
    }

    public EditText findEditText(int viewId) {
        return findView(viewId);
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextViewUtils.setText(findView(viewId), text);
        return this;
    }

    public RecyclerViewHolder setText(int viewId, int textId) {
        TextViewUtils.setText(findView(viewId), textId);
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String url) {
        if (!StringUtils.isEmpty(url)) {
            ImageView photo = findView(viewId);
        }
        return this;
    }

    public RecyclerViewHolder setImageResource2(int viewId, int resId) {
        // Throws NullPointerException if the id is not in the row layout, since the result is used
        // without a check.
        ImageView photo = findView(viewId);
        photo.setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView photo = findView(viewId);
        photo.setImageBitmap(bitmap);
        return this;
    }

    public RecyclerViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        // Same precondition as the image setters: the id must exist in the inflated row.
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

}

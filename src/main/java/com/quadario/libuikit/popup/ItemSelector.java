/*
 * Shows a bottom popup with one row per language from the locale manager, marking the row whose
 * code matches the selected one. fill builds the rows through the static rows method and wraps
 * each tap so that the popup closes before the outside listener gets the tapped code. show
 * rebuilds the rows on each call, so the marked language always follows the latest selection.
 */
package com.quadario.libuikit.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.locale.LocaleManager;

import java.util.List;

/**
 * A popup at the bottom of a parent view listing the languages; the selected one is marked, and
 * a tap reports the tapped language code and closes the popup.
 */
public class ItemSelector {

    /**
     * Gets the tapped row and the language code it stands for.
     */
    public interface OnItemSelectListener {
        void onItemSelect(View view, String item);
    }

    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout list;
    /**
     * May stay null; taps then only close the popup.
     */
    private OnItemSelectListener listener;

    public ItemSelector(Context context, View parent, String selected) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes key and touch input while it is
        // open.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets a tap outside the list close the popup; a background drawable is set just above.
        popup.setOutsideTouchable(true);
        // Rows are built at once, so a popup made here already holds the list before show is
        // called.
        fill(selected);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show(View parent, String selected) {
        // Rebuilds the list with the given code so a changed selection is shown.
        fill(selected);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void fill(String selected) {
        // Clears the earlier rows first; without this each fill would add a second full set of
        // rows.
        list.removeAllViews();
        for (View row : rows(context, selected, new OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, String item) {
                // Closes the popup before the listener runs, so the listener can open other UI
                // without this popup still on screen.
                popup.dismiss();
                // The field is read at tap time, so a listener set after construction is still
                // used.
                if (listener != null) {
                    listener.onItemSelect(view, item);
                }
            }
        })) {
            list.addView(row);
        }
    }

    /** One row a language, the selected one in bold and colored; a tap reports its code. */
    public static View[] rows(Context context, String selected, final OnItemSelectListener onTap) {
        // The row count equals the number of languages; an empty list gives an empty popup.
        List<LocaleManager.LanguageItem> languages = DataBus.getInstance().getLocaleManager().getLanguages();
        // 14 dp converted to pixels: at density 3 this gives 42 px of padding on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        View[] rows = new View[languages.size()];
        for (int i = 0; i < rows.length; i++) {
            final LocaleManager.LanguageItem language = languages.get(i);
            TextView row = new TextView(context);
            row.setText(language.name);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // equals is called on the language's code, so a null selected value marks no row.
            boolean isSelected = language.code.equals(selected);
            row.setTextColor(isSelected ? 0xFFFC3862 : 0xFF333333);
            // Sets the selected state too, so state-based drawables can show the selection.
            row.setSelected(isSelected);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap.onItemSelect(v, language.code);
                }
            });
            rows[i] = row;
        }
        return rows;
    }
}

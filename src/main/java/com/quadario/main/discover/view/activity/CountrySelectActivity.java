/*
 * Builds a single-choice country list in code. The ISO country codes from Locale are sorted by the
 * display name CountryUtil gives them, and those names fill an ArrayAdapter in the same order. The
 * code passed as "countrycode" is checked and scrolled to. Because codes and names share one
 * order, a list position indexes both, and a tap returns that position's code and finishes. A
 * non-empty "title" extra replaces the screen title.
 */
package com.quadario.main.discover.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.chatlive.libcenter.editinfo.util.CountryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries by name in the app's language, with the selected one checked; the tapped
 * country goes back as the "countrycode" extra with RESULT_OK.
 */
public class CountrySelectActivity extends AppCompatActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SELECTED = "countrycode";
    public static final String EXTRA_FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        final List<String> codes = new ArrayList<>(Arrays.asList(Locale.getISOCountries()));
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Names are looked up again on every comparison, and case is ignored, so "france"
                // and "France" compare equal.
                return CountryUtil.getCountryName(CountrySelectActivity.this, a)
                        .compareToIgnoreCase(CountryUtil.getCountryName(CountrySelectActivity.this, b));
            }
        });
        // Filled after the sort, so names.get(i) is always the name of codes.get(i).
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(CountryUtil.getCountryName(this, code));
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // A missing, null or unknown code gives -1, so nothing is checked and the list opens at
        // the top.
        int selected = codes.indexOf(getIntent().getStringExtra(EXTRA_SELECTED));
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("countrycode", codes.get(position)));
                finish();
            }
        });
        setContentView(listView);
    }
}

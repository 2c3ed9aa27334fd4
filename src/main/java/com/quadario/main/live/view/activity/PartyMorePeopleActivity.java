/*
 * Hosts PartyMorePeopleFragment under a custom title bar. The back icon closes the screen, and the
 * right icon starts creating a party live room. onCreate must call initViews before initListeners,
 * because the listeners attach to the views that initViews looks up.
 */
package com.quadario.main.live.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.PartyMorePeopleFragment;

public class PartyMorePeopleActivity extends BaseStatusBarFragmentActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libmain_activity_party_more_people);

        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        titleView = (TextView) findViewById(R.id.tv_view_title);
        rightButton = (ImageView) findViewById(R.id.iv_view_title_right);

        titleView.setText(getResources().getString(R.string.party_more_people));
        // The right icon is made visible and given the create icon here, because this screen uses
        // it as its create action.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.party_create_icon);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.partyMorePeopleActivityFragmment, PartyMorePeopleFragment.newInstance())
                .commit();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router is given "party" as the kind of live room to create, and this
                // activity is not finished, so it stays underneath.
                Router.openCreateLive("party");
            }
        });
    }
}

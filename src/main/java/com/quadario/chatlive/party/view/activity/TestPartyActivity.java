package com.quadario.chatlive.party.view.activity;

import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;

/**
 * Bare live-stream screen for trying a party: it only provides the room parameters, so the live
 * view models can be created for it.
 */
public class TestPartyActivity extends BaseLiveStreamActivity {
}

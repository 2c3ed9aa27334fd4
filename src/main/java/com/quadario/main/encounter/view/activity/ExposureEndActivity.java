/*
 * Shows the result after an exposure ends. onCreate formats the exposure count and percentage from
 * ExposureManager into a text view. The close icon only finishes, and the continue button logs a
 * VIP card click, opens the VIP page and finishes. Views are looked up through a small id-to-View
 * cache.
 */
package com.quadario.main.encounter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;
import com.quadario.main.exposure.ExposureManager;

import java.util.HashMap;

public final class ExposureEndActivity extends BaseStatusBarFragmentActivity {
    /**
     * Map from view id to the View that findViewById returned; it is created on first lookup.
     */
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Returns the cached view for an id, or calls findViewById and stores the result; a null
     * result is stored too but reads back as null, so an id absent from the layout is looked up
     * again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pl_libmain_activity_exposure_end);
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_exposure_result);
        // A literal "%" is appended to the percentage before formatting, so a count of 120 and a
        // percent of 35 become the arguments "120" and "35%".
        textView.setText(getResources().getString(R.string.exposure_result_desc, String.valueOf(ExposureManager.getExposureCount()), String.valueOf(ExposureManager.getExposurePercent()) + "%"));
        ((AppCompatImageView) _$_findCachedViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExposureEndActivity.this.finish();
            }
        });
        ((AppCompatButton) _$_findCachedViewById(R.id.btn_continue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ExposureEndActivity.this.statistics();
                // Source "18" here is the same fromSource value that statistics() logs for this
                // click.
                Router.openVipPage(5, "18");
                ExposureEndActivity.this.finish();
            }
        });
    }

    /**
     * Logs a vipMemberCardClick event with the current uid and fromSource "18"; it runs before the
     * VIP page opens and this screen finishes.
     */
    private final void statistics() {
        HashMap<String, String> params = new HashMap<>();
        DataBus dataBus = DataBus.getInstance();
        String uid = dataBus.getUid();
        params.put("uid", uid);
        params.put("fromSource", "18");
        FirebaseStatistics.onEventMap("vipMemberCardClick", "", params);
    }
}

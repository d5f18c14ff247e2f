/*
 * Lists the user's delivery addresses through LocationsAdapter and opens LocationEditActivity to
 * add one. The "opt" extra chooses the header text and is handed to the adapter unchanged. A save
 * result from the editor makes the adapter reload.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ry.unionshop.customer.adapter.LocationsAdapter;

public class LocationManageActivity extends Activity {
    /**
     * Result code that LocationEditActivity sets after a successful save.
     */
    public static int RESUNT_SAVE_OK = 123;
    /**
     * Request code for the editor; onActivityResult reloads only when both this and RESUNT_SAVE_OK
     * match.
     */
    public static int REQUEST_EDIT_CODE = 12;

    public static String INTENT_OPT = "opt";
    public static String INTENT_OPT_SEL = "sel";
    public static String INTENT_OPT_MAN = "man";

    private String TAG = LocationManageActivity.class.getSimpleName();
    private Activity context = this;

    private LinearLayout ibBack;
    private LinearLayout ibAdd;

    private TextView tvHeadInfo;
    private ListView lvLocations;

    LocationsAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_location_manage);
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ibBack = (LinearLayout) this.findViewById(R.id.ibBack);
        ibAdd = (LinearLayout) this.findViewById(R.id.ibAdd);

        lvLocations = (ListView) this.findViewById(R.id.lvLocations);
        tvHeadInfo = (TextView) this.findViewById(R.id.tvHeadInfo);
    }

    private void initView() {
        String opt = getIntent().getStringExtra(INTENT_OPT);
        // A null opt gives the management header. Any value other than "sel" or "man" sets no
        // header text here.
        if (opt != null){
            if (opt.equals(INTENT_OPT_SEL)){
                tvHeadInfo.setText("选择收货地址");
            }
            if (opt.equals(INTENT_OPT_MAN)){
                tvHeadInfo.setText("收货地址管理");
            }
        }else {
            tvHeadInfo.setText("收货地址管理");
        }
        // The adapter receives the raw opt, null included.
        adapter = new LocationsAdapter(context,opt);
        lvLocations.setAdapter(adapter);
    }

    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocationEditActivity.class);
                startActivityForResult(intent, REQUEST_EDIT_CODE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT_CODE && resultCode == RESUNT_SAVE_OK){
            // The reload happens only after a successful save; backing out of the editor leaves
            // the list as it was.
            adapter.loadLocations();
        }
    }
}

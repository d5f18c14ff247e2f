/*
 * Adds or edits one delivery address. An optional Location passed under the "data" extra decides
 * the mode and pre-fills the three fields, and Save sends the field text to
 * url_cusinfo_saveLocation. On success the screen returns LocationManageActivity.RESUNT_SAVE_OK,
 * which is the result LocationManageActivity waits for before reloading its list.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.datas.model.Location;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LocationEditActivity extends Activity {

    private String TAG = LocationEditActivity.class.getSimpleName();
    private Activity context = this;

    private LinearLayout ibBack;
    private EditText etShPerName;
    private EditText etShTelephone;
    private EditText etAddress;
    private TextView tvHead;

    private Button btnSave;
    /**
     * Non-null only in edit mode; its id is what ties a save to an existing address rather than a
     * new one.
     */
    private Location oldLocation;

    private LoadingProgressDialog proDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_location_edit);
        findViewsById();
        initView();
        setListener();
    }

    private void findViewsById() {
        ibBack = (LinearLayout) this.findViewById(R.id.ibBack);
        btnSave = (Button) this.findViewById(R.id.btnSave);

        tvHead = (TextView) this.findViewById(R.id.tvHead);
        etShPerName = (EditText) this.findViewById(R.id.etShPerName);
        etShTelephone = (EditText) this.findViewById(R.id.etShTelephone);
        etAddress = (EditText) this.findViewById(R.id.etAddress);
    }

    private void initView() {
        // LocationManageActivity's add button starts this screen with no "data" extra, so that
        // path always lands in add mode.
        oldLocation = (Location) getIntent().getSerializableExtra("data");
        if (oldLocation != null){
            tvHead.setText("修改收货地址");
            etShPerName.setText(oldLocation.getShPerName());
            etShTelephone.setText(oldLocation.getShTelephone());
            etAddress.setText(oldLocation.getAddress());
        }else {
            tvHead.setText("新增收货地址");
        }
    }

    private void setListener() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh Location is built on each click, and only its id is carried over from
                // oldLocation; name, phone and address always come from the fields as typed.
                Location location = new Location();
                if (oldLocation != null){
                    location.setId(oldLocation.getId());
                }
                location.setShPerName(etShPerName.getText().toString());
                location.setShTelephone(etShTelephone.getText().toString());
                location.setAddress(etAddress.getText().toString());

                // Kept in a field so the anonymous callback below can dismiss it.
                proDialog = new LoadingProgressDialog(context);
                proDialog.show();
                Map<String, Object> params = new HashMap<String, Object>();
                // Request keys map the id, address, phone and name to contactId, contactAddr,
                // contactPhone and contactName.
                params.put("contactId", location.getId());
                params.put("contactAddr", location.getAddress());
                params.put("contactPhone", location.getShTelephone());
                params.put("contactName", location.getShPerName());
                OkhttpUtil.getInstance(context).
                        getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusinfo_saveLocation"), params, new JsonCallback(new MapParser(), context) {
                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtil.showDef(context,"保存完毕");

                        // The result must be set before finish for the caller's onActivityResult
                        // to receive it; 123 together with request code 12 is what makes
                        // LocationManageActivity reload its list.
                        context.setResult(LocationManageActivity.RESUNT_SAVE_OK);
                        proDialog.dismiss();
                        context.finish();
                    }

                    @Override
                    public void onOver() {
                        // Dismisses here as well, covering calls where onSuccess is not reached.
                        proDialog.dismiss();
                    }
                });
            }
        });

    }

}

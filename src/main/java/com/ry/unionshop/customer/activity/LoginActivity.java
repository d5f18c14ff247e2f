/*
 * Logs the user in with a phone number and password. checkInfo validates the fields, and the pair
 * is posted to url_common_login. On success the pair is stored in shared preferences under
 * LOGIN_INFO and the screen finishes with RESULT_OK. The same stored map pre-fills the fields in
 * initView. In onRestart it closes the screen when a login already exists, for example after
 * returning from ResetpwdActivity.
 */
package com.ry.unionshop.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

    private String TAG = LoginActivity.class.getSimpleName();
    private Activity context = this;

    private LinearLayout ibBack;
    private TextView tvForgetPwd;

    private Button btnLogin;

    private EditText etTelphone;
    private EditText etPwd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_login);
        findViewsById();
        initView();
        setListener();
    }

    /**
     * Runs when the user comes back to this screen from another one, such as ResetpwdActivity. Any
     * stored login info means this screen has nothing left to do, so it closes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Map<String, Object> map = SharedPreferencesUtil.getMap(context,SharedPreferencesUtil.LOGIN_INFO);
        if (map != null) {
            finish();
        }
    }

    private void findViewsById() {
        ibBack = (LinearLayout) this.findViewById(R.id.ibBack);
        tvForgetPwd = (TextView) this.findViewById(R.id.tvForgetPwd);
        btnLogin = (Button) this.findViewById(R.id.btnLogin);

        etTelphone = (EditText) this.findViewById(R.id.etTelphone);
        etPwd = (EditText) this.findViewById(R.id.etPwd);
    }

    private void initView() {
        // onSuccess writes both keys together, so a map saved there holds the phone and password
        // that are read back here.
        Map<String, Object> map = SharedPreferencesUtil.getMap(context,SharedPreferencesUtil.LOGIN_INFO);
        if (map != null) {
            etTelphone.setText(map.get(SharedPreferencesUtil.LOGIN_INFO_PHONE).toString());
            etPwd.setText(map.get(SharedPreferencesUtil.LOGIN_INFO_PWD).toString());
        }

    }

    private void setListener() {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResetpwdActivity.class);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkInfo passes; on failure it has already shown its own
                // toast.
                if (checkInfo()) {

                    final LoadingProgressDialog dialog = new LoadingProgressDialog(context);
                    dialog.show();

                    // Final so the callback stores exactly the values that were sent, not whatever
                    // the fields hold when the reply arrives.
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("username", etTelphone.getText().toString());
                    params.put("pwd", etPwd.getText().toString());
                    OkhttpUtil.getInstance(context).
                            getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_common_login"), params, new JsonCallback(new MapParser(), context) {
                                @Override
                                public void onSuccess(Object obj) {
                                    Map<String,Object> map = new HashMap<String,Object>();

                                    map.put(SharedPreferencesUtil.LOGIN_INFO_PHONE,params.get("username"));
                                    map.put(SharedPreferencesUtil.LOGIN_INFO_PWD,params.get("pwd"));

                                    // This is the map that initView and onRestart read back.
                                    SharedPreferencesUtil.setMap(context,SharedPreferencesUtil.LOGIN_INFO,map);

                                    // The caller sees RESULT_OK only on this path; the back button
                                    // finishes without setting a result.
                                    context.setResult(RESULT_OK);
                                    context.finish();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOver() {
                                    // Dismisses here too, so the dialog closes even when onSuccess
                                    // is not called.
                                    dialog.dismiss();
                                }
                            });

                }

            }
        });
    }

    /**
     * Returns true only when the password has 6 to 16 characters and the phone text has exactly
     * 11. The password is checked first, so a 5-character password with a 10-digit phone shows
     * only the password message.
     */
    private boolean checkInfo() {
        String telphone = etTelphone.getText().toString();
        String pwd = etPwd.getText().toString();

        if (pwd.length() < 6 | pwd.length() > 16) {
            ToastUtil.showDef(context, "请输入6~16位密码");
            return false;
        }
        if (telphone.length() != 11) {
            ToastUtil.showDef(context, "请输入手机号码");
            return false;
        }
        return true;
    }
}

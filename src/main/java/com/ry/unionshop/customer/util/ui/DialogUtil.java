/*
 * Builds ready-made AlertCus dialogs: a two-button confirmation and a one-button notice, with or
 * without a callback. Each call creates a fresh AlertCus, lets the back key cancel it, and shows
 * it at once. The context therefore has to be an Activity, because AlertCus.show casts it to one.
 */
package com.ry.unionshop.customer.util.ui;

import android.content.Context;
import android.view.View;

import com.ry.unionshop.customer.widget.AlertCus;

public class DialogUtil {

    public static void confirmDialog(Context contextT,String title,String msg,View.OnClickListener clickOk){

        final AlertCus alertCus = new AlertCus(contextT);
        alertCus.setBackCancel(true);
        // No remark line is passed. The Cancel button only closes the dialog, while OK closes it
        // first and then runs clickOk.
        alertCus.show(title, msg, null, new AlertCus.AlertBtn[]{
                new AlertCus.AlertBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertCus.dismiss();
                    }
                }),
                new AlertCus.AlertBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertCus.dismiss();
                        // clickOk receives the clicked OK button as its view, not the dialog.
                        clickOk.onClick(v);
                    }
                })
        });
    }

    // 提示界面
    public static void defDialog(Context contextT,String msg){
        final AlertCus alertCus = new AlertCus(contextT);
        alertCus.setBackCancel(true);
        alertCus.show("提示",msg, null, new AlertCus.AlertBtn[]{
                new AlertCus.AlertBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertCus.dismiss();
                    }
                })
        });
    }

    // 提示界面
    public static void defDialog(Context contextT,String msg,View.OnClickListener clickListener){
        final AlertCus alertCus = new AlertCus(contextT);
        alertCus.setBackCancel(true);
        // Same notice as the overload above, except that OK runs clickListener after dismissing.
        alertCus.show("提示",msg, null, new AlertCus.AlertBtn[]{
                new AlertCus.AlertBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertCus.dismiss();
                        clickListener.onClick(v);
                    }
                })
        });
    }
}

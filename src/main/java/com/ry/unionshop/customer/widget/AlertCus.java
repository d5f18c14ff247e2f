/*
 * Wraps one AlertDialog and fills its window with a custom layout in one of three forms: text with
 * title, body and remark, a progress bar, or an edit field. Every form gets a row of buttons built
 * from AlertBtn entries. setBackCancel must be called before a show method, because the flag is
 * applied only when showing. Each show method replaces the window content, so calling one again on
 * the same instance rebuilds the layout and its buttons. The context must be an Activity, since
 * the width is taken from it by a cast. Button listeners do not close the dialog; callers call
 * dismiss themselves.
 */
package com.ry.unionshop.customer.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.StringUtil;

// 自定义 AlertDialog
public class AlertCus {
	
	Context context;
	AlertDialog ad;
	/**
	 * Defaults to false, so the dialog ignores the back key unless setBackCancel(true) is called
	 * first.
	 */
	private boolean backCancel=false;
	public AlertCus(Context context) {	
	    this.context=context;	
        ad = new AlertDialog.Builder(context).create();
	}
	public void setBackCancel(boolean backCancel){
		this.backCancel=backCancel;
	}
    // 根据手机分辩率从 dp 的单位 转成为 px
    private  int dp2px(int dp) {
        // Converts using the screen density and truncates to int. For example, 10 dp at density
        // 2.0 gives 20 px, and 5 dp at 1.5 gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
	public void dismiss(){
		ad.dismiss();
	}
	public void show(String title,String content,String remark,AlertBtn[] alertBtns){
		ad.show();
    	// setCancelable(false) also blocks the back key, not only outside touches.
    	ad.setCancelable(backCancel);
        // 注意：必须在window.setContentView之前
        Window window = ad.getWindow();	
    	window.setContentView(R.layout.alert_cus);
	    TextView tvTitle = (TextView)window.findViewById(R.id.tvTitle);
	    TextView tvContext = (TextView)window.findViewById(R.id.tvContext);
	    TextView tvRemark = (TextView)window.findViewById(R.id.tvRemark);
            
        LinearLayout btnLayout=(LinearLayout)window.findViewById(R.id.btnLayout);
                 
    	tvTitle.setTextColor(context.getResources().getColor(R.color.greys15));
    	// Long body text scrolls inside its TextView instead of stretching the dialog.
    	tvContext.setMovementMethod(ScrollingMovementMethod.getInstance());  // 增加滚动条
                 
        WindowManager.LayoutParams lp = window.getAttributes();
                 
        // The dialog is the window width reported for the Activity less 100 px. A 1080 px screen
        // gives 980. This throws ClassCastException if the context is not an Activity.
        int width = AndroidSysUtil.getWindowWidth((Activity)context) - 100; 

        // Each of title, body and remark is hidden when StringUtil.hasEmpty reports it empty, so a
        // null remark drops that line.
        if (StringUtil.hasEmpty(title)) {
        	tvTitle.setVisibility(View.GONE);
        } else {
        	tvTitle.setText(title);
        }
        if (StringUtil.hasEmpty(content)) {
        	tvContext.setVisibility(View.GONE);
        } else {
        	tvContext.setText(content);
        }
       
        if (StringUtil.hasEmpty(remark)) {
        	tvRemark.setVisibility(View.GONE);
        } else {
        	tvRemark.setText(remark);
        }
        
        // A null or empty array hides the button row, which leaves a dialog that only the back key
        // or dismiss can close.
        if (alertBtns != null && alertBtns.length > 0) {
        	String    text;
        	View.OnClickListener clickListener;
        
        	for (int i = 0, len = alertBtns.length; i < len; i++) {
        		text = alertBtns[i].text;
        		clickListener = alertBtns[i].clickListener;
        
                Button button = new Button(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Buttons sit side by side, each with a 5 dp left gap, 10 dp padding and 18 sp
                // text. They appear in array order.
                params.setMargins(dp2px(5), 0, 0, 0);
                button.setLayoutParams(params);
                button.setBackgroundResource(R.drawable.btn_black_1);
                button.setText(text);
                button.setTextColor(context.getResources().getColor(R.color.blue1_1));
                button.setTextSize(18);
                button.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
                // The listener gets the Button as its view. A null listener leaves the button
                // doing nothing.
                button.setOnClickListener(clickListener);

                btnLayout.addView(button);
             }

        } else {
        	btnLayout.setVisibility(View.GONE);
        }
                 
        // The width is written back only after the content is set up, because window attributes
        // set on the shown dialog take effect on setAttributes.
        lp.width = width;
        window.setAttributes(lp);
	}
	
	/**
	 * Returns the layout's ProgressBar so the caller can drive it while the dialog is open.
	 */
	public ProgressBar showProgress(String title,AlertBtn[] alertBtns) {
		
    	ad.show();
    	ad.setCancelable(backCancel);
        // 注意：必须在window.setContentView之前
        Window window = ad.getWindow();

    	window.setContentView(R.layout.alert_cus_progress);

	    TextView tvTitle = (TextView)window.findViewById(R.id.tvTitle);
	    ProgressBar progress=(ProgressBar)window.findViewById(R.id.progress);
        LinearLayout btnLayout=(LinearLayout)window.findViewById(R.id.btnLayout);
                 
    	tvTitle.setTextColor(context.getResources().getColor(R.color.greys15));
                 
        WindowManager.LayoutParams lp = window.getAttributes();
                 
        int width = AndroidSysUtil.getWindowWidth((Activity)context) - 100; 

        if (StringUtil.hasEmpty(title)) {
        	tvTitle.setVisibility(View.GONE);
        } else {
        	// The title is made visible again explicitly, so a title hidden on an earlier call
        	// does not stay hidden.
        	tvTitle.setVisibility(View.VISIBLE);
        	tvTitle.setText(title);
        }

        if (alertBtns != null && alertBtns.length > 0) {
        	String    text;
        	View.OnClickListener clickListener;
        
        	for (int i = 0, len = alertBtns.length; i < len; i++) {
        		text = alertBtns[i].text;
        		clickListener = alertBtns[i].clickListener;
        
                Button button = new Button(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(dp2px(5), 0, 0, 0);
                button.setLayoutParams(params);
                button.setBackgroundResource(R.drawable.btn_black_1);
                button.setText(text);
                button.setTextColor(context.getResources().getColor(R.color.blue1_1));
                button.setTextSize(18);
                button.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
                button.setOnClickListener(clickListener);
                btnLayout.addView(button);
             }
        } else {
        	btnLayout.setVisibility(View.GONE);
        }
                 
        lp.width = width;
        window.setAttributes(lp);
        return progress;
	}
	/**
	 * Returns the dialog's EditText so the caller can read or preset its text.
	 */
	public EditText showEditText(String title,AlertBtn[] alertBtns) {
		
    	ad.show();
    	ad.setCancelable(backCancel);
        // 注意：必须在window.setContentView之前
        Window window = ad.getWindow();

    	window.setContentView(R.layout.alert_cus_edittext);

	    TextView tvTitle = (TextView)window.findViewById(R.id.tvTitle);
	    EditText etEditText=(EditText)window.findViewById(R.id.etEditText);
        LinearLayout btnLayout=(LinearLayout)window.findViewById(R.id.btnLayout);
                 
    	tvTitle.setTextColor(context.getResources().getColor(R.color.greys15));
                 
        WindowManager.LayoutParams lp = window.getAttributes();
                 
        int width = AndroidSysUtil.getWindowWidth((Activity)context) - 100; 

        if (StringUtil.hasEmpty(title)) {
        	tvTitle.setVisibility(View.GONE);
        } else {
        	tvTitle.setVisibility(View.VISIBLE);
        	tvTitle.setText(title);
        }

        if (alertBtns != null && alertBtns.length > 0) {
        	String    text;
        
        	for (int i = 0, len = alertBtns.length; i < len; i++) {
        		text = alertBtns[i].text;
        		// The listener is final so the wrapper below can call it later.
        		final View.OnClickListener clickListener = alertBtns[i].clickListener;
        
                Button button = new Button(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(dp2px(5), 0, 0, 0);
                button.setLayoutParams(params);
                button.setBackgroundResource(R.drawable.btn_black_1);
                button.setText(text);
                button.setTextColor(context.getResources().getColor(R.color.blue1_1));
                button.setTextSize(18);
                button.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
                button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Each button passes the EditText, not the clicked Button, to its
						// listener, so one handler can read the typed text directly.
						clickListener.onClick(etEditText);
					}
				});
                btnLayout.addView(button);
             }
        } else {
        	btnLayout.setVisibility(View.GONE);
        }
                 
        lp.width = width;
        window.setAttributes(lp);
        // An AlertDialog window is created with these flags. Clearing them lets the EditText take
        // focus and open the soft keyboard.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to be shown whenever this window gains focus.
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return etEditText;
	}
    /**
     * Pairs a button caption with the listener AlertCus attaches to it.
     */
    public static class AlertBtn {
        public String text;
        public View.OnClickListener clickListener;

        public AlertBtn(String text, View.OnClickListener clickListener) {
            this.text = text;
            this.clickListener = clickListener;
        }
    }
}

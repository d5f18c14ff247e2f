/*
 * Loading dialog that shows a frame animation and an info line. It cannot be closed by touching
 * outside it. The layout is set in onCreate, which runs on the first show. Both show methods
 * therefore call super.show() before writing the text, since tvInfo does not exist before then.
 */
package com.ry.unionshop.customer.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;

/**
 * 正在加载
 *
 */
public class LoadingProgressDialog extends ProgressDialog{

	private Context mContext;
	private ImageView loadingIv;
	private TextView tvInfo;
	private AnimationDrawable mAnimation;

	
	public LoadingProgressDialog(Context context) {
		super(context);
		this.mContext = context;
        this.setCanceledOnTouchOutside(false);
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
    public void setTvInfo(String info){
    	// Throws NullPointerException if called before the first show, because tvInfo is assigned
    	// in initView.
    	tvInfo.setText(info);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	private void initView() {
		// Replaces ProgressDialog's own layout with the custom one.
		setContentView(R.layout.progress_dialog_loading);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
	}

	private void initData() {
		// 微调动画
		loadingIv.setBackgroundResource(R.anim.progress_dialog_loading);
		mAnimation = (AnimationDrawable) loadingIv.getBackground();
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		loadingIv.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});
	}
    @Override
    public void show() {
        super.show();
        // A plain show clears any text left from an earlier show(String).
        setTvInfo("");
    }

	public void show(String info) {
		super.show();
        setTvInfo(info);
	}
}

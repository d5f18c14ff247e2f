/*
 * Horizontal radio-style group built from caller-supplied views. Only one item is marked selected
 * at a time. initRadioButtons lays the items out at equal widths and wires each one's click to
 * check, which calls sel on the chosen item and nosel on the rest. Every array element must be
 * both a View and a RadioGroupButton.
 */
package com.ry.unionshop.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ry.unionshop.customer.util.AndroidSysUtil;

// 自定义radiogroup
public class RadioGroupSelfLayout extends LinearLayout {
	private Context context;
	private RadioGroupButton[] radioButtons ;
	private OnChangeSelListener onChangeSelListener;
	private int selPosition;
    /**
     * Both constructors store context, which initLayout needs as an Activity.
     */
    public RadioGroupSelfLayout(Context context) {
        super(context);
        initView(context);
    }
    public RadioGroupSelfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
    	this.context=context;
    }
    // 初始化界面
    public void initRadioButtons(RadioGroupButton[] views){
    	// Calling this again replaces the items, because initLayout clears the old children first.
    	this.radioButtons=views;
    	initLayout();
    	initSetListener();
    }
    private void initSetListener(){
    	for(int i=0;i<radioButtons.length;i++){
    		final int position=i;
    		View defVi=(View)radioButtons[i];
          	defVi.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			check(position);
	    		}
	  		});
    	}
    }
    // 初始化布局
    private void initLayout(){
    	this.removeAllViews();
    	if(radioButtons.length>0){
	    	setOrientation(HORIZONTAL);
	    	// 获取屏幕宽度
	    	int width=AndroidSysUtil.getWindowWidth((Activity)context);
	    	// 分配个数
	    	int eve_width=width/radioButtons.length;
	    	for(int i=0;i<radioButtons.length;i++){
	    		View defVi=(View)radioButtons[i];
	    		// addView gives the child LinearLayout params if it had none, which makes the cast
	    		// below valid.
	    		addView(defVi);
	  			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) defVi
	                    .getLayoutParams();
	    		params.width=eve_width;
	            defVi.setLayoutParams(params);
	    	}
    	}
    }
    // change sel
    public void setOnChangeSelListener(OnChangeSelListener onChangeSelListener){
    	this.onChangeSelListener=onChangeSelListener;
    }
    // 选择
	public void check(int position){
		// A position at or past the item count is ignored. Re-checking the current item notifies
		// the listener again.
		if(radioButtons.length>position){
			selPosition=position;
			radioButtons[position].sel();
			if(onChangeSelListener!=null){
				// The listener runs after the new item is marked but before the others are
				// cleared.
				onChangeSelListener.sel(position);
			}
			for(int i=0;i<radioButtons.length;i++){
				if(i!=position){
					radioButtons[i].nosel();
				}
			}
		}
	}
    public interface RadioGroupButton {
    	public void sel();
    	public void nosel();
    }
    
    public interface OnChangeSelListener {
  	  public void sel(int position);
    }
}

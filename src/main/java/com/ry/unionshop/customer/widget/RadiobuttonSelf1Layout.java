/*
 * A selectable row showing an optional head image, a name and a check mark. Rows that are passed
 * the same list behave as a radio group: clicking one checks it and unchecks the others, and
 * isCheck is mirrored by the mark drawable.
 */
package com.ry.unionshop.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;

import java.util.List;

public class RadiobuttonSelf1Layout extends LinearLayout {
	private Context context;
	private ImageView ivHeadImg;
	private TextView tvName;
	private ImageView ivMark;
	
	/**
	 * Sibling rows of one group, normally including this row; set by initData.
	 */
	private List<RadiobuttonSelf1Layout> radios;
	private static final int IMG_SEL=R.drawable.iconfont_sel;
	private static final int IMG_NOSEL=R.drawable.iconfont_nosel;
	private boolean isCheck;
	private static final String TAG="RadiobuttonSelf1Layout";

	public RadiobuttonSelf1Layout(Context context) {
		this(context, null);
		// Only this constructor stores context; the two-argument constructor used when inflating
		// from XML leaves the field null.
		this.context = context;
	}

	public RadiobuttonSelf1Layout(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_radiobutton_self1, this, true);
		ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
		tvName = (TextView) findViewById(R.id.tvName);
		ivMark = (ImageView) findViewById(R.id.ivMark);
		
	}
	
	/**
	 * Clicks do nothing until this runs, since the listener is attached here. The listener uses
	 * the radios argument, not the field. Clicking a row that is already checked changes nothing,
	 * so the user cannot uncheck a row. When radios is null, only the clicked row is checked.
	 */
	public void initData(Integer headImg,String name,boolean isCheck,List<RadiobuttonSelf1Layout> radios){
		setChecked(isCheck);
		tvName.setText(name);
		setHeadImg(headImg);
		this.radios=radios;		
		setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(v instanceof RadiobuttonSelf1Layout){
					RadiobuttonSelf1Layout radioNow=(RadiobuttonSelf1Layout) v;
					if(!radioNow.getChecked()){
						radioNow.setChecked(true);
						if(radios!=null){
							for(RadiobuttonSelf1Layout radioItem:radios){
								// Identity comparison, so the clicked row is skipped even though
								// it is in the list.
								if(radioItem!=radioNow){
									radioItem.setChecked(false);
								}
							}
						}
					}
				}
			}
		});
	}
	
	public void setHeadImg(Integer headImg){
		// A null resource hides the image with GONE, so it takes no space.
		if(headImg==null){
			ivHeadImg.setVisibility(View.GONE);
		}else{
			ivHeadImg.setVisibility(View.VISIBLE);
			ivHeadImg.setBackgroundResource(headImg);
		}
	}
	
	public boolean getIsCheck() {
		return isCheck;
	}
	
	public void setChecked(boolean isCheck){
		this.isCheck=isCheck;
		if(isCheck){
			ivMark.setBackgroundResource(IMG_SEL);
		}else{
			ivMark.setBackgroundResource(IMG_NOSEL);
		}		
	}
	public boolean getChecked(){
		return isCheck;
	}
}

/*
 * A bottom-anchored cart popup for one business lists that business's items, read from the
 * FruitCatDatas singleton and rendered by a CatAdapter that also receives the page's CatLayout.
 * The constructor inflates and sizes the window, dims the activity to 0.8 alpha, binds the views
 * and wires the listeners. The overridden dismiss restores full opacity. Clearing the cart goes
 * through a confirmation dialog and then a Handler message, which rebuilds the list, refreshes the
 * CatLayout and closes the popup. The checkout button only forwards a click to the caller's
 * btnCatRight.
 */
package com.ry.unionshop.customer.popupwindow.fruit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.adapter.fruit.CatAdapter;
import com.ry.unionshop.customer.datas.FruitCatDatas;
import com.ry.unionshop.customer.datas.model.FruitCat;
import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.ui.DialogUtil;
import com.ry.unionshop.customer.widget.fruit.CatLayout;

import java.util.List;

public class FruitCatPonupWin extends PopupWindow {

	String TAG="FruitCatPonupWin";
	private Activity context;
	private View parentview,mainview;
	private CatLayout catLayout;
	private Integer businessId;
	private Button btnCatRight;
	private ListView lvShopCats;
	private ImageButton ibClose,ibJies;
	private TextView btnClear;


	public PopupWindow popupWindow=this;

	/**
	 * The four setup calls must run in this order: initWin creates mainview, which findViewsById
	 * searches; initView needs lvShopCats; and setListener needs every bound view.
	 */
	public FruitCatPonupWin(Activity context, View parentview, Integer businessId, CatLayout catLayout, Button btnCatRight) {
		this.parentview = parentview;
		this.context = context;
		this.businessId = businessId;
		this.catLayout = catLayout;
		this.btnCatRight = btnCatRight;

		initWin();
		findViewsById();
		initView();
		setListener();

	}

	private void initWin() {
		mainview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_fruit_cat, null);

		// 设置弹出窗体的View
		this.setContentView(mainview);
		// The width is the default display's full width in pixels, and the height wraps the
		// inflated content, so the panel spans the screen and grows with the list.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.shopCatAnim);
		// Dimming happens once, when the popup is constructed rather than each time it is shown;
		// the overridden dismiss below undoes it.
		AndroidSysUtil.backgroundAlpha(context,0.8f);

	}

	private void findViewsById() {
		this.lvShopCats = (ListView) mainview.findViewById(R.id.lvShopCats);
		this.ibClose = (ImageButton) mainview.findViewById(R.id.ibClose);
		this.ibJies = (ImageButton) mainview.findViewById(R.id.ibJies);
		this.btnClear = (TextView) mainview.findViewById(R.id.btnClear);

	}

	private void initView() {
		List<FruitCat> fruitCats= FruitCatDatas.getInstance().selDatas(businessId);
		CatAdapter adapter=new CatAdapter(context,fruitCats,businessId,catLayout);
		lvShopCats.setAdapter(adapter);
	}



	@Override
	public void dismiss() {
		super.dismiss();
		// Every dismissal path calls this override, including the handler and the touch listener,
		// so each one restores the activity to full opacity.
		AndroidSysUtil.backgroundAlpha(context,1f);
	}

	private void setListener(){
		// 点击内容区域上方时关闭
		mainview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout is measured in mainview's coordinates, the same space as
				// event.getY(). For example, with a top of 300, a finger lifted at y = 120 falls
				// on the empty strip above the panel and closes the popup.
				int height = mainview.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on mainview, whether or not it closes the
				// popup.
				return true;
			}
		});

		//关闭
		this.ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

		//结算
		this.ibJies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is forwarded only while btnCatRight is visible, so checkout is
                // unavailable whenever the caller has hidden that button.
                if(btnCatRight.getVisibility()==View.VISIBLE){
                    btnCatRight.performClick();
                }
            }
        });

		//清空
		this.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.confirmDialog(context, "提示", "确定清空购物车么", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FruitCatDatas.getInstance().clearDatas(businessId);
                        // After clearing, the list is read back so the adapter is rebuilt from the
                        // store's current contents, and it is passed as the message object under
                        // code 1.
                        List<FruitCat> fruitCats = FruitCatDatas.getInstance().selDatas(businessId);
                        handler.sendMessage(handler.obtainMessage(1, fruitCats));
                    }
                });
            }
        });

	}




	public void show() {

		// Calling show toggles the popup: it opens anchored to the bottom centre of parentview, or
		// closes if it is already open.
		if(!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else{
			popupWindow.dismiss();
		}
	}


	/**
	 * Only message code 1 is handled. It swaps in a fresh CatAdapter over the list carried in
	 * msg.obj, asks catLayout to reload the same business, and then closes the popup.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					CatAdapter adapter=new CatAdapter(context,(List<FruitCat>)msg.obj,businessId,catLayout);
					lvShopCats.setAdapter(adapter);
					catLayout.refreshData(businessId);
					popupWindow.dismiss();
					break;
			}
		}

	};

}

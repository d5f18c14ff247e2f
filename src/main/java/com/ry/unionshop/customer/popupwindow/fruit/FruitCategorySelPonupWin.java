/*
 * A drop-down grid of category radio buttons lets the user pick one fruit category of the current
 * shop, which is read from the static FruitActivity.nowShopInfo. Each call to show stores the
 * preselected category and the callback, then rebuilds the grid with a leading "全部" entry (id -1)
 * followed by the shop's other categories, four to a row. The buttons are not in a RadioGroup, so
 * exclusivity is kept by hand: each FruitCategory keeps a reference to its button, and a checked
 * button's listener walks nowCategories to uncheck the rest, records the selection, reports it
 * through OnSelFruitCategory and closes the window.
 */
package com.ry.unionshop.customer.popupwindow.fruit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ry.unionshop.customer.activity.FruitActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.datas.model.FruitCategory;
import com.ry.unionshop.customer.util.AndroidSysUtil;

import java.util.ArrayList;
import java.util.List;

public class FruitCategorySelPonupWin extends PopupWindow {

	String TAG = "FruitCatPonupWin";
	private Activity context;
	private View parentview, mainview;


	private GridLayout gridType;

	public PopupWindow popupWindow = this;

	public OnSelFruitCategory onSelCategory_;


	/**
	 * Holds the entries currently shown, in grid order. The check listeners read it to find every
	 * sibling button.
	 */
	List<FruitCategory> nowCategories = new ArrayList<>();

	/**
	 * The current selection, compared by caid. When it is null, showTypeView selects the first
	 * entry.
	 */
	private FruitCategory selCategory_=null;


	public FruitCategorySelPonupWin(Activity context, View parentview) {
		this.parentview = parentview;
		this.context = context;


		initWin();
		findViewsById();
	}

	private void initWin() {
		mainview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_fruit_categorysel, null);

		// 设置弹出窗体的View
		this.setContentView(mainview);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.shopCatAnim);
		this.setBackgroundDrawable(new BitmapDrawable());

	}

	private void findViewsById() {
		this.gridType = (GridLayout) mainview.findViewById(R.id.gridType);


	}

	private void initView() {

		showTypeView();

	}


	private void showTypeView() {
		// The grid and the list are emptied on every rebuild, because show calls initView each
		// time it opens.
		this.gridType.removeAllViewsInLayout();
		nowCategories.clear();
		List<FruitCategory> fruitCategories = FruitActivity.nowShopInfo.getOtherCategorys();
		// When the shop has no category list, the grid stays empty, with not even the "全部" entry.
		if (fruitCategories != null) {
			nowCategories.add(new FruitCategory(-1, "全部", -1));
			nowCategories.addAll(fruitCategories);
			int i = 0;
			int sysWidth = AndroidSysUtil.getWindowWidth(context);
			for (FruitCategory item : nowCategories) {
				String name = item.getCaname();
				int caid = item.getCaid();
				RadioButton radioButton = new RadioButton(context);
				radioButton.setText(name);
				radioButton.setSingleLine(true);
				final Resources resources = context.getResources();
				// Cells fill row by row, four columns wide. For example, entry i = 5 goes to row 5
				// / 4 = 1 and column 5 % 4 = 1.
				GridLayout.Spec rowSpec = GridLayout.spec(i / 4);
				GridLayout.Spec columnSpec = GridLayout.spec(i % 4);
				final Drawable btnDrawable = resources.getDrawable(R.drawable.fruit_quanbu_radiobutton);
				radioButton.setBackground(btnDrawable);
				radioButton.setTextSize(12);
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

				Log.d(TAG, "selCategory_:" + selCategory_);
				// With no preselected category, the first entry, which is always "全部" here,
				// becomes the selection. The caid check below then matches it again.
				if (selCategory_ == null) {
					selCategory_ = item;
					radioButton.setChecked(true);
					radioButton.setTextColor(resources.getColor(R.color.white));
				}

				if (selCategory_ != null && selCategory_.getCaid()==caid) {
					radioButton.setChecked(true);
					radioButton.setTextColor(resources.getColor(R.color.white));
				}

				GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
				gridType.addView(radioButton, params);
				GridLayout.LayoutParams linearParams = (GridLayout.LayoutParams) radioButton.getLayoutParams();
				// Each cell is a quarter of the window width less 25 px, with 20 px margins on the
				// left, top and bottom. On a 1080 px wide window, for example, each button is 1080
				// / 4 - 25 = 245 px wide.
				linearParams.width = sysWidth / 4 - 25;
				linearParams.setMargins(20, 20, 0, 20);
				radioButton.setLayoutParams(linearParams);
				// Storing the button on its category lets the listener reach every sibling button
				// through nowCategories.
				item.setButton(radioButton);
				radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unchecking the siblings fires their listeners with isChecked false, and
						// those calls are ignored here. Only the newly checked button drives the
						// update.
						if (isChecked) {
							boolean hasChange=false;
							for (FruitCategory item2 : nowCategories) {
								RadioButton item2RadioBtn = (RadioButton) item2.getButton();
								if (buttonView != item2RadioBtn) {
									item2RadioBtn.setChecked(false);
									item2RadioBtn.setTextColor(resources.getColor(R.color.fruitColor2));
								} else {
									item2RadioBtn.setChecked(true);
									item2RadioBtn.setTextColor(resources.getColor(R.color.white));
									selCategory_ = item2;
									hasChange=true;
								}
							}
							if(hasChange){
								//分类选中
								onSelCategory_.sel(selCategory_);
								dismiss();
							}
						}
					}
				});

				i++;
			}
		}
	}



	/**
	 * The callback receives the chosen category after each user selection, just before the popup
	 * closes.
	 */
	public interface OnSelFruitCategory {
		void sel(FruitCategory category);

	}




	/**
	 * If the popup is already open, this call only closes it; the category and callback arguments
	 * are then ignored and the grid is not rebuilt.
	 */
	public void show(FruitCategory category,OnSelFruitCategory onSelCategory) {

		if (!popupWindow.isShowing()) {
			this.onSelCategory_ = onSelCategory;
			this.selCategory_=category;

			initView();
			// The popup drops below parentview, shifted 49 px to the right, with no vertical
			// offset.
			popupWindow.showAsDropDown(parentview, 49, 0, 0);
		} else {
			popupWindow.dismiss();
		}
	}


}

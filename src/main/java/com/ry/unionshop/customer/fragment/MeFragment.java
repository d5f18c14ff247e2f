/*
 * Shows the customer's "me" screen: avatar, phone number, a money total, four order-status
 * counters, the image-cache size, and links to settings, orders, addresses and about.
 * findViewsById binds the views, and initView needs them, since it resets them to a logged-out
 * look (default avatar, "0元", hidden logout button). setListener wires the clicks. lazyLoad starts
 * a pull-to-refresh fetch that fills the profile and clears the static isLazyLoad flag, so later
 * visits skip the fetch. Changing the avatar runs through chained activity results: gallery or
 * camera, then crop into a file whose path is held in picPath, then upload.
 */
package com.ry.unionshop.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ry.unionshop.customer.activity.AboutActivity;
import com.ry.unionshop.customer.activity.LocationManageActivity;
import com.ry.unionshop.customer.activity.OrderActivity;
import com.ry.unionshop.customer.activity.R;
import com.ry.unionshop.customer.activity.SettingActivity;
import com.ry.unionshop.customer.activity.WelcomeJoinActivity;
import com.ry.unionshop.customer.adapter.SelSimpleAdapter;
import com.ry.unionshop.customer.popupwindow.SelSimplePonupWin;
import com.ry.unionshop.customer.util.FileUtil;
import com.ry.unionshop.customer.util.ImageLoaderUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.SharedPreferencesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.callback.UploadImgCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.CircularImage;
import com.ry.unionshop.customer.widget.LazyFragment;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;
import com.ry.unionshop.customer.widget.me.OrderTypeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFragment extends LazyFragment {

    private static String TAG = MeFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and can be reset from outside the fragment on
     * logout. A newly set up view sets it again, since it shows no profile yet.
     */
    public static boolean isLazyLoad = true;

    SwipeRefreshLayout swipeRefresh;
    TextView tvUserinfo1;
    FrameLayout layoutAllOrder, layoutSetManage, layoutAbout;
    CircularImage ivHeadImg;
    Button btnLoginout;
    TextView tvMoneyLj, tvCacheSize;
    FrameLayout layoutCache;
    FrameLayout layoutSetLocation;
    LinearLayout orderTypeLayout;
    /**
     * Holds the four counters in the order initOrderType adds them (to pay, to receive, to review,
     * refund/after-sale). onRefresh indexes them 0 to 3 to match the response keys a to d, so the
     * two must stay in step.
     */
    List<OrderTypeLayout> orderTypeLayouts;
    /**
     * Shared by logout and avatar upload. Each request replaces it, so a callback dismisses
     * whichever dialog was created last.
     */
    LoadingProgressDialog dialog;

    private Activity context;
    private Bitmap bitmap;
    int defHead = R.drawable.head_img_def;
    /* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /* 用来标识请求裁剪图片后的activity */
    private static final int PHOTO_REQUEST_CUT = 3;

    /**
     * The camera writes to this name under the external storage root, and the camera result branch
     * rebuilds the same path, so both must use this constant.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set only when a camera result arrives. It is deleted once the crop succeeds, because the
     * cropped copy lives at picPath instead.
     */
    private File tempFile;
    /**
     * Set by _wrapImageOutput just before the crop activity starts, and read when its result comes
     * back, to choose the file to upload.
     */
    private String picPath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so the OrderResult events stop once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewsById() {
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        tvUserinfo1 = (TextView) getView().findViewById(R.id.tvUserinfo1);
        layoutSetManage = (FrameLayout) getView().findViewById(R.id.layoutSetManage);
        layoutSetLocation = (FrameLayout) getView().findViewById(R.id.layoutSetLocation);
        layoutAbout = (FrameLayout) getView().findViewById(R.id.layoutAbout);
        ivHeadImg = (CircularImage) getView().findViewById(R.id.ivHeadImg);
        layoutAllOrder = (FrameLayout) getView().findViewById(R.id.layoutAllOrder);
        tvMoneyLj = (TextView) getView().findViewById(R.id.tvMoneyLj);
        btnLoginout = (Button) getView().findViewById(R.id.btnLoginout);
        tvCacheSize = (TextView) getView().findViewById(R.id.tvCacheSize);
        layoutCache = (FrameLayout) getView().findViewById(R.id.layoutCache);
        orderTypeLayout = (LinearLayout) getView().findViewById(R.id.orderTypeLayout);
    }

    @Override
    protected void initView() {
        context = getActivity();
        isLazyLoad = true;
        // Logged-out defaults. The logout button only becomes visible after a profile fetch
        // succeeds.
        ivHeadImg.setImageResource(defHead);
        btnLoginout.setVisibility(View.GONE);
        tvMoneyLj.setText("0元");
        //给SwipeRefreshLayout设置刷新颜色，可以设置多个
        swipeRefresh.setColorSchemeResources(R.color.yellor1);
        //设置刷新的开始和结束位置，这样设置刷新的图标会有一个放大的动画，如果不想要这个效果可以setProgressViewOffset(false, 0, 50);
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        // The same listener is invoked directly by autoRefresh, so a pull and a programmatic
        // refresh run one code path.
        swipeRefresh.setOnRefreshListener(refreshListener);

        initOrderType();
    }


    /**
     * Builds four counter views that share one LayoutParams (15dp left and right margins, 2dp top
     * and bottom). Each click opens OrderActivity with INTENT_ORDERTYPE equal to that counter's
     * position, from 0 to 3. removeAllViewsInLayout and the new list come first, so that a
     * repeated view setup doesn't leave stale children next to a fresh list.
     */
    private void initOrderType() {
        orderTypeLayout.removeAllViewsInLayout();
        orderTypeLayouts = new ArrayList<OrderTypeLayout>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp2px(15), dp2px(2), dp2px(15), dp2px(2));
        OrderTypeLayout orderType = new OrderTypeLayout(context);
        // Each counter starts at 0 until onRefresh supplies real numbers.
        orderType.initView(R.drawable.main_me_1, "待付款", 0);
        orderType.setLayoutParams(layoutParams);
        orderTypeLayout.addView(orderType, layoutParams);
        orderTypeLayouts.add(orderType);
        orderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra(OrderActivity.INTENT_ORDERTYPE, 0);
                startActivity(intent);
            }
        });

        orderType = new OrderTypeLayout(context);
        orderType.initView(R.drawable.main_me_2, "待收货", 0);
        orderType.setLayoutParams(layoutParams);
        // No params are passed here, but setLayoutParams on the line above already gave this child
        // the shared margins.
        orderTypeLayout.addView(orderType);
        orderTypeLayouts.add(orderType);
        orderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra(OrderActivity.INTENT_ORDERTYPE, 1);
                startActivity(intent);
            }
        });

        orderType = new OrderTypeLayout(context);
        orderType.initView(R.drawable.main_me_3, "待评价", 0);
        orderType.setLayoutParams(layoutParams);
        orderTypeLayout.addView(orderType);
        orderTypeLayouts.add(orderType);
        orderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra(OrderActivity.INTENT_ORDERTYPE, 2);
                startActivity(intent);
            }
        });

        orderType = new OrderTypeLayout(context);
        orderType.initView(R.drawable.main_me_4, "退款/售后", 0);
        orderType.setLayoutParams(layoutParams);
        orderTypeLayout.addView(orderType);
        orderTypeLayouts.add(orderType);
        orderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                intent.putExtra(OrderActivity.INTENT_ORDERTYPE, 3);
                startActivity(intent);
            }
        });

    }

    /**
     * greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the UI
     * thread. It refreshes regardless of isLazyLoad, so order changes made in OrderActivity show
     * up at once.
     */
    public void onEventMainThread(OrderActivity.OrderResult orderResult) {
        autoRefresh();
    }

    /**
     * 刷新监听。
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Fetches the profile. The response map carries "data" (avatar URL header_img_min and
            // money total sumquling) and the top-level counts a to d. The phone number comes from
            // the stored login info, not from this response.
            OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_cusinfo_selMeInfo"),
                    new JsonCallback(new MapParser(), context) {
                        @Override
                        public void onSuccess(Object o) {
                            Map<String, Object> memory = (Map<String, Object>) o;
                            Map<String, Object> data = (Map<String, Object>) memory.get("data");
                            String header_img_min = StringUtil.toText(data.get("header_img_min"));
                            // Both placeholder and error images are the default avatar, so a blank
                            // or failing URL falls back to it.
                            ImageLoaderUtil.load(context, header_img_min, ivHeadImg, R.drawable.head_img_def, R.drawable.head_img_def);
                            Map<String, Object> loginInfo = SharedPreferencesUtil.getMap(context, SharedPreferencesUtil.LOGIN_INFO);
                            tvUserinfo1.setText(loginInfo.get(SharedPreferencesUtil.LOGIN_INFO_PHONE).toString());
                            tvMoneyLj.setText(StringUtil.toMoney(data.get("sumquling")) + "元");
                            btnLoginout.setVisibility(View.VISIBLE);
                            // -1 is the fallback given to toInt when a count is missing or not
                            // numeric.
                            orderTypeLayouts.get(0).setNumb(StringUtil.toInt(memory.get("a"), -1));
                            orderTypeLayouts.get(1).setNumb(StringUtil.toInt(memory.get("b"), -1));
                            orderTypeLayouts.get(2).setNumb(StringUtil.toInt(memory.get("c"), -1));
                            orderTypeLayouts.get(3).setNumb(StringUtil.toInt(memory.get("d"), -1));
                            swipeRefresh.setRefreshing(false);
                            // Marks the profile as loaded, so lazyLoad won't fetch again until
                            // something sets the flag back to true.
                            isLazyLoad = false;
                        }

                        @Override
                        public void onOver() {
                            // Only the spinner is stopped here and isLazyLoad is left alone, so
                            // unless onSuccess ran, the next lazyLoad fetches again.
                            swipeRefresh.setRefreshing(false);
                        }
                    });
        }
    };

    /**
     * Converts dp to pixels with the screen density. For example, at density 2.0, dp2px(15)
     * returns 30. It reads context, so it works only after initView has set it.
     */
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Setting refreshing programmatically does not fire the listener, so onRefresh is called by
     * hand. Posting to the view defers both until the view's message queue runs, so the spinner
     * shows on an attached layout.
     */
    private void autoRefresh() {
        // 主动刷新
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }


    /**
     * Kept in a field so the item listeners built with it can dismiss it before launching the
     * gallery or the camera.
     */
    SelSimplePonupWin selSimplePonupWin = null;

    /**
     * The picked image's Uri comes back in onActivityResult under PHOTO_REQUEST_GALLERY and goes
     * straight to crop.
     */
    public void gallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * With external storage mounted, the full-size photo goes to PHOTO_FILE_NAME at the storage
     * root. Without it, no output is set, and the result branch then shows the no-card toast
     * instead of cropping.
     */
    public void camera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch does not check resultCode. A null data intent is the only thing that stops
        // crop here.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // 从相机返回的数据
            if (hasSdcard()) {
                // The path is rebuilt from the constant, because the camera was told where to
                // write and returns no Uri of its own.
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                ToastUtil.showDef(context, "未找到存储卡，无法存储照片！");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {
            // 从剪切图片返回的数据
            try {
                // 将临时文件删除
                if(tempFile!=null) {
                    // The camera original is no longer needed once the cropped copy exists. After
                    // a gallery pick, tempFile still holds the last camera path, if any.
                    tempFile.delete();
                }
                dialog = new LoadingProgressDialog(context);
                dialog.show();
                Map<String, Object> params = new HashMap<String, Object>();
                List<String> bitmaps = new ArrayList<String>();
                // picPath is the file the crop activity wrote into, via the EXTRA_OUTPUT set in
                // _wrapImageOutput.
                bitmaps.add(picPath);
                // Uploads with no extra form fields. On success the server's "imgurl" replaces the
                // avatar without a full profile refresh.
                OkhttpUtil.getInstance(context).getJsonEnqueueUploadImg(PropertiesUtil.getInstance(context).getUrl("url_cusinfo_uploadHead"),
                        params, bitmaps, new UploadImgCallback(new MapParser(), context) {
                            @Override
                            public void onSuccess(Object o) {
                                dialog.dismiss();
                                Map<String,Object> memory = (Map<String, Object>) o;
                                ImageLoaderUtil.load(context, StringUtil.toText(memory.get("imgurl")), ivHeadImg, R.drawable.head_img_def, R.drawable.head_img_def);
                            }
                            @Override
                            public void onOver() {
                                dialog.dismiss();
                            }
                        });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

  /*
     * 剪切图片
     */

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop activity for a square JPEG. Its side is read from the properties
        // key headImg_widthAndHeight, and 120 is the fallback, giving a 120x120 output when the
        // key is absent or not numeric.
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int widthAndHeight = StringUtil.toInt(PropertiesUtil.getInstance(context).get("headImg_widthAndHeight"),120);
        intent.putExtra("outputX", widthAndHeight);
        intent.putExtra("outputY", widthAndHeight);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false, no bitmap comes back in the result intent. The image is written
        // to the EXTRA_OUTPUT file instead, which is why _wrapImageOutput must run before the
        // activity starts.
        intent.putExtra("return-data", false);
        _wrapImageOutput(intent);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);


    }

    /**
     * Points the crop output at <external cache>/unionshop/<current millis>.jpg, creating the
     * folder if needed, and records that path in picPath. The timestamp name gives each crop a
     * fresh file instead of overwriting the previous one.
     */
    private void _wrapImageOutput(Intent intent){
        File externalDataDir = context.getExternalCacheDir();
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "unionshop");
        cameraDataDir.mkdirs();
        String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +  System.currentTimeMillis()+".jpg";
        picPath = mCameraFilePath;

        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
    }

    /**
     * True only for the MEDIA_MOUNTED state, so storage mounted read-only counts as unavailable.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setListener() {
        // Logout, after the server call succeeds: clears the stored login info and resets this
        // fragment's and ShopsFragment's isLazyLoad, so both fetch again after the next login. It
        // then finishes the host activity and opens WelcomeJoinActivity.
        btnLoginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new LoadingProgressDialog(context);
                dialog.show();
                OkhttpUtil.getInstance(context).getJsonEnqueue(PropertiesUtil.getInstance(context).getUrl("url_common_loginout"),
                        new JsonCallback(new MapParser(), context) {
                            @Override
                            public void onSuccess(Object o) {
                                dialog.dismiss();
                                SharedPreferencesUtil.removeTab(context,SharedPreferencesUtil.LOGIN_INFO);
                                isLazyLoad = true;
                                ShopsFragment.isLazyLoad = true;
                                context.finish();
                                Intent intent = new Intent();
                                intent.setClass(context, WelcomeJoinActivity.class);
                                startActivity(intent);

                            }

                            @Override
                            public void onOver() {
                                dialog.dismiss();
                            }
                        });
            }
        });

        layoutSetManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        // No INTENT_ORDERTYPE extra is sent, unlike the four counters, which each pass a type from
        // 0 to 3.
        layoutAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent);
            }
        });

        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });

        layoutSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationManageActivity.class);
                // Opens the address screen in its INTENT_OPT_MAN mode.
                intent.putExtra(LocationManageActivity.INTENT_OPT,LocationManageActivity.INTENT_OPT_MAN);
                startActivity(intent);

            }
        });

        // Offers two avatar sources in a popup. The first item leads to gallery and the second to
        // camera, and each dismisses the popup first.
        ivHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SelSimpleAdapter.SimpleData> simpleDataList = new ArrayList<SelSimpleAdapter.SimpleData>();
                simpleDataList.add(new SelSimpleAdapter.SimpleData("头像设置-从文件夹中选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selSimplePonupWin.dismiss();
                        gallery(v);
                    }
                }));
                simpleDataList.add(new SelSimpleAdapter.SimpleData("头像设置-拍照设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selSimplePonupWin.dismiss();
                        camera(v);
                    }
                }));

                // Assigned before show(), so by the time an item is clicked the listeners'
                // reference to this field is set.
                selSimplePonupWin = new SelSimplePonupWin(context, ivHeadImg, "请选择需要的操作", simpleDataList);
                selSimplePonupWin.show();

            }
        });

        layoutCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the image-loader cache folder, then recomputes the size, so the label
                // reflects what is left.
                FileUtil.delAllFile(ImageLoaderUtil.getCacheDir(context));
                updateLoadaCacheView();
            }
        });
    }

    /**
     * Sums the image-loader cache folder and shows the formatted size. Any exception is only
     * printed, and the label keeps its previous text.
     */
    private void updateLoadaCacheView() {
        try {
            long size = FileUtil.GetFileSize.getFileSize(ImageLoaderUtil.getCacheDir(context));
            tvCacheSize.setText(FileUtil.GetFileSize.FormetFileSize(size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache size is updated on every call. A profile fetch starts only when the base class
     * allows it and isLazyLoad is still true, and the return value reports whether one started.
     */
    @Override
    protected boolean lazyLoad() {
        updateLoadaCacheView();
        if(super.lazyLoad() && isLazyLoad) {
            autoRefresh();
            return true;
        }
        return false;
    }
}

/*
 * Checks the server for a newer app version and, if one exists, offers to download and install its
 * APK. checkUpdateInfo compares the server's ver_code with the installed version code and shows a
 * notice dialog, or calls the listener's noUpdate. Choosing download opens a progress dialog and
 * starts a background thread that streams the APK to external storage. That thread posts progress,
 * completion and failure to mHandler, which updates the dialog or calls installApk. installApk
 * starts the package installer and then kills the process.
 */
package com.ry.unionshop.customer.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

import com.ry.unionshop.customer.util.AndroidSysUtil;
import com.ry.unionshop.customer.util.PropertiesUtil;
import com.ry.unionshop.customer.util.StringUtil;
import com.ry.unionshop.customer.util.okhttp.OkhttpUtil;
import com.ry.unionshop.customer.util.okhttp.callback.JsonCallback;
import com.ry.unionshop.customer.util.okhttp.parser.impl.MapParser;
import com.ry.unionshop.customer.util.ui.ToastUtil;
import com.ry.unionshop.customer.widget.AlertCus;
import com.ry.unionshop.customer.widget.AlertCus.AlertBtn;
import com.ry.unionshop.customer.widget.LoadingProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UpdateManger {
	private Context mContext;
	private static String TAG = "UpdateManger";
	private ProgressBar mProgress;
	/**
	 * A percentage from 0 to 100, written by the download thread and read by mHandler on
	 * DOWN_UPDATE.
	 */
	private int progress;
	private String updateMsg = "有最新的软件包，请下载！";
	/**
	 * Set in checkUpdateInfo before the user can start the download, and read by the download
	 * thread.
	 */
	private String apkUrl = "";
	/**
	 * The download loop keeps reading while this is false.
	 */
	private boolean interceptFlag = false;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;
	/**
	 * One fixed folder and file name, shared by the download thread that writes the APK and
	 * installApk that opens it.
	 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/updatedemo/";
	private static final String saveFileName = savePath + "zijiapuzi.apk";
	private Thread downLoadThread;
	private AlertCus downloadDialog;
	private OnUpdateLinstener onUpdateLinstener;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				ToastUtil.showDef(mContext, "下载失败，请稍后重试");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public UpdateManger(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		final LoadingProgressDialog dialog = new LoadingProgressDialog(mContext);
		dialog.show();
		OkhttpUtil.getInstance(mContext).getJsonEnqueue(
				PropertiesUtil.getInstance(mContext).getUrl(
						"user_common_versionInfo"),
				new JsonCallback(new MapParser(), mContext) {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object response) {
						dialog.dismiss();
						Map<String, Object> memory = (Map<String, Object>) response;
						// -1 is the fallback, and below it counts as a failed version lookup.
						int verCode = StringUtil.toInt(memory.get("ver_code"),
								-1);
						if (verCode != -1) {
							int ver = AndroidSysUtil.getVerCode(mContext);
							// Example: server code 12 against installed 11 shows the notice; a
							// server code of 11 or lower calls noUpdate if a listener is set.
							if (verCode > ver) {
								apkUrl = StringUtil.toString(memory
										.get("apk_url"));
								showNoticeDialog(
										StringUtil.toString(memory
												.get("ver_content")),
										StringUtil.toString(memory
												.get("ver_remark")),
										StringUtil.toInt(
												memory.get("ver_must"), 0));
							} else if (onUpdateLinstener != null) {
								onUpdateLinstener.noUpdate();
							}
						} else {
							// When the version cannot be read, the only button offered exits the
							// app.
							AlertCus cus = new AlertCus(mContext);
							cus.show("提示", "版本获取失败,请重新下载最新应用 \n www.shop-app.example", null,
									new AlertBtn[] { new AlertBtn("关闭应用",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													System.exit(0);
												}
											}) });
						}
					}

					@Override
					public void onOver() {
						// The request failed, so the loading dialog is closed and the only choice
						// given is to exit the app.
						dialog.dismiss();
						AlertCus cus = new AlertCus(mContext);
						cus.show("提示",
								"服务请求失败,详细信息请访问官方地址\n www.shop-app.example",
								null, new AlertBtn[] { new AlertBtn("关闭应用",
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												System.exit(0);
											}
										}) });
					}
				});

	}

	public void setOnUpdateLinstener(
			OnUpdateLinstener onNoUpdateLinstener) {
		this.onUpdateLinstener = onNoUpdateLinstener;
	}

	/** 提醒更新 */
	private void showNoticeDialog(String content, String remark,
			int must) {
		final AlertCus alertCus = new AlertCus(mContext);
		// btns[0] always starts the download; btns[1] depends on must, and must equal to 1 turns
		// "later" into exit, which forces the update.
		AlertBtn btns[] = new AlertBtn[2];
		if (must != 1) {
			btns[1] = new AlertBtn("下次再说", new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertCus.dismiss();
				}
			});
		} else {
			btns[1] = new AlertBtn("退出", new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			});
		}
		btns[0] = new AlertBtn("立即下载", new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertCus.dismiss();
				showDownloadDialog();
			}
		});
		alertCus.show("有新版本，快快升级！", content, remark, btns);
	}

	/** 更新dialog */
	protected void showDownloadDialog() {
		downloadDialog = new AlertCus(mContext);
		// mProgress must be assigned before the thread starts, because DOWN_UPDATE messages write
		// to it.
		mProgress = downloadDialog.showProgress("新版本下载更新进度", null);
		downloadApk();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream ins = null;
			FileOutputStream outStream = null;
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length, and that value
				// feeds the percentage below.
				int length = conn.getContentLength();
				ins = conn.getInputStream();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(saveFileName);
				outStream = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = ins.read(buf);
					count += numread;
					// Example: 512000 bytes read of 1024000 gives 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream; DOWN_OVER then triggers installApk, and
					// the loop exits before writing.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					outStream.write(buf, 0, numread);
				} while (!interceptFlag);
				outStream.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during connect, read or write ends up here, and mHandler then
				// closes the dialog and shows a toast.
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				try {
					if (outStream != null) outStream.close();
					if (ins != null) ins.close();
				} catch (IOException e) {
				}
			}
		}
	};

	public interface OnUpdateLinstener {
		public void noUpdate();
	}

	protected void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type makes ACTION_VIEW open the system package installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// The process ends right after the installer starts, so the running app does not continue
		// alongside the update.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

}

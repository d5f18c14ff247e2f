// Stand-in for ZXing's camera scanner screen (com.google.zxing.client.android.CaptureActivity).
// There is no camera here: the text the camera would read is typed, and "确定" returns it as
// RESULT_OK with the extra SCAN_RESULT, as the scanner does.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	private EditText etResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText("请输入二维码内容");
		etResult = new EditText(this);
		etResult.setId(android.R.id.edit);
		etResult.setSingleLine(true);
		Button btnOk = new Button(this);
		btnOk.setId(android.R.id.button1);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("SCAN_RESULT", etResult.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(tvTitle);
		layout.addView(etResult);
		layout.addView(btnOk);
		setContentView(layout);
	}
}

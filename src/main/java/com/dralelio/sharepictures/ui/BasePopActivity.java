/*
 * Shows a small input dialog. onCreate binds the views, fills the title and hint from the
 * PopBundle in the intent, then wires the buttons; confirm returns the typed text to the caller.
 * The views are bound first because getBundle writes into them.
 */
package com.dralelio.sharepictures.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.bean.PopBundle;
import com.dralelio.sharepictures.utils.ToastUtil;

public class BasePopActivity extends Activity{

	EditText et_popup_input;
	private TextView tv_center_title;
	private Button ib_group_add_cancel;
	private Button ib_group_add_confirm;
	
	private void setListener(){
		ib_group_add_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BasePopActivity.this.finish();	
			}
		});
		
		ib_group_add_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String groupName = et_popup_input.getText().toString();
				// Empty input is refused here, and names longer than 5 characters, such as a
				// 6-character one, are refused by the next check.
				if(groupName.equals("")){
					Toast.makeText(BasePopActivity.this, "请输入再确认", Toast.LENGTH_SHORT).show();
				}else if(groupName.length() > 5){
					ToastUtil.show(BasePopActivity.this, R.string.group_name_max);

				}
				else{
					Intent i = new Intent();
					i.putExtra("editText", groupName);
					// The caller reads result code 1 with the text under "editText"; cancel
					// finishes without setting a result.
					BasePopActivity.this.setResult(1, i);
					BasePopActivity.this.finish();
				}
			}
		});
	}
	
	private void setView(){
		tv_center_title = (TextView)findViewById(R.id.tv_center_title);
		et_popup_input = (EditText)findViewById(R.id.et_popup_input);
		ib_group_add_cancel = (Button)findViewById(R.id.ib_group_add_cancel);
		ib_group_add_confirm = (Button)findViewById(R.id.ib_group_add_confirm);
	}
	
	private void getBundle(){
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a PopBundle under "popBundle"; a null or empty title or hint
		// leaves the layout's own text.
		PopBundle popBundle = (PopBundle)bundle.getSerializable("popBundle");
		String title = popBundle.getTitleName();
		String hint = popBundle.getHintName();
		if(title != null && !title.isEmpty()){
			tv_center_title.setText(title);
		}
		if(hint != null && !hint.isEmpty()){
			et_popup_input.setHint(hint);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_popup);
		setView();
		getBundle();
		setListener();
	}

	
	
}

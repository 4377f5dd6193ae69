/*
 * Shows one saved delivery address passed in the launching Intent and lets the user edit it,
 * delete it or make it the default. The edit button switches from read-only to editing on its
 * first tap and saves on later taps. The area row opens SelectAreaActivity only while editing, and
 * onActivityResult writes the chosen province, city and area into fields that save_edit later
 * sends. Each server call runs on a worker thread through HttpFactory and posts its result back
 * with runOnUiThread, where a null result means a network failure and a false status means the
 * server refused.
 */
package com.pr.zpzk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pr.zpzk.modle.AddressClass;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressDetailActivity extends BaseActivity{

	/**
	 * Starts at READ_ONLY and the edit button's listener moves it to ON_EDIT. Nothing here moves
	 * it back, so once editing starts, each later tap on that button saves again.
	 */
	private int status = READ_ONLY;
	public static final int TO_SEL_AREA = 1;
	public static final int READ_ONLY = 1;
	public static final int ON_EDIT = 2;
	private EditText name_text,phone_text,detail_text;
	private TextView title;
	/**
	 * Kept apart from address so that a newly picked area can be sent by save_edit before address
	 * itself is updated; p_c_area is their plain concatenation shown in area_text.
	 */
	private String province,city,area,p_c_area;
	private AddressClass address ;
	
	private TextView edit_text,area_text;
	private RelativeLayout delete;
	private LinearLayout default_line;
	
	private ImageView default_icon;
	private TextView default_text;
	
	
	AlertDialog.Builder alert;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_detail_activity);
		mContext=this;
		
		// The launching Intent must carry an AddressClass under the key address, because the lines
		// below read it directly.
		address=(AddressClass)getIntent().getSerializableExtra("address");
		
		province=address.getProvince();
		city=address.getCity();
		area=address.getArea();
		
		p_c_area=province+city+area;
		
		title=(TextView)findViewById(R.id.title);
		delete=(RelativeLayout)findViewById(R.id.delete);
		
		default_line=(LinearLayout)findViewById(R.id.default_line);
		
		default_icon=(ImageView)findViewById(R.id.default_icon);
		default_text=(TextView)findViewById(R.id.default_text);
		// Only the default case changes the icon and label; a non-default address keeps the
		// layout's own appearance.
		if(address.getIs_default()){
			default_icon.setImageResource(R.drawable.check_on_icon);
			default_text.setText("已是默认地址");
		}
		
		name_text=(EditText)findViewById(R.id.name);
		phone_text=(EditText)findViewById(R.id.phone);
		area_text=(TextView)findViewById(R.id.area);
		detail_text=(EditText)findViewById(R.id.detail);
		
		name_text.setText(address.getReceiver());
		phone_text.setText(address.getPhone());
		area_text.setText(p_c_area);
		detail_text.setText(address.getOther());
		
		edit_text=(TextView)findViewById(R.id.edit);
		
		edit_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(status==READ_ONLY){
					status=ON_EDIT;
					edit_text.setText("保存");
					title.setText("修改收货地址");
					
					// The fields become focusable only here, which is what opens them for typing
					// once edit mode starts.
					name_text.setFocusable(true);
					name_text.setFocusableInTouchMode(true);
					phone_text.setFocusable(true);
					phone_text.setFocusableInTouchMode(true);
					detail_text.setFocusable(true);
					detail_text.setFocusableInTouchMode(true);
					
					name_text.requestFocus();
					// Puts the cursor after the existing name, then asks for the soft keyboard on
					// that field.
					name_text.setSelection(name_text.getText().toString().length());
					InputMethodManager inputManager = (InputMethodManager)name_text.getContext()
		                    .getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(name_text,0);
					
				}else if(status==ON_EDIT){
					save_edit();
				}
			}
		});
		area_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on the area row are ignored in read-only mode.
				if(status==ON_EDIT){
					//隐藏键盘
		    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		        	// In edit mode the name field was given focus on entering, so getCurrentFocus
		        	// is expected to return an edit field whose window token closes the keyboard.
		        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		        	
					Intent intent=new Intent(AddressDetailActivity.this,SelectAreaActivity.class);
					startActivityForResult(intent, TO_SEL_AREA);
					
				}
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert=new AlertDialog.Builder(AddressDetailActivity.this);
				alert.setMessage("删除这条收货地址");
				// Only the positive button deletes; the negative handler does nothing, so the
				// dialog simply closes.
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete_address();
					}
				});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				if(alert==null){
					finish();
				}
				alert.show();
			}
		});
		
		default_line.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping an address that is already the default does nothing.
				if(!address.getIs_default()){
					
					// 验证手机号
					Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
					// The phone on screen must be exactly 11 digits, starting with 1 and then a
					// digit from 3 to 8. For example, 13812345678 passes, 12812345678 fails on its
					// second digit, and 1381234567 fails on length.
					Matcher m = p.matcher(phone_text.getText().toString().trim());
					if (!m.find()) {
						Toast.makeText(getApplicationContext(), "手机号输入错误，请确认",Toast.LENGTH_SHORT).show();
					}else{
						set_default();
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Sends the trimmed field values together with the province, city and area fields, which may
	 * have come from onActivityResult. On success it copies receiver, phone and area back into
	 * address. The progress dialog is dismissed and cleared on the UI thread whatever the outcome.
	 */
	public void save_edit(){
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在保存");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final BaseClass base=HttpFactory.getInstance().edit_address(mContext, address.getId(), name_text.getText().toString().trim(), 
						phone_text.getText().toString().trim(), province, city, area, detail_text.getText().toString().trim());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						if(base==null){
							toastMsg(mContext, "网络异常");
						}else{
							if(!base.getStatus()){
								toastMsg(mContext, "设置失败");
							}else{
								toastMsg(mContext, "修改成功");
								address.setReceiver(name_text.getText().toString().trim());
								address.setPhone(phone_text.getText().toString().trim());
								
								address.setProvince(province);
								address.setCity(city);
								address.setArea(area);
							}
						}
						
					}
				});
				
			}
		}).start();
	}
	
	
	/**
	 * Asks the server to make this address the default, with no progress dialog. On success it
	 * marks address and the row as default and then closes the activity.
	 */
	public void set_default(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final BaseClass base=HttpFactory.getInstance().set_default_address(mContext, address.getId());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						
						if(base==null){
							toastMsg(mContext, "网络异常");
						}else{
							if(!base.getStatus()){
								toastMsg(mContext, "设置失败");
							}else{
								toastMsg(mContext, "设置成功");
								address.setIs_default(true);
								default_icon.setImageResource(R.drawable.check_on_icon);
								default_text.setText("已是默认地址");
								finish();
							}
						}
						
					}
				});
				
			}
		}).start();
	}
	
	/**
	 * Runs only after the confirm dialog and closes the activity only on success, so a failure
	 * leaves the screen open.
	 */
	public void delete_address(){
		
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在删除");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final BaseClass base=HttpFactory.getInstance().delete_address(mContext, address.getId());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mpDialog != null) {
							mpDialog.dismiss();
							mpDialog = null;
						}
						
					if(base==null){
						toastMsg(mContext, "网络异常");
					}else{
						if(!base.getStatus()){
							toastMsg(mContext, "删除失败");
						}else{
							toastMsg(mContext, "删除成功");
							finish();
						}
					}
					
					}
				});
				
			}
		}).start();
		
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored, so the previous area stays. The
		// returned extras must hold province, city and area strings, which replace the fields and
		// the label but not address itself until a save succeeds.
		if(requestCode==TO_SEL_AREA&&resultCode==RESULT_OK){
			Bundle bundle=data.getExtras();
			province=bundle.getString("province");
			city=bundle.getString("city");
			area=bundle.getString("area");
			p_c_area=province+city+area;
			area_text.setText(p_c_area);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public void back(View v){
		finish();
	}
	
	
	
	
}

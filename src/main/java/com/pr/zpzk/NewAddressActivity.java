/*
 * Collects and saves a new delivery address. Province, city and area are not typed; they come back
 * from SelectAreaActivity through onActivityResult. The ID card photo comes from
 * CardImageSelectorActivity, which returns a key in its extras and the bitmap through the static
 * ImageHelper.tempImage. Saving reads the text fields and requires name, phone, area and street
 * text. It then validates the phone and the ID number, and createAddress posts everything from a
 * worker thread. On success the screen finishes.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewAddressActivity extends BaseActivity {
	
	/**
	 * These request codes tell onActivityResult which child screen is returning its result.
	 */
	public static final int TO_SEL_AREA = 1;
	private static final int PHOTO_REQUEST = 2;
	
	private EditText name_edit;
	private EditText phone_edit;
	private RelativeLayout area_line;
	private EditText address_edit;
	private EditText id_card_edit;//身份证号码
	private TextView area_text;
	private TextView save_button;
	private RelativeLayout card_img_line;
	private TextView card_image;
	private String name;
	private String phone;
	/**
	 * Set only by the area picker's result, so it stays null until an area has been chosen.
	 */
	private String area;
	private String province;
	private String city;
	private String other;
	private String id_card_num;
	private String p_c_area;
	/**
	 * Stays null if no photo was picked; createAddress passes it as is.
	 */
	private String card_image_key;//身份证图片key
	private ImageView show_card_image;//显示身份证照片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		
		mContext = this;
		
		name_edit = (EditText) this.findViewById(R.id.name);
		phone_edit = (EditText) this.findViewById(R.id.phone);
		area_text = (TextView) this.findViewById(R.id.area);
		address_edit = (EditText) this.findViewById(R.id.address);
		area_line = (RelativeLayout) this.findViewById(R.id.area_line);
		id_card_edit = (EditText) this.findViewById(R.id.id_card);
		card_img_line = (RelativeLayout) this.findViewById(R.id.card_img_line);
		card_image = (TextView) this.findViewById(R.id.card_image);
		card_img_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewAddressActivity.this,CardImageSelectorActivity.class);
				startActivityForResult(intent, PHOTO_REQUEST);
			}
		});
		show_card_image = (ImageView) this.findViewById(R.id.show_card_image);
		
		save_button = (TextView) this.findViewById(R.id.save);
		area_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the soft keyboard before leaving, so it is not left open over the area
				// picker.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken() 
						, InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent(NewAddressActivity.this,SelectAreaActivity.class);
				startActivityForResult(intent, TO_SEL_AREA);
			}
		});
		
		//保存收货地址
		save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				name = name_edit.getText().toString().trim();
				phone = phone_edit.getText().toString().trim();
				other = address_edit.getText().toString().trim();
				id_card_num = id_card_edit.getText().toString().trim();
				// area is the field filled by onActivityResult, so saving is refused until an area
				// is picked. The ID number is not required here; check_id_card_num rejects it if
				// it is empty.
				if(name==null||phone==null||area==null||other==null||"".equals(name)||"".equals(phone)||"".equals(area)||"".equals(other)){
					toastMsg(mContext,"信息不完整");
				} else {
					// The checks run in order and each shows its own toast on failure. The ID
					// number is checked only after the phone passes, and createAddress runs only
					// when both pass.
					if(check_phone(phone)){
						if(check_id_card_num(id_card_num))
						createAddress();
					}
				}
			}
		});
	}
	
	/**
	 * @param id_card_num 身份证号码
	 * @return 
	 */
	private boolean check_id_card_num(String id_card_num) {
		boolean valid;
		// 15 digits: first digit 1-9, seven more digits, a month, a day and three digits. For
		// example, 110105800101123 splits as 11010580, month 01, day 01 and 123.
		Pattern p = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");                   //验证15位身份证号码
		Matcher m = p.matcher(id_card_num);
		// 18 characters: a 6-digit area, 4-digit year not starting with 0, month, day, 3 digits
		// and a check character, a digit or X.
		Pattern p2 = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$");       //验证18位身份证号码
		Matcher m2 = p2.matcher(id_card_num);
		// With ^ and $ anchors, find() must match the whole string, so an empty string fails both
		// patterns and gets the error toast.
		if(m.find()||m2.find()){
			valid = true;
		}else{
			valid = false;
			Toast.makeText(getApplicationContext(), "身份证号码输入错误，请确认", Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	/**
	 * @param phone_num 电话号码
	 * @return
	 */
	public boolean check_phone(String phone_num) {
		boolean valid;
		// 11 digits: a leading 1, a second digit from 3 to 8, then nine digits. So 13000000000
		// passes, while 12000000000 or a 10-digit number fails.
		Pattern p = Pattern.compile("^[1][3-8]\\d{9}$");
		Matcher m = p.matcher(phone_num);
		if(m.find()){
			valid = true;
		}else{
			valid = false;
			Toast.makeText(getApplicationContext(), "手机号输入错误，请确认", Toast.LENGTH_SHORT).show();
		}
		return valid;
		
	}

	/**
	 * 创建地址
	 */
	public void createAddress(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread because it makes a network call. It reads the fields
				// captured at the click and the last area and photo key returned.
				final BaseClass base = HttpFactory.getInstance().create_address(mContext, name, phone, province, city, area, other, id_card_num, card_image_key);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result means no usable response, while getStatus false means the
						// server rejected the address. Only success closes the screen.
						if(base == null) {
							toastMsg(mContext, "网络错误");
						} else {
							if(!base.getStatus()) {
								toastMsg(mContext, "创建失败");
							} else {
								toastMsg(mContext, "创建成功");
								finish();
							}
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TO_SEL_AREA && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			province = bundle.getString("province");
			city = bundle.getString("city");
			area = bundle.getString("area");
			// The text shown is the three parts joined with no separator.
			p_c_area = province + city + area;
			area_text.setText(p_c_area);
		}
		
		if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			card_image_key = bundle.getString("card_image_key");
			// The bitmap is handed over through a static field. Clearing it after reading drops
			// the static reference, so a later pick cannot reuse the old image.
			Bitmap image = ImageHelper.tempImage;
			ImageHelper.tempImage = null;
			show_card_image.setImageBitmap(image);
			card_image.setText("身份证照片：" + "已上传");
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

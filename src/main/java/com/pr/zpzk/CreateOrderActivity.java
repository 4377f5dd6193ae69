/*
 * Shows the price breakdown of a cart handed in by the previous screen, lets the user choose a
 * delivery address, and submits an order. Choosing an address goes through startActivityForResult
 * with SELECT_ADDRESS. onActivityResult stores the returned AddressClass in address and swaps the
 * empty address panel for the filled one. to_pay requires an address that has both an id card
 * number and an id card photo URL before calling create_order. create_order posts the address id
 * and trimmed note on a worker thread, and when an order comes back it opens PayActivity with it.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.modle.AddressClass;
import com.pr.zpzk.modle.CartClass;
import com.pr.zpzk.modle.HaitaoOrderClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

public class CreateOrderActivity extends BaseActivity {

	/**
	 * The caller must supply a serializable CartClass under "cart". onCreate reads its totals
	 * immediately to fill the price labels.
	 */
	private CartClass cart;
	private RelativeLayout not_have_address;
	private LinearLayout have_address;
	private TextView receiver_view, phone_view, address_view, id_card_num_view,
			id_card_image_view;
	private TextView sum_price, quality, fare_price, service_price, total_price;
	private RelativeLayout address_selector; // 点击选择地址

	/**
	 * Matched against requestCode in onActivityResult to recognise the reply from
	 * AddressesActivity.
	 */
	public static final int SELECT_ADDRESS = 1; // 选择收货地址的请求码
	/**
	 * Stays null until an address is picked. to_pay treats null as "no address yet".
	 */
	private AddressClass address; // 用户选中的地址
	private EditText note_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order_activity);
		mContext = this;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// 接收上一个Ativity 传过来的订单数据
		cart = (CartClass) extras.getSerializable("cart");

		// 结算信息
		sum_price = (TextView) findViewById(R.id.sum_price);
		quality = (TextView) findViewById(R.id.quality);
		fare_price = (TextView) findViewById(R.id.fare_price);
		service_price = (TextView) findViewById(R.id.service_price);
		total_price = (TextView) findViewById(R.id.total_price);
		// 正品折扣到手价
		sum_price.setText("正品折扣到手价：￥" + cart.getSum());
		quality.setText("总重量：" + cart.getQuality() + "磅");// 单位磅
		// 运费
		fare_price.setText("海淘运费：￥" + cart.getFare());
		service_price.setText("服务费：￥" + cart.getService_price());
		// 总计
		total_price.setText("总计：￥" + cart.getTotal());

		// 收货地址
		address_selector = (RelativeLayout) findViewById(R.id.address_selector);
		address_selector.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The tap only starts a thread that sleeps 300 ms and then posts back to the UI
				// thread. AddressesActivity therefore opens about 300 ms after the tap.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300); // 短暂延迟后再执行
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 调用 收货地址 Activity 获得用户选择的地址
								Intent intent = new Intent(
										CreateOrderActivity.this,
										AddressesActivity.class);
								intent.putExtra("isSelect", true);
								startActivityForResult(intent, SELECT_ADDRESS);
							}
						});
					}
				}).start();
			}
		});

		note_edit = (EditText) findViewById(R.id.note);

		// 收货地址
		not_have_address = (RelativeLayout) findViewById(R.id.not_have_address);
		have_address = (LinearLayout) findViewById(R.id.have_address);

		receiver_view = (TextView) findViewById(R.id.receiver);
		phone_view = (TextView) findViewById(R.id.phone);
		address_view = (TextView) findViewById(R.id.address);
		id_card_num_view = (TextView) findViewById(R.id.id_card_num);
		id_card_image_view = (TextView) findViewById(R.id.id_card_image);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both values must match. A cancelled pick or any other request code leaves the previous
		// address and panel untouched.
		if (requestCode == SELECT_ADDRESS && resultCode == RESULT_OK) {
			// 用户选择地址成功
			not_have_address.setVisibility(View.GONE);
			have_address.setVisibility(View.VISIBLE);
			// The result intent is expected to carry the chosen AddressClass under "address".
			address = (AddressClass) data.getSerializableExtra("address");
			// 显示
			receiver_view.setText(address.getReceiver());
			phone_view.setText(address.getPhone());
			address_view.setText(address.getAddress());
			// Null and an empty string are both treated as "no id card". In that case the number
			// line is cleared instead of showing a bare label.
			if (address.getId_card() != null && !"".equals(address.getId_card())) {
				id_card_num_view.setText("身份证号码："  + address.getId_card());
			} else {
				id_card_num_view.setText("");
			}
			if (address.getCard_img_url() == null
					|| "".equals(address.getCard_img_url())) {
				id_card_image_view.setText("身份证照片：未上传");
			} else {
				id_card_image_view.setText("身份证照片：已上传");
			}
		}
		// The superclass handler still runs for every result, after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the same 300 ms delay as the address picker. The checks then run on the UI thread,
	 * where address and note_edit are read.
	 */
	public void to_pay(View view) {
		// 用户点击支付
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300); // 短暂延迟后再执行
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 校验 address
						if (address == null) {
							toastMsg(mContext, "请添加收货信息");
						} else if (address.getCard_img_url() == null
								|| "".equals(address.getCard_img_url())
								|| address.getId_card() == null
								|| "".equals(address.getId_card())) {
							toastMsg(mContext, "购买海淘商品必须上传身份证信息");
						} else {
							String address_id = address.getId(); // 地址id
							String note = note_edit.getText().toString().trim();
							create_order(address_id, note);
						}
					}
				});
			}
		}).start();
	}

	
	public void create_order(final String address_id, final String note) {
		// 提交订单 -- 进度框
		if (mpDialog == null) {
			mpDialog = DialogUtil.getProgressDialog(mContext, "正在生成订单。。。");
		}
		// 提交 表单
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HaitaoOrderClass order = HttpFactory.getInstance().create_haitao_order(mContext, address_id, note);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mpDialog is cleared after dismissal so the next create_order call makes
						// a new dialog.
						if (mpDialog != null) { // 关闭进度框
							mpDialog.dismiss();
							mpDialog = null;
						}
						// A null order is the only failure signal here, and the user can simply
						// tap pay again.
						if (order == null) {
							toastMsg(mContext, "创建订单失败，请重试");
						} else {
							// 创建订单成功  -- 跳转 支付Activity
							Intent intent = new Intent(CreateOrderActivity.this, PayActivity.class);
							Bundle extras = new Bundle();
							extras.putSerializable("order", order);
							intent.putExtras(extras);
							startActivity(intent);				
						}
					}
				});
			}
		}).start();
	}
}

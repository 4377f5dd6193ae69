/*
 * Takes a HaitaoOrderClass from the "order" extra, shows its lines and total, and pays it. to_pay
 * calls PayClient.pay directly and treats a null deal number as an unfinished payment. Otherwise
 * it reports the payment on a worker thread and opens the order list with isPayDone set.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.pay.PayClient;
import com.pr.zpzk.adpter.HaitaoOrderDetailAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.HaitaoOrderClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

/**
 * 支付海淘订单：显示订单明细，付款成功后通知服务器并打开订单列表
 */
public class PayActivity extends BaseActivity {
	private HaitaoOrderClass order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		mContext = this;
		// The extra must be present, because this screen has no other source for the order.
		order = (HaitaoOrderClass) getIntent().getExtras().getSerializable("order");
		((ListView) findViewById(R.id.list)).setAdapter(new HaitaoOrderDetailAdapter(mContext, order));
		((TextView) findViewById(R.id.total)).setText("总价：￥" + order.getTotal());
	}

	public void to_pay(View view) {
		final String fee = order.getTotal();
		// Called on the UI thread and returns the deal number before the server is told anything.
		final String deal_no = PayClient.pay(order.getId(), fee);
		// 未付款：订单保持未付款
		if (deal_no == null) {
			toastMsg(mContext, "支付未完成，订单仍未付款");
			return;
		}
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在提交。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The same fee string given to PayClient is sent here, together with the deal type
				// and deal number.
				final BaseClass mClass = HttpFactory.getInstance().pay_done(mContext, order.getId(), fee, PayClient.DEAL_TYPE, deal_no);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						// On a null response the page stays open, and pressing pay again calls
						// PayClient.pay again.
						if (mClass == null) {
							toastMsg(mContext, "与服务器失去连接，请稍后重试");
						} else {
							startActivity(new Intent(PayActivity.this, HaitaoOrderListActivity.class).putExtra("isPayDone", true));
							finish();
						}
					}
				});
			}
		}).start();
	}
}

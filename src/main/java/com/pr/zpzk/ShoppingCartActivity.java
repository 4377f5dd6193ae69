/*
 * Loads the cart on a worker thread into cart and rebuilds the whole list on every load.
 * HaitaoCartAdapter gets this activity so it can call getData after its own edits. Which lines are
 * checked is kept in each product's status, and checkedIds reads it for delete and to decide
 * whether to_order may go on. Delete also reloads through getData, while to_order passes the whole
 * CartClass, checked and unchecked lines alike.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pr.zpzk.adpter.HaitaoCartAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.CartClass;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;

/**
 * 购物车：勾选、增减数量和删除都交给服务器，之后整车重新加载；结算把购物车交给确认订单页
 */
public class ShoppingCartActivity extends BaseActivity {

	ListView mListView;
	TextView total_price, empty;
	CartClass cart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		mContext = this;
		mListView = (ListView) findViewById(R.id.cart_list);
		total_price = (TextView) findViewById(R.id.total_price);
		empty = (TextView) findViewById(R.id.empty);
		// The dialog is opened only here, so later reloads after edits show no progress dialog.
		mpDialog = DialogUtil.getProgressDialog(mContext, "正在加载。。。");
		getData();
	}

	/**
	 * 重新加载购物车，HaitaoCartAdapter 每次改动成功后调用
	 */
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CartClass result = HttpFactory.getInstance()
						.getShoppingCartProducts(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						// A failed reload keeps the previous cart and list on screen.
						if (result == null) {
							toastMsg(mContext, "网络错误");
							return;
						}
						cart = result;
						// A missing or empty product list shows the empty view instead of the
						// list; the total is still set below.
						if (cart.getProducts() == null || cart.getProducts().size() == 0) {
							empty.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							empty.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mListView.setAdapter(new HaitaoCartAdapter(
									ShoppingCartActivity.this, mContext, cart
											.getProducts(), cart.getForeign_shop()));
						}
						total_price.setText("总计：￥" + cart.getTotal());
					}
				});
			}
		}).start();
	}

	/**
	 * 已勾选单品的 cart_id，以逗号分隔
	 */
	private String checkedIds() {
		// For example, checked cart ids 5 and 9 give "5,9" and a single one gives "5". None gives
		// "", which callers treat as nothing selected.
		String ids = "";
		if (cart != null && cart.getProducts() != null) {
			for (HaitaoDanClass product : cart.getProducts()) {
				if (product.getStatus()) {
					ids += ("".equals(ids) ? "" : ",") + product.getCart_id();
				}
			}
		}
		return ids;
	}

	public void delete(View view) {
		final String ids = checkedIds();
		if ("".equals(ids)) {
			toastMsg(mContext, "请先勾选要删除的商品");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BaseClass base = HttpFactory.getInstance().delete_carts(
						mContext, ids);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (base == null) {
							toastMsg(mContext, "网络错误");
						} else {
							// Reloads so the list and total match the server after the deletion.
							getData();
						}
					}
				});
			}
		}).start();
	}

	public void to_order(View view) {
		if ("".equals(checkedIds())) {
			toastMsg(mContext, "请先勾选要结算的商品");
			return;
		}
		Intent intent = new Intent(mContext, CreateOrderActivity.class);
		Bundle bundle = new Bundle();
		// The whole cart is passed on, so the order page gets each line's check flag rather than
		// only the checked ids.
		bundle.putSerializable("cart", cart);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}
}

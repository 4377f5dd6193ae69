/*
 * Shows the detail screen for one product. The screen reads an id from the launching Intent,
 * fetches the product on a background thread and fills the views from the returned DetailClass.
 * init passes the data on to initTag, init_sames and init_relation, which bind the tag grid, the
 * similar-items list and the related-items grid. Clicks on a similar or related item replace id
 * and call getProduct again, so the same screen reloads in place. The like, share, buy, brand and
 * tab methods take the clicked View and read the shared mDetailClass, which holds an empty
 * DetailClass until the first load succeeds.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.adpter.DanPinListAdapter;
import com.pr.zpzk.adpter.DetailTagAdapter;
import com.pr.zpzk.adpter.SameAdapter;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.modle.DetailClass;
import com.pr.zpzk.modle.SameClass;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.EableScrollGrid;
import com.pr.zpzk.view.EableScrollListView;
import com.pr.zpzk.view.ReHeightImageView;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

public class DanDetailActivity extends BaseActivity{
	
  //分享相关类
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);

	ScrollView scro;
	
	String id;
	LinearLayout share_layout;
	
	TextView titleView;
	TextView priceView;
	ReHeightImageView imageView;
	TextView lessView;
	TextView discount_product;
	ImageView likeing;

	/**
	 * Starts as an empty DetailClass so the click methods have an object to read before loading
	 * finishes; getProduct replaces it only with a non-null result.
	 */
	DetailClass mDetailClass = new DetailClass();
	
	TextView brand_name;
	ImageView brand_image;
	RelativeLayout brand;

	GridView tag_list;

	private String from;
	private TextView from_shop;
	private TextView count_comment;
	private TextView brand_discount;
	private LinearLayout comment_layout;
	//单品相关推荐，相关商品
	private View relations_line;
	private FrameLayout sames_frame;
	private FrameLayout relations_frame;
	private TextView sames_text;
	private TextView relations_text;
	private View sames_line;
	private EableScrollListView sames_list;
   private EableScrollGrid relations_list;
   private View same_head;
   
   
   //单品的相关或者类似商品
   List<DanPinClass> relations = new ArrayList<DanPinClass>();
   /**
    * Both lists are replaced by each loaded product's lists before their adapters are set, so the
    * click listeners index into the same data their views show.
    */
   List<SameClass> sames = new ArrayList<SameClass>();

private TextView same_null;
private TextView relations_null;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The analytics event is logged on every creation, before super.onCreate and before the id
		// is checked.
		MobclickAgent.onEvent(getApplicationContext(), "product_detail");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dan_detail);
		mContext = this;
		
		scro = (ScrollView) findViewById(R.id.scro);
		
		share_layout= (LinearLayout) findViewById(R.id.share_layout);
		
		titleView = (TextView) findViewById(R.id.title_text);
		priceView = (TextView) findViewById(R.id.price);
		
		imageView = (ReHeightImageView) findViewById(R.id.imageView);
		lessView = (TextView) findViewById(R.id.lessPrice);
		discount_product = (TextView) findViewById(R.id.discount_product);
		
		likeing = (ImageView) findViewById(R.id.likeing);
		
		
		brand_name = (TextView) findViewById(R.id.brand_name);
		brand_image = (ImageView) findViewById(R.id.brand_image);
		brand = (RelativeLayout) findViewById(R.id.brand);
		
		tag_list = (GridView) findViewById(R.id.tag_list);
		
		from_shop = (TextView) findViewById(R.id.from_shop);
		count_comment = (TextView) findViewById(R.id.count_comment);
		
		brand_discount = (TextView) findViewById(R.id.brand_discount);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		
		
		//底部的相关、相似商品
		sames_frame = (FrameLayout) findViewById(R.id.same_frame);
		sames_text = (TextView) findViewById(R.id.sames_text);
		sames_line = findViewById(R.id.sames_line);
		sames_list = (EableScrollListView) findViewById(R.id.sames_list);
		
		relations_frame = (FrameLayout) findViewById(R.id.relations_frame);
		relations_text = (TextView) findViewById(R.id.relations_text);
		relations_line = findViewById(R.id.relations_line);
		relations_list = (EableScrollGrid) findViewById(R.id.relations_list);
		
		
		same_null = (TextView) findViewById(R.id.sames_null);
		relations_null = (TextView) findViewById(R.id.relations_null);
		// The header is inflated once and added before any adapter is set, because older ListView
		// versions allow addHeaderView only before setAdapter; it then takes position 0 in the
		// similar list.
		same_head = LayoutInflater.from(mContext).inflate(R.layout.same_list_head,null);
		sames_list.addHeaderView(same_head);		
		
		
		
		Bundle mBundle = this.getIntent().getExtras();
		
		// Without an id extra, the screen returns to LoadingActivity with CLEAR_TOP, which removes
		// any activities above an existing LoadingActivity in the task, and then closes itself.
		if(mBundle == null || mBundle.getString("id") == null ){
			startActivity(new Intent(DanDetailActivity.this, LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}else{
			// replaceAll treats " " as a regex matching single spaces, so "12 34" becomes "1234"
			// before it goes into the request path.
			id = mBundle.getString("id").replaceAll(" ", "");
			from = mBundle.getString("from");
			getProduct();
		}
		
	}
	
	
	/**
	 * Fetches off the main thread and applies the result through runOnUiThread. Every later reload
	 * (same or related item click) comes through here and replaces id, and mDetailClass once the
	 * product has loaded; a failed load keeps the product shown.
	 */
	private void getProduct() {
		
		// The dialog is kept in mpDialog so the UI-thread callback can dismiss it and null it,
		// which lets a later reload create a fresh dialog.
		mpDialog = DialogUtil.getProgressDialog(this, "正在加载。。。");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request path is the fixed prefix plus id, for example id 1234 gives
				// "product_detail?id=1234". The network call runs on the worker thread, and the
				// reply is handed to runOnUiThread because views may only be touched there.
				final DetailClass detail = HttpFactory.getInstance().getDanDetail(getApplicationContext(), "product_detail?id="+id);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mpDialog != null){
							mpDialog.dismiss();
							mpDialog = null;
						}
						
						if(detail== null){
							toastMsg(mContext, "网络异常");
						}else{
							mDetailClass = detail;
							System.out.println("5");
							if(mDetailClass == null ){
								startActivity(new Intent(getApplicationContext(), LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								finish();
							}else{
								init();
								// After a reload triggered from the lists at the bottom, this
								// scrolls back to the top so the new product's header is in view.
								scro.scrollTo(0, 0);
							}
						}
					}
				});
			}
		}).start();
		
	}


	/**
	 * Rebinds the views from mDetailClass after every successful load. Most views get their
	 * visibility set in both directions so the previous product's state does not carry over.
	 */
	public void init(){
		share_layout.setClickable(true);
		// had_love is seeded from the server's is_love value so scClick knows whether the next tap
		// removes or adds the like.
		had_love = mDetailClass.isIs_love();
		if(had_love){
			likeing.setImageResource(R.drawable.like_icond);
		}else{
			likeing.setImageResource(R.drawable.like_icon);
		}
		titleView.setText(mDetailClass.getName());
		priceView.setText("￥"+mDetailClass.getPrice());
		
		String fromString = mDetailClass.getFrom();
		String countString = mDetailClass.getCount_comment();
		String brand_discountString = mDetailClass.getBrand_discount();
		String discountString = mDetailClass.getDiscount();
		if(!(brand_discountString == null || ("".equals(brand_discountString)))){
			// Only the first two characters are kept, so "35.6" is shown as "35" in the brand
			// discount label.
			brand_discountString = brand_discountString.substring(0, 2);
		}
		
		brand_discount.setText("折扣力度低于"+brand_discountString+"%的同品牌产品");
		// The brand line is hidden when there is no brand discount or when the product's own
		// discount starts with 8 or 9 or is exactly "10.0". For example "8.5" hides it and "6.5"
		// shows it.
		if(brand_discountString == null || ("".equals(brand_discountString)) || discountString.startsWith("8") || discountString.startsWith("9")
				|| discountString.equals("10.0")){
			brand_discount.setVisibility(View.GONE);
		}else{
			brand_discount.setVisibility(View.VISIBLE);
		}
		from_shop.setText(fromString);
		count_comment.setText(countString);
		// The comment row is hidden for counts beginning with "-" or "0", such as "-1" or "0";
		// "12" shows it.
		if(countString.startsWith("-") || countString.startsWith("0")){
			comment_layout.setVisibility(View.GONE);
		}else{
			comment_layout.setVisibility(View.VISIBLE);
		}
		if(mDetailClass.getShop_name().length() >5){
		}
		// When the old price is null or "0.0", neither lessView nor discount_product is touched,
		// so each keeps its current visibility.
		if(mDetailClass.getOld_price() == null || mDetailClass.getOld_price().equals("0.0")){
			
		}else{
			lessView.setText("原价：￥"+mDetailClass.getOld_price());
			// setFlags replaces the paint's whole flag set with STRIKE_THRU_TEXT_FLAG, which draws
			// the old price with a line through it.
			lessView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if(mDetailClass.getDiscount() != null){
				discount_product.setVisibility(View.VISIBLE);
				lessView.setVisibility(View.VISIBLE);
				discount_product.setText(mDetailClass.getDiscount()+"折");
			}
			// A "10.0" discount means no reduction, so this check runs after the previous branch
			// and hides both the badge and the old price.
			if("10.0".equals(mDetailClass.getDiscount())){
				discount_product.setVisibility(View.GONE);
				lessView.setVisibility(View.GONE);
			}
			
		}
		
		ImageLoader.getInstance().displayImage(mDetailClass.getImage_url(), imageView);
		// The brand row is shown only when a brand with an id is present; to_brand reads the same
		// brand object.
		if(mDetailClass.getBrand() == null || mDetailClass.getBrand().getId() == null){
			brand.setVisibility(View.GONE);
		}else{
			brand.setVisibility(View.VISIBLE);
			brand_name.setText(mDetailClass.getBrand().getName());
			
			ImageLoader.getInstance().displayImage(mDetailClass.getBrand().getImage_url(), brand_image);
		}
		
		// Each of these three calls hides its section on empty data, so the order between them
		// does not matter.
		initTag();
		init_sames();
		init_relation();
	}

	private void initTag() {
		if(mDetailClass == null || mDetailClass.getTags() == null || mDetailClass.getTags().size() == 0){
			tag_list.setVisibility(View.GONE);
		}else{
			tag_list.setVisibility(View.VISIBLE);
			tag_list.setAdapter(new DetailTagAdapter(getApplicationContext(),
					mDetailClass.getTags()));
			tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tag grid has no header, so position indexes getTags directly; the tag's
					// name and url go to DanPinsActivity.
					Bundle mBundle = new Bundle();
					mBundle.putString("name", mDetailClass.getTags().get(position).getName());

					mBundle.putString("url", mDetailClass.getTags().get(position).getUrl());
					startActivity(new Intent(getApplicationContext(),DanPinsActivity.class).putExtras(mBundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}

			});
		}
	}
	
	
	/**
	 * On an empty list the sames_null placeholder is shown in place of the list.
	 */
	private void init_sames(){
		if(mDetailClass.getSame_list() == null || mDetailClass.getSame_list().size() ==0){
			same_null.setVisibility(View.VISIBLE);
			sames_list.setVisibility(View.GONE);
		}else{
			same_null.setVisibility(View.GONE);
			sames_list.setVisibility(View.VISIBLE);
			// sames is assigned before the adapter and listener are set, so
			// OnItemClickListenerAdapter reads exactly the list being displayed.
			sames = mDetailClass.getSame_list();
			sames_list.setAdapter(new SameAdapter(mContext, sames));
			sames_list.setOnItemClickListener(new OnItemClickListenerAdapter());
			
		}
	}

	// 列表第0项是头部视图，商品从第1项开始
	private class OnItemClickListenerAdapter implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// The header tap is ignored. Item positions are shifted by one, so position 3 maps to
			// sames.get(2).
			if(position < 1){
				return;
			}
			// id is replaced before getProduct so the fetch loads the clicked item, and that load
			// rebuilds both bottom sections.
			id = sames.get(position-1).getId();
			MobclickAgent.onEvent(getApplicationContext(), "detail_same_onclick");
			getProduct();
		}
	}

	
	/**
	 * Works like init_sames, except the grid has no header, so a click position maps straight to
	 * relations.get(position).
	 */
	private void init_relation(){
		if(mDetailClass.getRelation_list() == null || mDetailClass.getRelation_list().size() ==0){
			relations_null.setVisibility(View.VISIBLE);
			relations_list.setVisibility(View.GONE);
		}else{
			relations_null.setVisibility(View.GONE);
			relations_list.setVisibility(View.VISIBLE);
			relations = mDetailClass.getRelation_list();
			relations_list.setAdapter(new DanPinListAdapter(getApplicationContext(), relations));
			relations_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(relations == null){
						finish();
					}else{
						id = relations.get(position).getId();
						MobclickAgent.onEvent(getApplicationContext(), "relation_detial_check");
						getProduct();
					}
				}
			});
		}
	}
	
	/**
	 * A user id of 0 means no login, so the login screen opens instead of toggling. The
	 * likeInFlight flag lets only one like request run at a time. It is reset on the UI thread
	 * when the reply arrives.
	 */
	public void scClick(View v){
		if(ZpzkUtil.getUserId(mContext) == 0){
			Intent intent=new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}else {
			if(id == null){
				finish();
			}else{
				if(!likeInFlight){
					likeInFlight = true;
					// had_love decides the direction of the request: true sends delLove and false
					// sends addLove, each on its own worker thread.
					if(had_love){
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								final BaseClass base = HttpFactory.getInstance().delLove(mContext, id);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										likeInFlight = false;
										if(base == null){
											toastMsg(mContext , "无法连接到服务器，请重试");
										}else{
											// Only a true flag flips had_love and the icon. A
											// false flag leaves the like state as it was and shows
											// no message.
											if(base.getFlag()){
												had_love = false;
												likeing.setImageResource(R.drawable.like_icon);
												toastMsg(mContext, "您已取消对该商品的喜欢了");
											}
										} 
									}
								});
							}
						}).start();
					}else{
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								final BaseClass base = HttpFactory.getInstance().addLove(mContext, id);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										likeInFlight = false;
										if(base == null){
											toastMsg(mContext , "无法连接到服务器，请重试");
										}else{
											if(base.getFlag()){
												had_love = true;
												likeing.setImageResource(R.drawable.like_icond);
											} 
											// On the add path the server's notice is shown, and
											// the event is logged, for any reply, whether or not
											// its flag is true.
											toastMsg(mContext, base.getNotice());
											MobclickAgent.onEvent(mContext, "collect_product");
										}
									}
								});
							}
						}).start();
					}
				}
			}
			
		}
	}
	
	/**
	 * Mirrors whether the current product is liked; init sets it from each load and successful
	 * like replies update it.
	 */
	boolean had_love;
	String ptype;
	boolean likeInFlight;

	
	/**
	 * Builds the share content again on every tap from the current product's name, image and link.
	 */
	public void ShareClick(View v){
		System.out.println(mDetailClass.getImage_url());
		String appID = "YOUR_WX_APP_ID";		
        
        String url_share;
        // The share link uses second_url when it is non-empty and otherwise falls back to the
        // product url.
        if(mDetailClass.getSecond_url() != null && !mDetailClass.getSecond_url().equals("")){
        	url_share = mDetailClass.getSecond_url();
        }else{
        	url_share = mDetailClass.getUrl();
        }
		
		// Douban and Renren are taken off the panel, and setPlatforms below fixes which platforms
		// are offered and in what order.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN);
		mController.setShareContent("告诉你一个秘密：我在【正品折扣】上看到【"+mDetailClass.getName()+"】!"+url_share+"\n还有更多心动的超值正品，速度来抢吧！");
		//设置分享图片, 参数2为图片的url地址
		mController.setShareMedia(new UMImage(this,mDetailClass.getImage_url()));
		// 支持微信平台
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID,url_share);
		// Both WeChat handlers get the same app id and target link; their titles are set after
		// setPlatforms, before the panel opens.
		UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID,url_share);
		QZoneSsoHandler.setTargetUrl(url_share);
		
		//腾讯
		mController.getConfig().supportQQPlatform(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY", url_share);
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this,"YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY"));
		
		//腾讯微博分享
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		mController.getConfig().setPlatforms(SHARE_MEDIA.QZONE,SHARE_MEDIA.TENCENT,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.SMS);
		
		
		wxHandler.setWXTitle("來自正品折扣的宝贝");
		circleHandler.setWXTitle("來自正品折扣的宝贝");
		MobclickAgent.onEvent(mContext, "share_product");
		// The panel is opened only after all platform handlers and titles are configured.
		mController.openShare(this, false );
	}
	
	public void back(View v){
		finish();
	}
	
	public void gotoBuy(View v){
		// The event name is from followed by "buy", so from "home" gives "homebuy", and a null
		// from gives "nullbuy" through string concatenation.
		MobclickAgent.onEvent(mContext, from+"buy");
		// Until a product has loaded there is nothing to buy.
		if(mDetailClass.getShop_name() == null)
			return;
		/**
		 * 淘客相关
		 */
		if(mDetailClass.getShop_name().equals("天猫商城") && mDetailClass.getTmall_id() != null) {
			// The Taobao SDK path is taken only for the fixed store name with a tmall id; any
			// other product opens its url in WebViewActivity.
			TaokeParams taokeParams = new TaokeParams();
	    	taokeParams.pid = "YOUR_TAOKE_PID";
	    	TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
	    	// tmall_id is parsed with Long.parseLong, so it must be decimal digits; a non-numeric
	    	// value throws NumberFormatException. The SDK is asked for quantity 1.
	    	TaeSDK.showTaokeItemDetailByItemId(this, 
	    		    new TradeProcessCallback(){
	    		        @Override
	    		        public void onPaySuccess(TradeResult tradeResult){
	    		        	Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
	    		        }
	    		        @Override
	    		        public void onFailure(int errorCode,String errorMessage){
	    		        	// Only the order-query error gets its own message; every other error
	    		        	// code is reported as a cancelled trade.
	    		        	if(errorCode == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code){
	    		                //确认交易订单失败
	    		            	Toast.makeText(mContext, "确认交易订单失败", Toast.LENGTH_SHORT).show();
	    		            } else {
	    		            	Toast.makeText(mContext, "交易取消", Toast.LENGTH_SHORT).show();
	    		            }
	    		            
	    		        }
	    		    }, 
	    		    taeWebViewUiSettings, Long.parseLong(mDetailClass.getTmall_id()), 1, null, taokeParams);
		} else {
			openWebView(mDetailClass.getUrl());
		}
	}
	
	/**
	 * Passes only the url and the product name, while openWebView also forwards a non-empty
	 * second_url.
	 */
	public void openShopWebView(String shop_url){
		Intent intent = new Intent(mContext, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", shop_url);
		bundle.putString("name", mDetailClass.getName());
		intent.putExtras(bundle);
		startActivity(intent);
		
		
	}
	
	public void openWebView(String url){
		Intent intent = new Intent(mContext, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("name", mDetailClass.getName());
		// second_url is added only when it is non-empty, so WebViewActivity finds the key absent
		// otherwise.
		if(mDetailClass.getSecond_url() != null && !mDetailClass.getSecond_url().equals("")){
			bundle.putString("second_url", mDetailClass.getSecond_url());
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void to_brand(View v){
		// Without a brand object, for example before the product loads, the screen returns to
		// LoadingActivity and closes instead of opening the brand page.
		if(mDetailClass != null &&  mDetailClass.getBrand()!=null){
			Bundle mBundle = new Bundle();
			mBundle.putString("name", mDetailClass.getBrand().getName());
			mBundle.putString("brand_id", mDetailClass.getBrand().getId());
			Intent intent = new Intent(mContext, ActivityBrand.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}else{
			startActivity(new Intent(DanDetailActivity.this, LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}
	
	
	/**
	 * The two tabs exclude each other: this one shows its frame, colours its label origionColor
	 * and shows its underline, and to_relation_tab does the reverse.
	 */
	public void to_same_tab(View v){
		sames_frame.setVisibility(View.VISIBLE);
		sames_text.setTextColor(mContext.getResources().getColor(R.color.origionColor));
		sames_line.setVisibility(View.VISIBLE);
		
		relations_frame.setVisibility(View.GONE);
		relations_text.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		relations_line.setVisibility(View.GONE);
		
	}
	
	/**
	 * Mirrors to_same_tab: it shows the related frame and underline and grays out the similar
	 * tab's label.
	 */
	public void to_relation_tab(View v){
		relations_frame.setVisibility(View.VISIBLE);
		relations_text.setTextColor(mContext.getResources().getColor(R.color.origionColor));
		relations_line.setVisibility(View.VISIBLE);
		
		sames_frame.setVisibility(View.GONE);
		sames_text.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		sames_line.setVisibility(View.GONE);
	}
}

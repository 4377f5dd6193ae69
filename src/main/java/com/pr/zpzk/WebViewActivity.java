/*
 * Shows a web page named by the launching intent's extras, with toolbar handlers for back,
 * forward, refresh and close, a collect button that saves the page for a logged-in user, and
 * sharing through the Umeng social service. Server calls in the collect, share and rebate handlers
 * read the URL on the UI thread, run on a new thread, and post their results back with
 * runOnUiThread. leftUrl links OnClickBack to onPageStarted: if a back navigation ends up loading
 * the same URL that was showing when back was pressed, the activity closes.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ZpzkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class WebViewActivity extends BaseActivity {
	private WebView webview;
	ImageButton collectButton;
	String mUrl;
	String mShopId;
	private ProgressBar mBar;
 	String mImageurl;
 	String second_url;//新链接
 	ImageButton share_icon;
 	String name;
    /**
     * One social service instance is shared by share(), which configures it, and onActivityResult,
     * which passes SSO login results to the handlers registered on it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService(
	  	      "com.umeng.share", RequestType.SOCIAL);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(getApplicationContext(), "web_page");
		setContentView(R.layout.activity_web_view);
		init();
	}

	private void init() {
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to load, so the activity closes without setting up any
		// views; onStop and onDestroy then find none.
		if (bundle == null) {
			finish();
		} else {
			this.mUrl = bundle.getString("url");
			this.mShopId = bundle.getString("shop_id");
			this.mImageurl = bundle.getString("image_url");
			this.second_url = bundle.getString("second_url");
			this.name = bundle.getString("name");
			share_icon = ((ImageButton) findViewById(R.id.share_icon));
			// Pages opened with is_shop set get no share button.
			if (bundle.getBoolean("is_shop", false)) {
				share_icon.setVisibility(View.GONE);
			}
			collectButton = (ImageButton) findViewById(R.id.button5);
			mBar = ((ProgressBar) findViewById(R.id.webBar));
			this.webview = ((WebView) findViewById(R.id.webview));
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setLoadsImagesAutomatically(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			webview.setWebViewClient(new MyWebViewClient());
			webview.loadUrl(this.mUrl);
			// 触摸webview的时候隐藏进度条
			webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mBar.setVisibility(View.GONE);
					// Returning false lets the WebView still handle the touch, so scrolling and
					// zooming keep working; the touch only hides the bar.
					return false;
				}
			});
		}
	}

	public void OnClickBack(View view) {
		// The URL on screen before going back is recorded. Example: page A redirects to B. Back
		// from B loads A, A redirects to B, and onPageStarted sees B equal to leftUrl and
		// finishes, so the user is not stuck on B.
		leftUrl = webview.getUrl();
		webview.goBack();
	}

	public void OnClickForward(View view) {
		if (this.webview.canGoForward()) {
			webview.goForward();
		}
	}
	/**
	 * Stays null until the first back press, so before that onPageStarted never matches and never
	 * closes the activity.
	 */
	String leftUrl;
	// 处理重定向 url重复的时候 关闭页面

	public void OnClickRefresh(View view) {
		webview.reload();
	}

	public void onClickCloss(View view) {
		mBar.setVisibility(View.GONE);
		webview.stopLoading();
		finish();
	}

	/**
	 * 收藏当前页面，未登录时跳转到登录页面
	 * 
	 * @param view
	 */

	public void OnClickOpenInBrowser(View view) {
		if (webview.getUrl() != null && !webview.getUrl().equals("")) {
			if (webview.getTitle() != null && !webview.getTitle().equals("")) {
				if (!webview.getTitle().contains("http://")) {

					// A user id of 0 sends the user to the login screen instead of saving.
					if (ZpzkUtil.getUserId(mContext) == 0) {
						startActivity(new Intent(this, LoginActivity.class));
					} else {
						// The button stays disabled until the server reply is handled, so repeated
						// taps cannot send duplicate save requests.
						collectButton.setClickable(false);
						// The name passed in the intent is kept only when shop id is "4";
						// otherwise the page title is saved as the name.
						if (name == null || mShopId == null
								|| !mShopId.equals("4")) {
							name = webview.getTitle();
						}
						// The WebView is read here, on the UI thread; the worker gets only the URL.
						final String url = webview.getUrl();
						new Thread(
								new Runnable() {
									@Override
									public void run() {
										final BaseClass mClass = HttpFactory
												.getInstance()
												.storeUp(
														mContext,
														name,
                                                        mShopId, url);
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// A null result means no reply, shown as a
												// connection error; a false flag means the server
												// already holds this page.
												if (mClass == null) {
													toastMsg(mContext, "与服务器失去连接，请稍后重试");
													collectButton.setClickable(true);
												} else {
													if (mClass.getFlag()) {
														toastMsg(mContext,
																"收藏成功，您可以随时在收藏界面查看该页面");
													} else {
														toastMsg(mContext,
																"您已收藏过该页面");
													}
													collectButton.setClickable(true);

												}

											}
										});

									}

								}).start();
						// The event is logged when the request starts, whatever the server later
						// answers.
						MobclickAgent.onEvent(getApplicationContext(),
								"collect_web");
					}

				}
			}

		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, so navigation stays inside the activity.
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mBar.setVisibility(View.GONE);
			view.getSettings().setJavaScriptEnabled(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webview.requestFocus();
			// Comparing with leftUrl closes the activity when a back navigation reaches the page
			// it started from; history is cleared first.
			if (url.equals(leftUrl)) {

				webview.stopLoading();
				webview.clearFocus();
				webview.clearHistory();
				finish();

			} else {

				mBar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// webview is null when init finished early for lack of extras; mBar is set in the same
		// branch, so this check covers both.
		if (webview != null) {
			mBar.setVisibility(View.GONE);
			webview.stopLoading();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			mBar.setVisibility(View.GONE);
			webview.stopLoading();
		}

	}
	public void reqRebateUrl() {
		// The URL is taken on the UI thread; the worker asks the server for a rebate URL and the
		// UI thread then opens it with a VIEW intent, leaving the app's own WebView.
		final String url = webview.getUrl();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String rebateUrl = HttpFactory.getInstance().getUrlWithRebate(mContext,url, mShopId);
				runOnUiThread(
						new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent();        
							    intent.setAction("android.intent.action.VIEW");    
							    Uri content_url = Uri.parse(rebateUrl);   
							    intent.setData(content_url);  
							    startActivity(intent);
								
							}
						});
			}
		}).start();
		
	}

	/**
	 * 获取分享链接并分享
	 * 
	 * @param view
	 */

	public void ShareClick(View view) {
		Log.d("old_url", String.valueOf(webview.getUrl()));
		if (webview.getUrl() != null && !webview.getUrl().equals("")) {
			if (!(webview.getTitle() == null || webview.getTitle().equals(""))) {
               // Clearing second_url makes the next check true, so each share asks the server to
               // convert the current page URL.
               second_url="";
				if (second_url == null || "".equals(second_url)
						|| second_url.equals("null")) {
					final String url = webview.getUrl();
					new Thread(
							new Runnable() {
								@Override
								public void run() {
									final BaseClass mClass = HttpFactory
											.getInstance().changeurl(mContext, url);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mClass != null
													&& mClass.getUrl() != null) {
												second_url = mClass.getUrl();
											} else {
												// With no converted URL from the server, the URL the
												// activity was opened with is shared instead.
												second_url = mUrl;
											}
											// share() runs only after second_url has been set, on
											// the UI thread.
											share();
										}
									});

								}
							}).start();

				} else {
					share();
				}

			}

		}

	}

	/**
	 * Uses second_url as the target link for the WeChat, WeChat Moments, QQ and QZone handlers and
	 * in the share text, then opens the share panel with the page title and the intent's image.
	 */
	private void share() {
		String appID = "YOUR_WX_APP_ID";// 微信的appID
		// 添加微信平台
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				mContext, appID, second_url);
		// 支持微信朋友圈
		UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(
				mContext, appID, second_url);
		mController.getConfig().supportQQPlatform(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY",
				second_url);
		mController.getConfig().setSsoHandler(
				new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",
						"YOUR_QQ_APP_KEY"));
		QZoneSsoHandler.setTargetUrl(second_url);

		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN);

	     // This list sets which platforms the share panel offers and in what order.
	     mController
	     .getConfig()
	     .setPlatforms(SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.SMS);
	     
		// 设置微信分享标题
		wxHandler.setWXTitle("來自正品折扣的宝贝");
		circleHandler.setWXTitle("來自正品折扣的宝贝");
		wxHandler
				.setListener(new SocializeListeners.OnCustomPlatformClickListener() {

					@Override
					public void onClick(CustomPlatform platform,
							SocializeEntity board, SocializeListeners.SnsPostListener postListener) {

					}
				});
		// 设置分享文字内容
		mController.setShareContent("告诉你一个秘密：我在【正品折扣】上看到【"+webview.getTitle()+"】!"+second_url+"\n还有更多最低折扣的正品活动，速度来抢吧！");
		mController.setShareMedia(new UMImage(mContext,
				mImageurl));
		mController.openShare(this, false);
		MobclickAgent.onEvent(mContext, "share_web");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理SSO授权回调
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Only request codes that belong to a registered SSO handler, such as the QZone one from
		// share(), are passed on.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}

/*
 * Wraps the app's server API: each public method builds a request URL or form body from one of
 * three base paths, sends it through the inherited GET or POST helpers, and turns the JSON reply
 * into model objects with Gson. Most GET calls go through baseRequest, which appends the device
 * id, client type, app version and current user id. The calls that use httpGet directly send only
 * what they build themselves. The two mutable base fields are shared by every call on an instance:
 * reqClientVersion, getTags and getFlArray can repoint both to a backup host, and every later
 * request then uses it. A few helpers read the device's connectivity state instead of calling the
 * server.
 */
package com.pr.zpzk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pr.zpzk.app.MyApplication;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.modle.AddressClass;
import com.pr.zpzk.modle.AppClass;
import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.BrandAlphaListClass;
import com.pr.zpzk.modle.BrandClass;
import com.pr.zpzk.modle.BrandDetailClass;
import com.pr.zpzk.modle.BrandListClass;
import com.pr.zpzk.modle.BrandPartDetailClass;
import com.pr.zpzk.modle.CaptureProductClass;
import com.pr.zpzk.modle.CartClass;
import com.pr.zpzk.modle.CheckFocusClass;
import com.pr.zpzk.modle.CheckTotalClass;
import com.pr.zpzk.modle.CollectClass;
import com.pr.zpzk.modle.DanPinClass;
import com.pr.zpzk.modle.DetailClass;
import com.pr.zpzk.modle.FiltersClass;
import com.pr.zpzk.modle.FirstClass;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.modle.HaitaoOrderClass;
import com.pr.zpzk.modle.Hot_Brands;
import com.pr.zpzk.modle.LoginClass;
import com.pr.zpzk.modle.MyBrands;
import com.pr.zpzk.modle.OrderClass;
import com.pr.zpzk.modle.PriceClass;
import com.pr.zpzk.modle.Product_all;
import com.pr.zpzk.modle.SearchModeClass;
import com.pr.zpzk.modle.SecTagClass;
import com.pr.zpzk.modle.SecTagItemClass;
import com.pr.zpzk.modle.ShopClass;
import com.pr.zpzk.modle.TagClass;
import com.pr.zpzk.modle.UserInfo;
import com.pr.zpzk.modle.updateVersionClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client for the app's back end, built on HttpHelper's httpGet and httpPost. Nearly every
 * method either returns the parsed reply or passes on a null or empty result to its caller.
 */
public class ZPZKHttpHelper extends HttpHelper {

	/**
	 * Base for the client endpoints. It is not final, because the fallback branches in
	 * reqClientVersion, getTags and getFlArray overwrite it with the backup base, and it keeps
	 * that value for the life of the instance.
	 */
	private String HostUrl = host("http://api.deals.example/client/");
	/**
	 * Base for the newer api endpoints, such as capture products, brand details, users and
	 * addresses. It is always switched together with HostUrl, so the two bases never point at
	 * different hosts after a fallback.
	 */
	private String HostUrl2 = host("http://api.deals.example/api/");
	/**
	 * Base for the cart, overseas product and order endpoints. No fallback branch reassigns it, so
	 * a switch to the backup host leaves these calls where they were.
	 */
	private String HostUrl3 = host("http://203.0.113.10:3007/api/");

	/** -Dzpzk.host=http://127.0.0.1:PORT sends every request to the stub backend in stubs/server. */
	private static String host(String url) {
		String stub = System.getProperty("zpzk.host");
		return stub == null ? url : url.replaceFirst("^http://[^/]+", stub);
	}

	/** The Qiniu uploader; with -Dzpzk.host set it uploads to the stub backend. */
	public static UploadManager uploadManager() {
		String stub = System.getProperty("zpzk.host");
		return stub == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[] { stub.replaceFirst("^http://", "") })).build());
	}
	
	

	/**
	 * The Context argument is ignored and the call goes straight to HttpHelper.httpGet, so nothing
	 * is appended to the URL. baseRequest sends its fully decorated URL through this overload.
	 */
	public String httpGet(Context context,String urlStr){
		return super.httpGet(urlStr);
	}
	/** * 获取订单 */
	public List<OrderClass> getOrders(Context mContext) {
		// The trailing question mark makes baseRequest append its parameters without an ampersand,
		// giving order_list?device_id=... with no empty field.
		String urlString = HostUrl+"order_list?";
		String jsonString = baseRequest(mContext, urlString);
		Gson gson = new Gson();
		List<OrderClass> list = gson.fromJson(jsonString,
				new TypeToken<List<OrderClass>>() {
				}.getType());
		return list;
	}

	/** * 获取商城list */
	public List<ShopClass> reqShopList(Context context) {
		// shop=true already opens the query, so baseRequest joins its parameters with an
		// ampersand.
		String urlString = HostUrl+"shop_list?shop=true";
		

		String jsonString = baseRequest(context, urlString);
		Gson gs = new Gson();
		List<ShopClass> shopList = gs.fromJson(jsonString,
				new TypeToken<List<ShopClass>>() {
				}.getType());

		return shopList;
	}

	/** * 从服务器获取活动数据 */
	public List<ActivityClass> getActivityList(Context context, int page,
			String url) {
		// url is a path fragment from the caller. If it ends in a question mark, appending &page
		// gives ?&page, and the next step collapses that to ?page.
		String urlString = HostUrl + url + "&page=" + page
				+ "&is_wf=" + LoginFactory.isWifi;
		
		// This collapse runs before baseRequest so that the logged URL and the sent URL match.
		// baseRequest repeats the same replacement after adding its own fields.
		if(urlString.contains("?&"))
			urlString = urlString.replace("?&", "?");
		String jsonString = baseRequest(context, urlString);

		Gson gson = new Gson();
		List<ActivityClass> list = gson.fromJson(jsonString,
				new TypeToken<List<ActivityClass>>() {
				}.getType());
		return list;
	}
	
	public updateVersionClass reqClientVersion(Context context){
		// The installed versionName is sent as cversion, so the server can compare it with the
		// latest release for android clients.
		String urlString = HostUrl+"client_version?ctype=android"+"&cversion="+getVersionName(context);
		
		String jsonString = baseRequest(context,urlString);
		// 主域名无响应时切换到备用域名重试
		if(jsonString == null){
			// The fallback rewrites both shared base fields, not just the one used here. Every
			// later request from this instance, including those that expect the primary host, now
			// goes to the backup base.
			HostUrl = host("http://api.backup.example/client/");
			HostUrl2 = host("http://api.backup.example/api/");
			// The URL has to be rebuilt from the new HostUrl, because the first one still holds
			// the old base.
			urlString = HostUrl+"client_version?ctype=android"+"&cversion="+getVersionName(context);
			jsonString = baseRequest(context,urlString);
		}
		
		Gson gson = new Gson();
		// If both attempts returned null, Gson's fromJson on a null string yields null, so callers
		// must check the result before using it.
		updateVersionClass uv = gson.fromJson(jsonString, updateVersionClass.class);
		return uv;
	}

	/** * 注册 */
	public BaseClass register(Context context, String name, String pwd) {
		// Registration is a POST with name and pwd form fields. No device or user parameters are
		// added here, unlike the GET paths through baseRequest.
		String urlString = HostUrl+"register";
		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		rawParams.add(new BasicNameValuePair("name", name));
		rawParams.add(new BasicNameValuePair("pwd", pwd));

		String jsonString = httpPost(urlString, rawParams);

		Gson gson = new Gson();
		BaseClass base = gson.fromJson(jsonString, BaseClass.class);

		return base;
	}

	/** * 登录 */
	public LoginClass login(Context context, String name, String pwd) {
		String urlString = HostUrl+"login";
		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		rawParams.add(new BasicNameValuePair("name", name));
		rawParams.add(new BasicNameValuePair("pwd", pwd));
		// Unlike register, login also sends the device id, so the server can bind the session to
		// the device.
		rawParams.add(new BasicNameValuePair("device_id", MyApplication.getIMEI()));
		String jsonString = httpPost(urlString, rawParams);

		Gson gson = new Gson();
		LoginClass loginClass = gson.fromJson(jsonString, LoginClass.class);

		return loginClass;
	}
	
	/**
	 * value is the profile map from the social login SDK. It must contain screen_name, uid and
	 * profile_image_url, because each is read with toString and a missing key would fail. type is
	 * forwarded as wtype to tell the providers apart.
	 */
	public LoginClass snsLogin(Context context,Map<String,Object> value,String type){
		String urlString = HostUrl + "authorize_login";
		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		rawParams.add(new BasicNameValuePair("name", value.get("screen_name").toString()));
		rawParams.add(new BasicNameValuePair("authorize_id", value.get("uid").toString()));
		rawParams.add(new BasicNameValuePair("wtype", type));
		rawParams.add(new BasicNameValuePair("device_id", MyApplication.getIMEI()));
		String jsonString = httpPost(urlString, rawParams);
		LoginClass loginClass = null;
		// An empty JSON array means the server found no account, so null is returned. A null reply
		// is treated the same way.
		if(!"[]".equals(jsonString) && jsonString != null){

			Gson gson = new Gson();
			loginClass = gson.fromJson(jsonString, LoginClass.class);
			// The avatar is taken from the SDK map and not from the server reply, so the returned
			// user always shows the provider's current image.
			loginClass.getWeb_User().setIcon(value.get("profile_image_url").toString());
		}
		return loginClass;
	}

	/** * 收藏 */
	public BaseClass storeUp(Context context, String title, String shop_id,
			String url) {
		String path = HostUrl+"collect_activity";
		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		rawParams.add(new BasicNameValuePair("title", title));
		rawParams.add(new BasicNameValuePair("shop_id", shop_id));
		rawParams.add(new BasicNameValuePair("url", url));
		// The stored user id travels with the device id, so the server can record a collection
		// even when no user is logged in. Which id that produces depends on ZpzkUtil.getUserId.
		rawParams.add(new BasicNameValuePair("web_user_id", String
				.valueOf(ZpzkUtil.getUserId(context))));
		rawParams.add(new BasicNameValuePair("device_id", MyApplication.getIMEI()));

		String jsonString = httpPost(path, rawParams);

		Gson gson = new Gson();
		BaseClass base = gson.fromJson(jsonString, BaseClass.class);

		return base;
	}

	// 把url转换为返利连接

	public String getUrlWithRebate(Context context, String url, String shop_id) {
		// The target URL is percent-encoded with Uri.encode, so its own query characters do not
		// merge into this request's query.
		String urlString = HostUrl + "add_rebate_url?url=" + Uri.encode(url) + "&shop_id="
				+ shop_id;

		String jsonString = baseRequest(context, urlString);
		// A null reply leaves url unchanged, so the caller always gets a usable link back, either
		// the rebated one or the original.
		if (jsonString != null) {
			String rebateUrl = null;
			try {
				JSONObject obj = new JSONObject(jsonString);
				// getString throws JSONException when the url key is missing or the body is not an
				// object. The catch turns that into the same outcome as no reply. For example, a
				// body of {"url":"R"} returns R, while a body of {} returns the caller's original
				// url.
				rebateUrl = obj.getString("url");
			} catch (JSONException e) {
				MyLog.d("ShopsJSONParser", "Json parse error");
				e.printStackTrace();
			}
			if (rebateUrl != null)
				url = rebateUrl;
		}
		return url;
	}

	/** * 获取活动品牌列表 */
	public List<BrandClass> getBrands(Context context, String activity_id) {

		String urlString = HostUrl + "activity_brand_list" + "?activity_id="
				+ activity_id;

		String jsonString = baseRequest(context, urlString);
		Gson gson = new Gson();
		List<BrandClass> list = gson.fromJson(jsonString,
				new TypeToken<List<BrandClass>>() {
				}.getType());
		return list;
	}

	/** * 获取推荐应用列表 */
	public List<AppClass> getRecommendApps(Context mContext) {
		// App recommendations come from HostUrl2, so they follow the same backup switch as
		// HostUrl.
		String urlString = HostUrl2 + "app_list";
		String jsString = baseRequest(mContext, urlString);
		
		// A null reply returns null before Gson runs, so callers can tell a failed request apart
		// from an empty list.
		if(jsString == null)
			return null;
		
		Gson gson = new Gson();
		List<AppClass> list = gson.fromJson(jsString, new TypeToken<List<AppClass>>() {}.getType());
		return list;
	}
	/**
	 * 获取随手拍商品列表
	 * @param mContext
	 * @param page
	 * @return
	 */
	public List<CaptureProductClass> getCaptureProducts(Context mContext,int page){
		// page is appended as given. The method neither checks the range nor converts between
		// zero-based and one-based numbering.
		String urlString = HostUrl2 + "capture_product/list?page="+page;
		String jsString = baseRequest(mContext, urlString);
		if(jsString == null){
			return null;
		}
		
		Gson gson = new Gson();
		List<CaptureProductClass> list = gson.fromJson(jsString, new TypeToken<List<CaptureProductClass>>() {}.getType());
		return list;
	}

	/** * 获取收藏列表 */
	public List<CollectClass> getCollections(Context context) {
		// zpzk=100 opens the query, so baseRequest appends its user fields after an ampersand.
		String urlString = HostUrl+"collection_list" + "?zpzk=100";

		String jsonString = baseRequest(context, urlString);
		Gson gson = new Gson();
		List<CollectClass> list = gson.fromJson(jsonString,
				new TypeToken<List<CollectClass>>() {
				}.getType());
		return list;
	}

	/** * 获取用户信息 */
	public LoginClass getUserInfo(Context context) {
		// The result is parsed into LoginClass, the same type login returns, so the user's counts
		// fill the same object the screens already use for the logged-in user.
		String urlString = HostUrl+"web_user_count_order_and_activity"
				+ "?zpzk=100";

		String jsonString = baseRequest(context, urlString);
		Gson gson = new Gson();
		LoginClass loginClass = gson.fromJson(jsonString, LoginClass.class);
		return loginClass;
	}

	/** * 获取商城或品牌活动list */
	public List<ActivityClass> getMallActivity(Context context,
			String shop_id, String activity_id) {

		// The shop and activity ids go in raw, with no encoding, so both must already be URL-safe.
		String urlString = HostUrl + "shop_activity_list"
				+ "?activity_id=" + activity_id + "&shop_id=" + shop_id +"&is_wf="+LoginFactory.isWifi;

		String jsonString = baseRequest(context, urlString);
		// Both a failed request and an empty JSON array return null, so callers cannot tell "no
		// activities" from "no response".
		if (jsonString == null || "[]".equals(jsonString)) {
			return null;
		}

		Gson gs = new Gson();
		List<ActivityClass> list = gs.fromJson(jsonString,
				new TypeToken<List<ActivityClass>>() {
				}.getType());

		return list;
	}

	/* 活动点击 */
	public void postActivityClick(Context context, String activity_id) {
		String path = HostUrl + "activity_click";

		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		rawParams.add(new BasicNameValuePair("activity_id", activity_id));

		// The parameters go through xmlCreater before the POST, unlike the other POSTs here, which
		// send the pair list directly. The response is discarded, so the click is sent without
		// waiting for or checking a result.
		httpPost(path, xmlCreater(null, rawParams));
	}

	/**
	 * 通过url get数据，附加设备和用户参数
	 * 
	 * @param context
	 * @param urlString
	 *            请求路径
	 * @return 请求服务器返回值
	 */
	public String baseRequest(Context context, String urlString){

		// The separator depends on the URL's current shape. With no question mark, one is added.
		// With a question mark that is not last, an ampersand is added. With a trailing question
		// mark, nothing is added. For example, brand_theme_index becomes
		// brand_theme_index?device_id=..., and shop_list?shop=true becomes
		// shop_list?shop=true&device_id=....
		if (urlString.contains("?")) {
			if (!urlString.endsWith("?")) {
				urlString += "&";
			}
		} else {
			urlString += "?";
		}
		// These four fields are appended to every request that passes through here: device id,
		// client_type=android, the installed versionName and the stored user id. Any changes to
		// the identity sent to the server therefore belong in this one place.
		urlString += "device_id=" + MyApplication.getIMEI() + "&client_type=android&client_version="
					+ getVersionName(context) + "&web_user_id="
					+ ZpzkUtil.getUserId(context);
				
				
		// Callers that build a query like list?&page=1 would otherwise send an empty first field.
		// Replacing every ?& with ? removes it.
		if(urlString.contains("?&"))
			urlString = urlString.replace("?&", "?");
		// The full URL is logged, including the device id and user id.
		Log.d("baseRequest", urlString);
		String jsonString = httpGet(context, urlString);

		return jsonString;
	}

	/**
	 * 获取版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// A null context returns the empty string, so URLs built before a context exists still get
		// a cversion field, just with no value.
		if (context == null) {
			return "";
		} else {
			String app_ver = "";
			PackageManager manager = context.getPackageManager();
			try {
				// Flags of 0 ask for the plain package info, which is enough to read versionName.
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				app_ver = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return app_ver;
		}
	}

	/** * 删除收藏 */
	public BaseClass delCollection(Context context, int id) {
		String urlString = HostUrl+"cancel_collect";
		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		// id is the collection record's id, sent as a decimal string. Like storeUp, the user and
		// device ids go with it.
		rawParams.add(new BasicNameValuePair("id", String.valueOf(id)));
		rawParams.add(new BasicNameValuePair("web_user_id", String
				.valueOf(ZpzkUtil.getUserId(context))));
		rawParams.add(new BasicNameValuePair("device_id", MyApplication.getIMEI()));
		String jsonString = httpPost(urlString, rawParams);
		BaseClass base = new Gson().fromJson(jsonString, BaseClass.class);
		return base;
	}

	/**
	 * 按路径获取商城列表
	 * @param context
	 * @param tag
	 * @return
	 */
	public List<ShopClass> getShopClasses(Context context, String tag) {
		// tag is a full relative path, including any query, chosen by the caller. The request goes
		// through httpGet directly, so no device or user fields are added.
		String urlString = HostUrl + tag;

		String jsonString = httpGet(context, urlString);

		Gson gs = new Gson();
		List<ShopClass> list = gs.fromJson(jsonString,new TypeToken<List<ShopClass>>() {
				}.getType());

		return list;
	}
	
	/**
	 * 获取降价单品列表
	 * @param mContext
	 * @param page
	 * @param tag_id
	 * @return
	 */
	public List<DanPinClass> getDownPriceDanPins(Context mContext,int page,String tag_id){
		String url = HostUrl2 + "product/down_price_list?page="+page;
		// With a null tag_id the request returns price drops across all tags. Otherwise the list
		// is filtered to that tag.
		if(tag_id != null){
			url += "&tag_id="+tag_id;
		}
		
		String json = baseRequest(mContext, url);
		if(json == null){
			return null;
		}
		
		Gson gson = new Gson();
		List<DanPinClass> list = gson.fromJson(json, new TypeToken<List<DanPinClass>>(){}.getType());
		
		return list;
	}

	/**
	 * 获取单品列表
	 * 
	 * @param context
	 * @param page
	 * @param uri
	 * @return
	 */
	public List<DanPinClass> getDanPinClasses(Context context, int page,
			String uri) {
		
		// The collapse runs on the caller's fragment before the page parameter is appended, so a
		// fragment ending in ? followed by &page ends up as ?page after baseRequest runs its own
		// pass.
		if(uri.contains("?&"))
			uri = uri.replace("?&", "?");
		// uri must already open a query, because &page= is appended directly after it.
		String uriString = HostUrl+uri + "&page=" + page+"&is_wf="+LoginFactory.isWifi;

		String jsonString = baseRequest(context, uriString);

		Gson gs = new Gson();
		List<DanPinClass> list = gs.fromJson(jsonString,
				new TypeToken<List<DanPinClass>>() {
				}.getType());

		return list;
	}

	/**
	 * 获取单品相关列表
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public List<DanPinClass> getDanPinClasses(Context context, String id) {
		// Related products are keyed by product_id, and the Wi-Fi flag tells the server which
		// network the client is on.
		String uriString = HostUrl+ "relation_list?product_id="
				+ id +"&is_wf="+LoginFactory.isWifi;

		String jsonString = baseRequest(context, uriString);

		Gson gs = new Gson();
		List<DanPinClass> list = gs.fromJson(jsonString,
				new TypeToken<List<DanPinClass>>() {
				}.getType());

		return list;
	}

	public List<TagClass> getTags(Context context) {

		String uriString = HostUrl+"all_list?";

		String jsString = baseRequest(context, uriString);
		// 主域名无响应时切换到备用域名重试
		if(jsString == null && HostUrl.contains("deals")){
			HostUrl = host("http://api.backup.example/client/");
			HostUrl2 = host("http://api.backup.example/api/");
			uriString = HostUrl+"all_list?";
			jsString = baseRequest(context, uriString);
		}
		Gson gson = new Gson();

		List<TagClass> tagClasses = gson.fromJson(jsString,new TypeToken<List<TagClass>>() {
				}.getType());

		return tagClasses;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when no network is active, and otherwise returns
		// whether the active network reports itself available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 获取筛选标签列表
	 * 
	 * @param context
	 * @return
	 */
	public List<FiltersClass> getFlArray(Context context) {
		String uri = HostUrl+"tag_list?";
		String jsonString = baseRequest(context, uri);
		// 主域名无数据时切换到备用域名重试
		if(("[]".equals(jsonString) || jsonString == null) && HostUrl.contains("deals")){
			HostUrl = host("http://api.backup.example/client/");
			HostUrl2 = host("http://api.backup.example/api/");
			uri = HostUrl+"tag_list?";
			jsonString = baseRequest(context, uri);
		}
		
		List<FiltersClass> filtersClasses;
		try{
			Gson gson = new Gson();
			// Any exception while parsing, such as a non-array body, falls through to the catch.
			filtersClasses = gson.fromJson(jsonString,new TypeToken<List<FiltersClass>>() {}.getType());
		}catch(Exception e){
			e.printStackTrace();
			// The catch switches to the backup host without the deals check, even if HostUrl
			// already points there, and parses again. If the second parse throws, that exception
			// is not caught and reaches the caller.
			HostUrl = host("http://api.backup.example/client/");
			HostUrl2 = host("http://api.backup.example/api/");
			uri = HostUrl+"tag_list?";
			jsonString = baseRequest(context, uri);
			Gson gson = new Gson();
			filtersClasses = gson.fromJson(jsonString,new TypeToken<List<FiltersClass>>() {}.getType());
		}

		return filtersClasses;
	}

	/**
	 * 返回true 为2G网络
	 * 
	 * @return
	 */
	public boolean is2G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the subtype is tested, against EDGE, GPRS and CDMA. A Wi-Fi network whose subtype
		// matched one of these codes would also count.
		if (activeNetInfo != null
				&& (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || activeNetInfo
						.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回true 为移动网络
	 * 
	 * @return
	 */
	public boolean is3G(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true for any mobile connection, whatever its generation. A 2G link is also true
		// here, so is2G must be checked first to tell them apart.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回true 为wifi网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network counts. A device with Wi-Fi in range but connected over mobile
		// data returns false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * url换算
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public BaseClass changeurl(Context context, String url) {
		String url1 = HostUrl + "change_url";
		// A null or blank url leaves the query off, so baseRequest adds the question mark and the
		// server gets no url field.
		if (url != null && !"".equals(url.trim())) {
			url1 = url1 + "?url=" + Uri.encode(url);
		}
		String jsonString = baseRequest(context, url1);
		BaseClass bc = null;
		// An empty array and a null reply both give null, so callers check once for "no
		// conversion".
		if (!"[]".equals(jsonString) && jsonString != null) {
			Gson gson = new Gson();
			bc = gson.fromJson(jsonString, BaseClass.class);
		}
		return bc;
	}
	


	/**
	 * 添加关注
	 * 
	 * @param context
	 * @param shop_id
	 * @return
	 */
	public BaseClass addfocus(Context context, String shop_id) {
		// Focus on a shop is a POST with only shop_id and the user id, with no device id, so it
		// depends on the user id being set.
		String url = HostUrl + "add_focus";
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("shop_id", shop_id));
		nameValuePairList.add(new BasicNameValuePair("web_user_id", String
				.valueOf(ZpzkUtil.getUserId(context))));
		String jsonString = httpPost(url, nameValuePairList);
		Gson gson = new Gson();
		BaseClass baseClass = gson.fromJson(jsonString, BaseClass.class);
		return baseClass;
	}

	/**
	 * 删除关注
	 * 
	 * @param context
	 * @param shop_id
	 * @return
	 */
	public BaseClass delFocus(Context context, String shop_id) {
		String url = HostUrl + "del_focus";
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("shop_id", shop_id));
		nameValuePairList.add(new BasicNameValuePair("web_user_id", String
				.valueOf(ZpzkUtil.getUserId(context))));
		String jsonString = httpPost(url, nameValuePairList);
		Gson gson = new Gson();
		BaseClass baseClass = gson.fromJson(jsonString, BaseClass.class);
		return baseClass;
	}

	/**
	 * 查看已关注的关注列表
	 * 
	 * @param context
	 * @return
	 */
	public List<ActivityClass> getfocus(Context context) {
		// The Wi-Fi flag is read from LoginFactory.isWifi at call time, so a network change only
		// shows up on the next request.
		String urlString = HostUrl+"my_focus_list?is_wf="+LoginFactory.isWifi;

		String jsonString = baseRequest(context, urlString);
		Gson gson = new Gson();
		List<ActivityClass> list = gson.fromJson(jsonString,
				new TypeToken<List<ActivityClass>>() {
				}.getType());
		return list;
	}
	

	/**
	 * 查看商城优惠信息
	 * @param context
	 * @param shop_id
	 * @param page
	 * @return
	 */
public List<ActivityClass> getShopActivity(Context context, String shop_id, int page) {
		
		
	// The request goes through httpGet directly and skips baseRequest, so the server gets only
	// page, is_wf and shop_id, with no device or user id.
	String urlString = HostUrl + "activity_list?page=" + page+"&is_wf="+LoginFactory.isWifi+"&shop_id="+shop_id;
			

			String jsonString = httpGet(context,urlString);
			Gson gson = new Gson();
			List<ActivityClass> list = gson.fromJson(jsonString,
					new TypeToken<List<ActivityClass>>() {
					}.getType());
			return list;
	
}
/**
 *查看单品爱心列表
 */
public List<DanPinClass> getLoveClasses(Context context,  int page) {
	
	
	// The liked-product list is paged like the activity lists. baseRequest supplies the user id
	// that identifies the owner.
	String uriString = HostUrl + "my_love_list?page=" + page+"&is_wf="+LoginFactory.isWifi;

	String jsonString = baseRequest(context, uriString);

	Gson gs = new Gson();
	List<DanPinClass> list = gs.fromJson(jsonString,
			new TypeToken<List<DanPinClass>>() {
			}.getType());

	return list;
}
/**
 * 删除爱心单品
 * @param context
 * @param product_id
 * @return
 */
public BaseClass delLove(Context context,String product_id){
	String urlString = HostUrl+"del_love";
	List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
	// del_love and add_love take the same two fields, product_id and web_user_id, and differ only
	// in the endpoint.
	rawParams.add(new BasicNameValuePair("product_id", product_id));
	rawParams.add(new BasicNameValuePair("web_user_id", String
			.valueOf(ZpzkUtil.getUserId(context))));
	String jsonString = httpPost(urlString, rawParams);
	BaseClass base = new Gson().fromJson(jsonString, BaseClass.class);
	return base;
}
	/**
	 * 添加爱心
	 * @param context
	 * @param product_id
	 * @return
	 */
public BaseClass addLove(Context context,String product_id){
	String uriString = HostUrl+"add_love";
	List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
	rawParams.add(new BasicNameValuePair("product_id", product_id));
	rawParams.add(new BasicNameValuePair("web_user_id", String
			.valueOf(ZpzkUtil.getUserId(context))));

	String jsonString = httpPost(uriString, rawParams);

	Gson gson = new Gson();
	BaseClass bc = gson.fromJson(jsonString, BaseClass.class);

	return bc;
}
/**
 * 是否有爱心
 * @param context
 * @param product_id
 * @return
 */
public BaseClass hadLove(Context context,String product_id){
	// The yes/no answer comes back in a BaseClass. baseRequest adds the user id that the server
	// checks against.
	String jsonString=baseRequest(context, HostUrl+"had_love?product_id="+product_id);
	Gson gson=new Gson();
	BaseClass baseClass=gson.fromJson(jsonString, BaseClass.class);
	return baseClass;
}

/**
 * 是否已关注商城
 * @param context
 * @param shop_id
 * @return
 */
public BaseClass hadfocus(Context context,String shop_id){
	// Same shape as hadLove, but keyed by shop_id against the user's followed shops.
	String jsonString=baseRequest(context, HostUrl+"had_focus?shop_id="+shop_id);
	Gson gson=new Gson();
	BaseClass baseClass=gson.fromJson(jsonString, BaseClass.class);
	return baseClass;
}
public BaseClass addbrand(Context context,String brand_id){
	String urString=HostUrl+"new_subscribe";
	List<NameValuePair> rawParams=new ArrayList<NameValuePair>();
	rawParams.add(new BasicNameValuePair("brand_id", brand_id));
	rawParams.add(new BasicNameValuePair("web_user_id", ZpzkUtil.getUserId(context)+""));
	// Every brand subscription made here sends the fixed discount value 10, and the caller has no
	// way to set a different one.
	rawParams.add(new BasicNameValuePair("discount", "10"));
	String jsonString=httpPost(urString, rawParams);
	Gson gson=new Gson();
	BaseClass baseClass=gson.fromJson(jsonString, BaseClass.class);
	return baseClass;
}

public BaseClass delBrand(Context context,String brand_id){
	// Unsubscribing sends only the brand and user ids, without the discount field that addbrand
	// sends.
	String urString=HostUrl+"cancel_subscribe";
	List<NameValuePair> rawParams=new ArrayList<NameValuePair>();
	rawParams.add(new BasicNameValuePair("brand_id", brand_id));
	rawParams.add(new BasicNameValuePair("web_user_id", ZpzkUtil.getUserId(context)+""));
	String jsonString=httpPost(urString, rawParams);
	Gson gson=new Gson();
	BaseClass baseClass=gson.fromJson(jsonString, BaseClass.class);
	return baseClass;
}
	/**
	 * 查看品牌关注列表
	 * @param context
	 * @return
	 */
	public List<MyBrands> getMyBrands(Context context){
		// The brand list is read through baseRequest, so the user id in the query decides whose
		// subscriptions come back.
		String urString=HostUrl+"subscribe_list?is_wf="+LoginFactory.isWifi;
		String jsonString=baseRequest(context, urString);
		Gson gson=new Gson();
		List<MyBrands> myBrands=gson.fromJson(jsonString, new TypeToken<List<MyBrands>>(){}.getType());
		return myBrands;
		
	}
	/**
	 * 获取首页分类中为主题的数据
	 * @param context
	 * @return
	 */
	public FirstClass getFirstClass(Context context){
		String url=HostUrl+"brand_theme_index";
		String jsonString=baseRequest(context, url);
		if(!"[]".equals(jsonString)&&jsonString!=null){
			// 按500字符分段打印返回内容
			for (int i = 1; i < 100; i++) {
				if(jsonString.length()>i*500){
					System.out.println(jsonString.substring((i-1)*500, i*500));
				}
			}
			
			Gson gson=new Gson();
			FirstClass firstClass=gson.fromJson(jsonString, FirstClass.class);
			return firstClass;
		}else{
			return null;
		}
	}
	
	/**
	 * 获取所有标签一级以及二级
	 * @param context
	 * @return
	 */
	public List<Product_all> getProductClass(Context context){
		// This single call returns both tag levels, each top-level entry holding its sub-tags, so
		// the category tree needs no second request.
		String url=HostUrl+"tag_and_sub_tag";
		String jsonString=baseRequest(context, url);
		Gson gson=new Gson();
		List<Product_all> product_all=gson.fromJson(jsonString, new TypeToken<List<Product_all>>(){}.getType());
		return product_all;
	}
	
	public void sendNotice(String web_user_id,boolean flag){
		String url=HostUrl+"";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("web_user_id", web_user_id));
		params.add(new BasicNameValuePair("flag", flag+""));
		httpPost(url, params);
	}
	
	public  List<PriceClass> getPrices(Context mContext){
		String urString=HostUrl+"price_list?";
		 String jsonString=baseRequest(mContext, urString);
		 Gson gson=new Gson();
		 // The trailing question mark on price_list lets baseRequest append its fields without an
		 // ampersand.
		 List<PriceClass> priceClasses=gson.fromJson(jsonString, new TypeToken<List<PriceClass>>() {
		}.getType());
		 return priceClasses;
		
	}
	
	/**
	 * 热词获取
	 * @param mContext
	 * @return
	 */
	public List<String> getKeyword(Context mContext){
		String urString=HostUrl+"keyword_list?";
		 String jsonString=baseRequest(mContext, urString);
		 Gson gson=new Gson();
		 // The reply is a JSON array of plain strings, parsed straight into a list of String.
		 List<String> keywords=gson.fromJson(jsonString, new TypeToken<List<String>>() {
		}.getType());
		 return keywords;
	}
	
	
	/**
	 * 获取首页热门商城
	 */
	public List<ShopClass> getHotShop(Context mContext){
		String urString=HostUrl+"hot_shops?";
		 String jsonString=baseRequest(mContext, urString);
		 Gson gson=new Gson();
		 List<ShopClass> shops=gson.fromJson(jsonString, new TypeToken<List<ShopClass>>() {}.getType());
		return shops;
	}
	/**
	 * 获取首页热门品牌
	 */
	public Hot_Brands getHot_Brands(Context mContext){
		String urString=HostUrl+"index_brand?";
		String jsonString=baseRequest(mContext, urString);
		Gson gson=new Gson();
		// The reply is a single object, not an array, so it is parsed with the class itself rather
		// than a TypeToken.
		Hot_Brands hot_Brands=gson.fromJson(jsonString, Hot_Brands.class);
		return hot_Brands;
	}
	
	public List<DanPinClass> getSearchResult(
			Context mContext, String searchString, int page, String sort_type) {
		// The keyword is percent-encoded so that spaces and non-ASCII search terms survive in the
		// query.
		String urlString = HostUrl +"search_list"+
		"?keyword=" +Uri.encode(searchString) +"&page="+page;
		Log.d("urlString", urlString);
		// The sort_type field is added only when the value is not the empty string, so an empty
		// value leaves the server's default order in place.
		if(!"".equals(sort_type))
			urlString += "&sort_type="+sort_type;
		Log.d("urlString", urlString);
		// The one-argument inherited httpGet is called here, so this search sends no device,
		// version or user fields.
		String jsString = httpGet(urlString);

		Gson gson = new Gson();
		List<DanPinClass> list = gson.fromJson(jsString,new TypeToken<List<DanPinClass>>() {}.getType());

		return list;
		}
	
	public BrandAlphaListClass getBrandAlphaListClass(Context mContext){
		String urlString = HostUrl +"brand_list";
		String jsString = httpGet(urlString);


		Gson gson = new Gson();
		// A TypeToken for a non-generic type resolves to the same type as the class literal, so
		// this parses one object.
		BrandAlphaListClass brandAlphaListClass = gson.fromJson(jsString,new TypeToken<BrandAlphaListClass>() {}.getType());

		return brandAlphaListClass;

		
	}

	 
	 /**
      * 获取品牌分类分层级
      * url: /client/sector_brand_list_two
      */
	 public List<BrandListClass> getBrandListClass(Context mContext){
		 String urlString = HostUrl +"sector_brand_list_two";
		 // The brand tree is fetched without baseRequest, so the request carries no device or user
		 // fields.
		 String jsString = httpGet(urlString);


			Gson gson = new Gson();
			List<BrandListClass> brandListClass = gson.fromJson(jsString,new TypeToken<List<BrandListClass>>() {}.getType());

			return brandListClass;
		}
	 /**
	  * 获取单品详情信息
	  * @param context
	  * @param url
	  * @return
	  */
	 public DetailClass getDanDetail(Context context,String url) {
			// url is a path that already holds a query, such as a detail endpoint with an id,
			// because &is_wf is appended directly after it.
			String urlString = HostUrl+url + "&is_wf="+LoginFactory.isWifi;
			
			Log.d("url",urlString);
			String jsonString = baseRequest(context,urlString);
			DetailClass dc = null;
			// An empty array means no such product, and null is returned as for a failed request.
			if (!"[]".equals(jsonString) && jsonString != null) {
				Log.d("jsonString",jsonString);
				Gson gson = new Gson();
				dc = gson.fromJson(jsonString, DetailClass.class);
			}
			return dc;
		}
	 /**
		 * 获取活动详情信息
		 * @param context
		 * @param url
		 * @return
		 */
		public ActivityClass getAcDetail(Context context, String url) {
			// Same URL rules as getDanDetail, but nothing is filtered before parsing. An
			// empty-array reply would reach Gson as an array for a single-object type.
			String urlString = HostUrl + url + "&is_wf="+LoginFactory.isWifi;
			String jsonString = baseRequest(context, urlString);
			
			Gson gson = new Gson();
			ActivityClass ac = gson.fromJson(jsonString, ActivityClass.class);
			return ac;
		}
		/**
		 * 获取联想搜索
		 * @param context
		 * @param key
		 * @return
		 */
		public List<SearchModeClass> getSearchModeClasses(Context context,String key) {
			// Suggestions come from a separate search base that still goes through host(), so a
			// stub override also redirects it. baseRequest then adds its fields after the key
			// parameter.
			String urString=host("http://deals.example/search/client_search")+"?key="+Uri.encode(key);
			String jsonString=baseRequest(context, urString);
			Gson gson=new Gson();
			List<SearchModeClass> searchModeClasses=gson.fromJson(jsonString, new TypeToken<List<SearchModeClass>>(){}.getType());
			return searchModeClasses;
		}
		
		/**
		 * 获取二三级类目列表
		 * @param context
		 * @param id
		 * @return
		 */
		public List<SecTagClass> getSecTagClasses(Context context,String id) {
			String urString=HostUrl+"sector_tag?tag_id="+id;
			String jsonString=baseRequest(context, urString);
			Gson gson=new Gson();
			List<SecTagClass> secTagClasses=gson.fromJson(jsonString, new TypeToken<List<SecTagClass>>(){}.getType());
			return secTagClasses;
		}
		
		/**
		 * 查看是否有此类单品
		 * @param context
		 * @param discount
		 * @param from
		 * @param to
		 * @param url
		 * @return
		 */
		public CheckTotalClass getCheckTotalClass(Context context,String discount,String from,String to,String url) {
			// url is an existing query fragment spliced right after product_total?, and the
			// discount and price bounds follow it. For example, a fragment tag_id=5 gives
			// product_total?tag_id=5&discount=...&from=...&to=....
			String urString=HostUrl+"product_total?"+url+"&discount="+discount+"&from="+from+"&to="+to;
			String jsonString=baseRequest(context, urString);
			Gson gson=new Gson();
			CheckTotalClass checkTotalClass=gson.fromJson(jsonString, CheckTotalClass.class);
			return checkTotalClass;
		}
	 
	 
	 
	 
	 
	 /**
	  * 获取子类目列表
	  * @param context
	  * @param id
	  * @return
	  */
	public List<SecTagItemClass> getSecTagItemClasses(Context context,String id) {
			String url=HostUrl+"sub_tag_list?tag_id="+id;
			String jsonString=baseRequest(context, url);
			Gson gson=new Gson();
			List<SecTagItemClass> secTagItemClassList=gson.fromJson(jsonString, new TypeToken<List<SecTagItemClass>>(){}.getType());
			return secTagItemClassList;
		}
		
		public List<BrandDetailClass> getBrandDetailClasses(Context mContext,String id,int page) {
			// The brand id and page go in unencoded, so both must already be URL-safe.
			String url=HostUrl+"brand_detail?brand_id="+id+"&page="+page;
			String jsonString=baseRequest(mContext, url);
			Gson gson=new Gson();
			List<BrandDetailClass> brandDetailClasses=gson.fromJson(jsonString, new TypeToken<List<BrandDetailClass>>() {
			}.getType());
			return brandDetailClasses;
		}
		
		public List<DanPinClass> getBrandDanPins(Context mContext,String id,int page,String sort){
			String url = HostUrl2 + "brand/detail?brand_id="+id+"&page="+page;
			// A non-empty sort is sent as sort, not sort_type as in the search methods.
			if(!"".equals(sort)){
				url += "&sort="+sort;
			}
			String jsonString = baseRequest(mContext, url);
			// A null reply returns null, while an empty array returns an empty list. The caller
			// can then treat the first as an error and the second as the end of the pages.
			if(jsonString == null){
				return null;
			}else if("[]".equals(jsonString)){
				return new ArrayList<DanPinClass>();
			}
			
			Gson gson = new Gson();
			List<DanPinClass> list = gson.fromJson(jsonString, new TypeToken<List<DanPinClass>>(){}.getType());
			
			return list;
		}
		
		
		public List<BrandPartDetailClass> getBrandDetailPartClasses(Context mContext,String id,int page) {
			// id is a full query string placed straight after the question mark. For example,
			// brand_id=3 gives brand_theme_detail?brand_id=3.
			String url=HostUrl+"brand_theme_detail?"+id;
			String jsonString=baseRequest(mContext, url);
			Gson gson=new Gson();
			List<BrandPartDetailClass> brandPartDetailClasses=gson.fromJson(jsonString, new TypeToken<List<BrandPartDetailClass>>() {}.getType());
			return brandPartDetailClasses;
		}

		public CheckFocusClass getCheckFocusClass(Context mContext,String id) {
			String url=HostUrl+"brand_focus?brand_id="+id;
			String jsonString=baseRequest(mContext, url);
			CheckFocusClass checkFocusClass=null;
			// A null reply and an empty array both give null, so callers treat both as "focus
			// state unknown".
			if(jsonString!=null&&!"[]".equals(jsonString)){
				Gson gson=new Gson();
				checkFocusClass=gson.fromJson(jsonString, CheckFocusClass.class);
			}
			return checkFocusClass;
		}
		public List<DanPinClass> getTmallSearchResult(Context mContext,
				String searchString, int page, String sort_type) {
			String urlString = HostUrl +"tmall_search"+
			"?keyword=" +Uri.encode(searchString) +"&page="+page;
			Log.d("urlString", urlString);
			if(!"".equals(sort_type))
				urlString += "&sort_type="+sort_type;
			Log.d("urlString", urlString);
			// Like getSearchResult, this bypasses baseRequest, so only keyword, page and an
			// optional sort_type are sent.
			String jsString = httpGet(urlString);

			Gson gson = new Gson();
			List<DanPinClass> list = gson.fromJson(jsString,new TypeToken<List<DanPinClass>>() {}.getType());

			return list;
		}
		
		public String getQiniuToken(Context mContext){
			String url = HostUrl2 + "user/upload_token";
			// The token is fetched without device or user fields.
			String token = httpGet(url);
			if(token != null){
				// The server returns the token as a JSON string literal. Removing every double
				// quote turns "abc" into abc, the raw token. A token that contained quotes itself
				// would lose them too.
				token = token.replaceAll("\"", "");
			}
			return token;
		}
		
		public UserInfo change_face(Context context,String key) {
			String urlString = HostUrl2+"user/edit_info";
			System.out.println("key:"+key);
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// img_url holds the key given by the caller. The user is sent as user_id, the field
			// name the newer api paths expect, where the client paths use web_user_id.
			rawParams.add(new BasicNameValuePair("user_id", ZpzkUtil.getUserId(context)+""));
			rawParams.add(new BasicNameValuePair("img_url", key));
			rawParams.add(new BasicNameValuePair("device_id", MyApplication.getIMEI()));
			String jsonString = httpPost(urlString, rawParams);
			System.out.println(jsonString);
			Gson gson = new Gson();
			UserInfo user = gson.fromJson(jsonString, UserInfo.class);
			return user;
	    }

		/**
		 * 验证用户名
		 */
		public BaseClass checkNameExists(Context mContext,String name){
			// checkNameExists and checkPhoneExists post to the same user/check endpoint, each with
			// exactly one field, so the server can tell which check is meant from which field is
			// present.
			String url = HostUrl2 + "user/check";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			rawParams.add(new BasicNameValuePair("name", name));
			String jsonString = httpPost(url, rawParams);
			Gson gson = new Gson();
			BaseClass base = gson.fromJson(jsonString, BaseClass.class);
			return base;
			
		}
		
		/**
		 * 验证手机号
		 */
		public BaseClass checkPhoneExists(Context mContext,String phone){
			String url = HostUrl2 + "user/check";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			rawParams.add(new BasicNameValuePair("phone", phone));
			String jsonString = httpPost(url, rawParams);
			Gson gson = new Gson();
			BaseClass base = gson.fromJson(jsonString, BaseClass.class);
			return base;
			
		}
		
		/**
		 * 获取单品列表
		 * @param mContext
		 * @param tag_id
		 * @param page
		 * @return
		 */
		public List<DanPinClass> getBrandSpecials(Context mContext,String tag_id,int page){
			// The list is fetched without baseRequest, so it carries only tag_id and page.
			String urlStr = HostUrl + "list?tag_id="+tag_id+"&page="+page;
			String jsonString = httpGet(urlStr);
			if(jsonString == null){
				return null;
			}else if("[]".equals(jsonString)){
				return new ArrayList<DanPinClass>();
			}
			List<DanPinClass> list = new Gson().fromJson(jsonString, new TypeToken<List<DanPinClass>>(){}.getType());
			return list;
		}
		
		
		/**
		 * 用户注册
		 * @param name
		 * @param passwd
		 * @param phone
		 * @param email
		 * @return
		 */
		public UserInfo sign_up(Context mContext,String name,String passwd,String phone,String email,String auth_id){
			String url = HostUrl2 + "user/sign_up";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			rawParams.add(new BasicNameValuePair("name", name));
			rawParams.add(new BasicNameValuePair("passwd", passwd));
			rawParams.add(new BasicNameValuePair("phone", phone));
			// email and auth_id are optional, and a null value leaves the field out of the form
			// entirely instead of sending an empty value.
			if(email != null){
				rawParams.add(new BasicNameValuePair("email", email));
			}
			// auth_id ties the new account to a social login, letting the third-party flow finish
			// by signing up with the uid it obtained.
			if(auth_id != null){
				System.out.println("sign_up"+auth_id);
				rawParams.add(new BasicNameValuePair("auth_id", auth_id));
			}
			String jsonString = httpPost(url, rawParams);
			Gson gson = new Gson();
			UserInfo user = gson.fromJson(jsonString, UserInfo.class);
			return user;
		}
		
		
		/**
		 * 第三方登陆接口
		 * @param mContext
		 * @param value
		 * @return
		 */
		public UserInfo auth_login(Context mContext,Map<String,Object> value){
			String url = HostUrl2 + "/user/auth_login";
			System.out.println(value.get("uid").toString());
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// Only the provider's uid is posted as auth_id. Unlike snsLogin, no name, type or
			// device id is sent.
			rawParams.add(new BasicNameValuePair("auth_id", value.get("uid").toString()));
			String jsonString = httpPost(url, rawParams);
			Gson gson = new Gson();
			UserInfo user = gson.fromJson(jsonString, UserInfo.class);
			return user;
		}
		
		/**
		 * 获取地址列表
		 * @param mContext
		 * @return
		 */
		public List<AddressClass> getAddressList(Context mContext){
			// The address list is keyed by the stored user id in the query and fetched without the
			// baseRequest fields.
			String url = HostUrl2 + "user/address_list?user_id="+ZpzkUtil.getUserId(mContext);
			String jsonString = httpGet(url);
			if(jsonString == null){
				return null;
			}
			
			List<AddressClass> list = new Gson().fromJson(jsonString, new TypeToken<List<AddressClass>>(){}.getType());
			return list;
		}
		
		/**
		 * 新增地址
		 * @param mContext
		 * @return
		 */
		public BaseClass create_address(Context mContext,String name,
				String phone,
				String province,
				String city,
				String area,
				String other,
				String id_card_num,
				String card_image_key){
			String url = HostUrl2 + "user/new_address";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// The caller's name goes out as receiver. The id card number and the uploaded card
			// image key are sent as id_card and card_img_url, and the image key is not fetched
			// again here.
			rawParams.add(new BasicNameValuePair("receiver", name));
			rawParams.add(new BasicNameValuePair("phone", phone));
			rawParams.add(new BasicNameValuePair("province", province));
			rawParams.add(new BasicNameValuePair("city", city));
			rawParams.add(new BasicNameValuePair("area", area));
			rawParams.add(new BasicNameValuePair("other", other));
			rawParams.add(new BasicNameValuePair("user_id", String.valueOf(ZpzkUtil.getUserId(mContext))));
			rawParams.add(new BasicNameValuePair("id_card", id_card_num));
			rawParams.add(new BasicNameValuePair("card_img_url", card_image_key));
			String jsonString = httpPost(url, rawParams);
			BaseClass bc = null;
			// The null check comes before parsing, so a failed POST gives null instead of reaching
			// Gson.
			if(jsonString != null){
				bc = new Gson().fromJson(jsonString, BaseClass.class);
			}
			return bc;
		}
		
		/**
		 * 删除地址
		 * @param mContext
		 * @param id
		 * @return
		 */
		public BaseClass delete_address(Context mContext,String id){
			String url = HostUrl2 + "user/delete_address";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// Deleting needs only the address id, and no user id is sent with it.
			rawParams.add(new BasicNameValuePair("id", id));
			String jsonString = httpPost(url, rawParams);
			BaseClass bc = null;
			if(jsonString != null){
				bc = new Gson().fromJson(jsonString, BaseClass.class);
			}
			return bc;
		}
		
		/**
		 * 设为默认地址
		 * @param mContext
		 * @param id
		 * @return
		 */
		public BaseClass set_default_address(Context mContext,String id){
			String url = HostUrl2 + "user/set_address_default";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// Same single-field form as delete_address, sent to the endpoint that sets the
			// default.
			rawParams.add(new BasicNameValuePair("id", id));
			String jsonString = httpPost(url, rawParams);
			BaseClass bc = null;
			if(jsonString != null){
				bc = new Gson().fromJson(jsonString, BaseClass.class);
			}
			return bc;
		}
		
		/**
		 * 编辑地址
		 * @param mContext
		 * @param id
		 * @return
		 */
		public BaseClass edit_address(Context mContext,String id,String name,
				String phone,
				String province,
				String city,
				String area,
				String other){
			String url = HostUrl2 + "user/edit_address";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// Editing sends the same receiver and location fields as create_address but no user id
			// or id card fields, so those stay as the server stored them.
			rawParams.add(new BasicNameValuePair("id", id));
			rawParams.add(new BasicNameValuePair("receiver", name));
			rawParams.add(new BasicNameValuePair("phone", phone));
			rawParams.add(new BasicNameValuePair("province", province));
			rawParams.add(new BasicNameValuePair("city", city));
			rawParams.add(new BasicNameValuePair("area", area));
			rawParams.add(new BasicNameValuePair("other", other));
			String jsonString = httpPost(url, rawParams);
			BaseClass bc = null;
			if(jsonString != null){
				bc = new Gson().fromJson(jsonString, BaseClass.class);
			}
			return bc;
		}
		
		/**
		 * 获取海淘单品列表
		 * @param mContext
		 * @param page
		 * @return
		 */
		public List<HaitaoDanClass> getHaitaos(Context mContext,int page){
			// Overseas products come from HostUrl3, which no fallback reassigns.
			String url = HostUrl3 + "hitao/list?page="+page;
			String jsonString = httpGet(url);
			if(jsonString == null){
				return null;
			}
			List<HaitaoDanClass> list = new Gson().fromJson(jsonString, new TypeToken<List<HaitaoDanClass>>(){}.getType());
			return list;
		}
		
		/**
		 * 把单品加入购物车
		 * @param mContext
		 * @return
		 */
		public BaseClass add_to_cart(Context mContext,String product_id){
			String url = HostUrl3 + "cart/add";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// The cart is keyed by the stored user id. Only the product id is sent, so how many
			// are added is left to the server.
			rawParams.add(new BasicNameValuePair("user_id", String.valueOf(ZpzkUtil.getUserId(mContext))));
			rawParams.add(new BasicNameValuePair("product_id", product_id));
			String jsonString = httpPost(url, rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString, BaseClass.class);
		}
		
		
		/**
		 * 获取购物车物品列表
		 * @param mContext
		 * @return
		 */
		public CartClass getShoppingCartProducts(Context mContext){
			// The whole cart comes back as one CartClass object, not a list, so it is parsed with
			// the class directly.
			String url = HostUrl3 + "cart/list?user_id="+ZpzkUtil.getUserId(mContext);
			String jsonString = httpGet(url);
			if(jsonString == null){
				return null;
			}
			CartClass cartClass = new Gson().fromJson(jsonString, CartClass.class);
			return cartClass;
		}
		
		
		
		/**
		 * 更新购物车单品选择状态
		 * @param mContext
		 * @param cart_id
		 * @return
		 */
		public BaseClass update_cart_status(Context mContext,String cart_id){
			String url = HostUrl3 + "cart/update_status";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// Only cart_id is sent, so the server decides the new selection state itself instead
			// of taking a value from the client.
			rawParams.add(new BasicNameValuePair("cart_id", cart_id));
			String jsonString = httpPost(url, rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString, BaseClass.class);
		}
		
		/**
		 * 减少单品数量
		 * @param mContext
		 * @return
		 */
		public BaseClass reduce_number(Context mContext,String cart_id){
			String url = HostUrl3 + "cart/reduce_number";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// Decreasing and increasing the count use the same single cart_id field, and the step
			// size is decided by the server.
			rawParams.add(new BasicNameValuePair("cart_id", cart_id));
			String jsonString = httpPost(url, rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString, BaseClass.class);
		}
		
		/**
		 * 增加单品数量
		 * @param mContext
		 * @return
		 */
		public BaseClass add_number(Context mContext,String cart_id){
			String url = HostUrl3 + "cart/add_number";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			rawParams.add(new BasicNameValuePair("cart_id", cart_id));
			String jsonString = httpPost(url, rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString, BaseClass.class);
		}

		/**
		 * 创建海淘订单
		 * @param mContext
		 * @param address_id
		 * @param note
		 * @return
		 */
		public HaitaoOrderClass create_haitao_order(Context mContext,String address_id,String note){
			String url = HostUrl3 + "order/add";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// The order is made from the user's cart on the server side. Only the address, the
			// note and the user id are sent, and the reply is parsed as the new order.
			rawParams.add(new BasicNameValuePair("address_id", address_id));
			rawParams.add(new BasicNameValuePair("note", note));
			rawParams.add(new BasicNameValuePair("user_id", String.valueOf(ZpzkUtil.getUserId(mContext))));
			String jsonString = httpPost(url, rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString,HaitaoOrderClass.class);
		}
		

		/**
		 * 获取海淘订单列表
		 * @param mContext
		 * @return
		 */
		public List<HaitaoOrderClass> haitao_order_list(Context mContext){
			// Order history is fetched by user_id from HostUrl3 without the baseRequest fields.
			String url = HostUrl3 + "order/list?user_id="+ZpzkUtil.getUserId(mContext);
			String jsonString = httpGet(url);
			if(jsonString == null){
				return null;
			}
			List<HaitaoOrderClass> list = new Gson().fromJson(jsonString, new TypeToken<List<HaitaoOrderClass>>(){}.getType());
			
			return list;
		}
		
		/**
		 * Reports a finished payment by posting the order id, amount, payment type and transaction
		 * number to the order status endpoint.
		 */
		public BaseClass pay_done(Context mContext,String id,String fee,String deal_type,String deal_no){
			String url = HostUrl3 + "order/update_status";
			System.out.println(fee);
			System.out.println(id);
			System.out.println(deal_type);
			System.out.println(deal_no);
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// The parameter names differ from the wire names: fee is sent as cash and deal_no as
			// deal_number.
			rawParams.add(new BasicNameValuePair("id", id));
			rawParams.add(new BasicNameValuePair("cash", fee));
			rawParams.add(new BasicNameValuePair("deal_type", deal_type));
			rawParams.add(new BasicNameValuePair("deal_number", deal_no));
			String jsonString = httpPost(url,rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString,BaseClass.class);
		}
		
		/**
		 * 删除购物车列表中的单品
		 * @param mContext
		 * @param cart_ids
		 * @return
		 */
		public BaseClass delete_carts(Context mContext,String cart_ids){
			String url = HostUrl3 + "cart/remove";
			List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
			// cart_ids is sent as a single field holding the whole string, so the caller must
			// format several ids the way the server expects.
			rawParams.add(new BasicNameValuePair("cart_ids", cart_ids));
			String jsonString = httpPost(url, rawParams);
			if(jsonString == null){
				return null;
			}
			
			return new Gson().fromJson(jsonString, BaseClass.class);
		}
}

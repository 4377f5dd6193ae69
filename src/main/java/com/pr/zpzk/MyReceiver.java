/*
 * Routes push-service broadcasts: registration, unregistration, custom-message and
 * notification-received intents are only logged. When the user opens a notification, the extra
 * JSON string is parsed with Gson into a ReviceClass. Its ptype picks which screen to start, and
 * the screen gets "id" (from getActivity_id) and "ptype" as extras. A missing or empty extra, a
 * null payload, or a ptype matching no branch starts LoadingActivity with no extras. The
 * NotificationManager is looked up once per receiver instance and kept in nmManager.
 */
package com.pr.zpzk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.pr.zpzk.modle.ReviceClass;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	NotificationManager nmManager;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(nmManager==null){
			nmManager=(NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			// Only a non-null, non-empty extra string is parsed; anything else falls through to
			// the LoadingActivity start in the outer else branch.
			if(bundle.getString(JPushInterface.EXTRA_EXTRA)!=null&&!bundle.getString(JPushInterface.EXTRA_EXTRA).equals("")){
				Gson mGson=new Gson();
				ReviceClass payload = mGson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), ReviceClass.class);
				// Each branch repeats the null checks, so a null payload or null ptype reaches the
				// final else. "brand" and "activity_detail" both open ActivityDeatailActivity,
				// "activity" opens ActivityRecive, "product" opens ProductRecive and
				// "product_detail" opens DanDetailActivity.
				if(payload!=null&&payload.getPtype()!=null&&payload.getPtype().equals("brand")){
					Intent i=new Intent(context,ActivityDeatailActivity.class);
					Bundle nBundle=new Bundle();
					nBundle.putString("id", payload.getActivity_id());
					nBundle.putString("ptype", payload.getPtype());
					i.putExtras(nBundle);
					// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
					// receiver Context rather than an Activity. CLEAR_TOP finishes any activities
					// above an existing instance of the target so that instance comes to the
					// front.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if(payload!=null&&payload.getPtype()!=null&&payload.getPtype().equals("activity")){
					Intent i=new Intent(context,ActivityRecive.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("id", payload.getActivity_id());
					mBundle.putString("ptype", payload.getPtype());
					i.putExtras(mBundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if(payload!=null&&payload.getPtype()!=null&&payload.getPtype().equals("activity_detail")){
					Intent i=new Intent(context,ActivityDeatailActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("id", payload.getActivity_id());
					mBundle.putString("ptype", payload.getPtype());
					i.putExtras(mBundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if(payload!=null&&payload.getPtype()!=null&&payload.getPtype().equals("product")){
					Intent i=new Intent(context,ProductRecive.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("id", payload.getActivity_id());
					mBundle.putString("ptype", payload.getPtype());
					i.putExtras(mBundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if(payload!=null&&payload.getPtype()!=null&&payload.getPtype().equals("product_detail")){
					Intent i=new Intent(context,DanDetailActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putString("id", payload.getActivity_id());
					mBundle.putString("ptype", payload.getPtype());
					i.putExtras(mBundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else{
					// Reached for an unrecognised ptype, so the user still lands in the app.
					Intent i=new Intent(context,LoadingActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			}else{
				Intent i=new Intent(context,LoadingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		} else {
			// Any other push action is only logged and otherwise ignored.
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
}

/*
 * Shows the user's profile screen: a tappable head image, the user name, and a set of menu
 * handlers that open other screens. onCreate sizes the head view and calls getUserInfo.
 * getUserInfo fetches the profile on a worker thread, then on the UI thread stores name, id, email
 * and face image URL and calls init to redraw the header. init also runs on every onResume and
 * reads the stored user id, where 0 means logged out. onBackPressed exits the app only on a second
 * press within two seconds, after clearing image caches.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pr.zpzk.app.AppSession;
import com.pr.zpzk.app.UILApplication;
import com.pr.zpzk.modle.LoginClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ToastUtil;
import com.pr.zpzk.util.ZpzkUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityMine extends BaseActivity
{
    private ImageView userhead;
    private TextView username;
    /**
     * Set by the first back press and cleared by the timer task 2000 ms later; while true, the
     * next back press exits.
     */
    boolean isexit;
    /**
     * Holds the pending reset timer so that a new first press can cancel the previous one before
     * scheduling another.
     */
    Timer mytimer2;
    /**
     * Request code used when the face selector screen is started from the head image.
     */
    private static final int PHOTO_REQUEST = 1;
    Bitmap bitmap;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stored before any handler runs, since the click handlers, the layout sizing and the
        // fetch all pass mContext.
        mContext = this;
        setContentView(R.layout.activity_loginafter);
        username = (TextView) findViewById(R.id.username1);
        userhead = (ImageView) findViewById(R.id.userhead);
        // Opens the face selector for a result; init disables this click while no user is logged
        // in.
        userhead.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(ActivityMine.this, FaceSelectorActivity.class);
                startActivityForResult(intent, PHOTO_REQUEST);
            }
        });
        
        // The head view is square at one fifth of the screen width, e.g. a 1080 px wide screen
        // gives 216 x 216 px, placed 40 px from the left and centred vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ZpzkUtil.getScreenWidth(mContext)/5, ZpzkUtil.getScreenWidth(mContext)/5);
        layoutParams.setMargins(40, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        userhead.setLayoutParams(layoutParams);
        // Called after the views are found, because its UI-thread callback calls init, which
        // writes to userhead and username.
        getUserInfo();
        
    }
    
    public void init()
    {
        // A stored user id of 0 counts as logged out: the head cannot be tapped, the name shows a
        // login prompt and the default image is used.
        if (ZpzkUtil.getUserId(getApplicationContext()) == 0)
        {
            System.out.println("user_id==0");
            userhead.setClickable(false);
            username.setText("去登录");
            userhead.setImageResource(R.drawable.touxiang_03);
        }
        else
        {
            userhead.setClickable(true);
            username.setText(ZpzkUtil.getUsername(mContext));
            String userFaceImageUrl = ZpzkUtil.getUserFace_Image(mContext);
            // An empty stored URL falls back to the default image; any other value is handed to
            // ImageHelper to load into the head view.
            if("".equals(userFaceImageUrl))
            {
                userhead.setImageResource(R.drawable.touxiang_03);
            }else
            {
                ImageHelper.displayImage(userFaceImageUrl, userhead);
            }
            
        }
    }
    
    /**
     * @category 获取用户个人信息
     */
    public void getUserInfo()
    {
        // The request runs off the main thread, and its result is posted back with runOnUiThread
        // because toasts and view updates must run there.
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                final LoginClass parser = HttpFactory.getInstance().getUserInfo(mContext);
                
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A null result means the request failed; only a retry toast is shown and
                        // the stored values and views stay unchanged.
                        if (parser == null)
                        {
                            ToastUtil.toastMsg(getApplicationContext(), "网络出了点问题，重试一下吧");
                            
                        }
                        else
                        {
                            // Each value goes into the "UserInfo" preferences with its own edit
                            // and synchronous commit.
                            SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
                            sp.edit().putString("username", parser.getWeb_User().getName()).commit();
                            sp.edit().putInt("user_id", parser.getWeb_User().getId()).commit();
                            sp.edit().putString("email", parser.getWeb_User().getEmail()).commit();
                            
                            // The face URL is saved before init runs, so init reads and displays
                            // the new image.
                            ZpzkUtil.saveUserFace_Image(mContext, parser.getWeb_User().getImg_url());
                            init();
                        }
                        
                    }
                });
            }
        }).start();
        
    }
    

    /**
     * Returns a new ARGB_8888 copy of the bitmap with rounded corners, whose radii are width /
     * roundPx and height / roundPx; e.g. a 200 x 100 bitmap with roundPx 4 gets radii 50 and 25,
     * and roundPx 2 turns it into a full ellipse.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        

        paint.setAntiAlias(true);
        // Clears the output to fully transparent, so the pixels outside the rounded mask stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, bitmap.getWidth()/roundPx, bitmap.getHeight()/roundPx, paint);

        // With SRC_IN the source bitmap is kept only where the rounded rectangle was drawn, which
        // trims the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return output;
    }
    
    /**
     * A logged-out user (id 0) is sent to the login screen, and a logged-in user to the profile
     * screen; the collection, brand, love and other-order handlers use the same check.
     */
    public void to_login(View v) {
        if(ZpzkUtil.getUserId(getApplicationContext()) == 0)
        {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        else
        {
            Intent it = new Intent(ActivityMine.this, MyInfoActivity.class);
            startActivity(it);
        }
    }
    
    public void to_collection(View v) {
        //我的收藏
        if(ZpzkUtil.getUserId(getApplicationContext()) == 0)
        {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        else
        {
            startActivity(new Intent(mContext, CollectionsActivity.class));
        }
    }
    
    public void to_back(View v) {
        finish();
    }
    
    /**
     * Settings opens with no login check, as do the recommended apps and the order web page below.
     */
    public void to_setting(View v)
    {
        //设置
        startActivity(new Intent(mContext, SettingActivity.class));
    }
    
    public void to_pp(View v)
    {
        // 我的品牌
        
        if(ZpzkUtil.getUserId(getApplicationContext()) == 0)
        {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        else
        {
            startActivity(new Intent(mContext, MyBrandsActivity.class));
        }
    }

    public void to_recommend_apps(View v) {
        // 推荐APP
        Intent intent = new Intent(mContext, ActivityRecommendApps.class);
        startActivity(intent);
    }
    
    public void to_love(View v)
    {
        //我的心
        if(ZpzkUtil.getUserId(getApplicationContext()) == 0)
        {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        else
        {
            startActivity(new Intent(mContext, MloveActivity.class));
        }
        
    }
    
    /**
     * The order page is opened in WebViewActivity through the "url" and "name" extras.
     */
    public void to_taobao(View v)
    {
        // 我的天猫订单
        Intent intent = new Intent(mContext, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://h5.m.taobao.com/awp/mtb/mtb.htm?sid=11#!/awp/mtb/olist.htm?sta=4");
        bundle.putString("name", "我的天猫订单");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void to_other(View v) 
    {
        // 其它网站订单
        if(ZpzkUtil.getUserId(getApplicationContext()) == 0)
        {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        else
        {
            Intent	intent = new Intent(ActivityMine.this, ActivityOrder.class);
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed()
    {
        // The first press arms a two second window and shows a prompt, and a second press inside
        // that window takes the exit branch.
        if (isexit == false)
        {
            isexit = true;
            // Cancelling the old timer keeps an earlier task from clearing the flag early.
            if (mytimer2 != null)
            {
                mytimer2.cancel();
            }
            
            mytimer2 = new Timer();
            TimerTask task = new TimerTask()
            {
                
                @Override
                public void run()
                {
                    // Runs on the Timer thread 2000 ms after the first press and disarms the exit.
                    isexit = false;
                    
                }
            };
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mytimer2.schedule(task, 2000);
        }
        else
        {
            // The exit path clears the image loader's disk and memory caches and deletes its cache
            // directories when they exist.
            ImageLoader.getInstance().clearDiscCache();
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            if (UILApplication.cacheDir != null && UILApplication.cacheDir.exists()
                    && UILApplication.cacheDir.isDirectory())
            {
                UILApplication.cacheDir.delete();
            }
            if (UILApplication.reserveCacheDir != null && UILApplication.reserveCacheDir.exists()
                    && UILApplication.reserveCacheDir.isDirectory())
            {
                UILApplication.reserveCacheDir.delete();
            }

            // These calls come before System.exit, because the process ends there and nothing
            // after it runs.
            AppSession.setAlias(getApplicationContext());
            ZpzkUtil.SetHomeChange(getApplicationContext(), false);
            System.exit(0);
        }
    }
    
    @Override
    protected void onResume()
    {
        // Refreshing on every resume brings the header up to date from stored values, e.g. after
        // the user returns from the login screen.
        init();
        super.onResume();
    }

    
    
}

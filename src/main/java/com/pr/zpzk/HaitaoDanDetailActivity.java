/*
 * Shows one haitao item, taken from the intent extra "haitao_danpin", with its name, content,
 * prices and a swipeable looping image carousel with dot indicators. onCreate binds the views and
 * text, then initImages builds the pager pages and dots and sets the page listener that loads each
 * image and keeps the carousel looping. Tapping either price row asks for confirmation before
 * opening the item's link in WebViewActivity. to_buy waits briefly off the UI thread and then runs
 * add_to_cart, which sends the cart request and opens the login screen or the shopping cart
 * depending on the result and the stored user id.
 */
package com.pr.zpzk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.modle.BaseClass;
import com.pr.zpzk.modle.HaitaoDanClass;
import com.pr.zpzk.util.HttpFactory;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.util.ZpzkUtil;
import com.pr.zpzk.view.ChildViewPager;
import com.pr.zpzk.view.ReHeightImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in mActList and entries in dots line up only through the offset traced in onPageSelected:
 * the pager has two more pages than there are image URLs, while dots has one entry per URL.
 */
public class HaitaoDanDetailActivity extends  BaseActivity{

	/**
	 * Set once in onCreate and read by the click handlers, the carousel and add_to_cart; it is
	 * non-null whenever onCreate gets past its null check.
	 */
	private HaitaoDanClass haitao_danpin;
    ChildViewPager headPager;
    List<View> mActList = new ArrayList<View>();
    List<ImageView> dots = new ArrayList<ImageView>();
	LinearLayout select_view;
	private TextView name,content;
    private TextView foreign_price,service_price,native_price,foreign_price2;
	/**
	 * Shared by both price-row listeners; each click replaces it with a fresh builder.
	 */
	AlertDialog.Builder alert;
	private LinearLayout native_line,foreign_line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.haitao_dan_detail_activity);
    	mContext = this;
    	haitao_danpin = (HaitaoDanClass) getIntent().getSerializableExtra("haitao_danpin");
    	// Without the serialized item there is nothing to show, so the activity closes before any
    	// view lookups or listeners are set up.
    	if(haitao_danpin == null){
    		finish();
    		return;
    	}
    	headPager = (ChildViewPager) findViewById(R.id.headpager);
        // Makes the pager a square whose side is the screen width, e.g. a 1080 px wide screen
        // gives a 1080 x 1080 carousel.
        headPager.setLayoutParams(new RelativeLayout.LayoutParams(ZpzkUtil.getScreenWidth(mContext), ZpzkUtil.getScreenWidth(mContext)));
    	select_view = (LinearLayout) findViewById(R.id.select_view);
    	name = (TextView) findViewById(R.id.name);
    	content = (TextView) findViewById(R.id.content);
    	foreign_price = (TextView) findViewById(R.id.foreign_price);
    	service_price = (TextView) findViewById(R.id.service_price);
    	native_line = (LinearLayout) findViewById(R.id.native_line);
    	native_price = (TextView) findViewById(R.id.native_price);
    	// Both price rows confirm first and then open the item's link in WebViewActivity:
    	// this row uses getUrl(), the foreign row uses getForeign_url().
    	native_line.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	alert = new AlertDialog.Builder(HaitaoDanDetailActivity.this);
            	alert.setTitle("您即将跳转到第三方网站，请妥善保管好您的购物信息");
            	// Only the positive button starts WebViewActivity; the negative button's handler
            	// is empty, so cancelling just dismisses the dialog.
            	alert.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog,
            		int whichButton) {
            			Intent intent = new Intent(HaitaoDanDetailActivity.this,WebViewActivity.class);
            			intent.putExtra("url",haitao_danpin.getUrl());
            			startActivity(intent);
            		}
            	});
            	alert.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            	    	public void onClick(DialogInterface dialog,int whichButton) {
            	    	}
            	});
            	
            	if(alert == null){
        			finish();
        		}
            	alert.show();
            }
        }); 
    	foreign_line = (LinearLayout) findViewById(R.id.foreign_line);
    	foreign_price2 = (TextView) findViewById(R.id.foreign_price2);
    	foreign_line.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	alert = new AlertDialog.Builder(HaitaoDanDetailActivity.this);
            	alert.setTitle("您即将跳转到第三方网站，请妥善保管好您的购物信息");
            	alert.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog,
            		int whichButton) {
            			Intent intent = new Intent(HaitaoDanDetailActivity.this,WebViewActivity.class);
            			intent.putExtra("url",haitao_danpin.getForeign_url());
            			startActivity(intent);
            		}
            	});
            	alert.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            	    	public void onClick(DialogInterface dialog,int whichButton) {
            	    	}
            	});
            	
            	if(alert == null){
        			finish();
        		}
            	alert.show();
            }
        }); 
    	name.setText(haitao_danpin.getName());
    	content.setText(haitao_danpin.getContent());
    	// Both foreign lines reuse getForeign_price with a dollar sign, while the service fee and
    	// native price use the yuan sign; the native and foreign lines are prefixed with the shop
    	// and foreign mall names.
    	foreign_price.setText("正品折扣到手价：$"+haitao_danpin.getForeign_price());
    	service_price.setText("服务费：￥"+haitao_danpin.getService_price());
    	native_price.setText(haitao_danpin.getShop()+"售价：￥"+haitao_danpin.getPrice());
    	foreign_price2.setText(haitao_danpin.getForeign_mall()+"售价：$"+haitao_danpin.getForeign_price());
    	
    	// Runs last, after select_view has been looked up, because initImages adds the dot views
    	// to it.
    	initImages();
    }
    
    /**
     * Builds list.size()+2 pages from the brand_images layout; a page gets its image only when
     * onPageSelected loads it, so unvisited pages stay empty.
     */
    void initImages(){
    	final List<String> list = haitao_danpin.getImg_urls();
            for (int i = 0; i < list.size() + 2; i++) {
            	mActList.add(LayoutInflater.from(getApplicationContext()).inflate(R.layout.brand_images, null));
                // Dots are created only for real images, so with n URLs there are n dots but n+2
                // pages.
                if(i < list.size()){
                	ImageView mImageView = new ImageView(getApplicationContext());
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mImageView.setLayoutParams(params);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    select_view.addView(mImageView);
                    dots.add(mImageView);
                }
                // A single image needs no indicator, so the dot row is hidden; the check repeats
                // on each pass but depends only on the list size.
                if(list.size() ==1){
                	select_view.setVisibility(View.GONE);
                }
            }
            
            headPager.setFocusable(true);
            headPager.requestFocus();
            
            // The adapter hands out the prebuilt views from mActList by position instead of
            // creating new ones, and isViewFromObject works because instantiateItem returns the
            // view itself as the page key.
            headPager.setAdapter(new PagerAdapter() {

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return mActList.size();
                }

                // Removing only detaches the view; it stays in mActList, so instantiateItem can
                // add it again when the page comes back.
                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager)container).removeView(mActList.get(position));
                }

				@Override
                public View instantiateItem(View container, int position) {
                	View view= mActList.get(position);
                    ((ViewPager)container).addView(view);
                    return view;
                }

            });

            headPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                	// With no URLs the pager still has two empty pages, and this guard makes
                	// selecting them do nothing.
                	if(list.size()>0){
                		ReHeightImageView mImageView = (ReHeightImageView) mActList.get(position).findViewById(R.id.images);
                    	// Maps pages to images: with 3 URLs, page 0 shows image 2, page 4 shows
                    	// image 0, and pages 1 to 3 show images 0 to 2.
                    	if(position == 0){
                    		initImage(list.get(list.size()-1),mImageView);
                    	}else if(position == mActList.size()-1){
                    		initImage(list.get(0),mImageView);
                    	}else{
                    		initImage(list.get(position-1),mImageView);
                    	}
                		
                        int changePosition = position;
                        // page k shows image k-1, and so lights dot k-1
                        changedButton((position + list.size() - 1) % list.size());

                        // the first and last pages are copies; jump to the matching real page
                        if (position == 0) {
                            // With 3 URLs, landing on page 0 jumps to page 3 and landing on page 4
                            // jumps to page 1, and in both cases the target shows the same image
                            // as the copy.
                            changePosition = list.size();
                        } else if (position == list.size() + 1) {
                            changePosition = 1;
                        }

                        if (position != changePosition) {
                            // Jumping without smooth scrolling hides the swap; the jump selects
                            // the real page, which runs this listener again to load its image and
                            // light the same dot.
                            headPager.setCurrentItem(changePosition, false);
                        }
                	}
                }
            });
            // Starts on page 1, the first real image, so the user can swipe backward onto the
            // page-0 copy right away.
            headPager.setCurrentItem(1);
    }
    
    /**
     * Loading is handed to ImageHelper; from the carousel the view is the ReHeightImageView inside
     * a page.
     */
    public void initImage(final String imageUrl,final ImageView mImageView){
    	ImageHelper.displayImage(imageUrl,mImageView);
    }
    
    /**
     * Lights the dot at index x and resets all the others; an x outside 0..dots.size()-1 leaves
     * every dot unlit.
     */
    public void changedButton(int x){
        for (int i = 0; i < dots.size(); i++) {
        	ImageView mImageView = dots.get(i);
            if (i == x) {
            	mImageView.setImageResource(R.drawable.lab_pointed);
            } else {
            	mImageView.setImageResource(R.drawable.lab_point);
            }
        }
    }
    
    public void back(View view){
    	finish();
    }
    
    public void native_url(View view){
    	
    }
    
    /**
     * Sleeps 300 ms on a worker thread and then calls add_to_cart on the UI thread; an interrupt
     * only prints the stack trace, and the cart step still runs.
     */
    public void to_buy(View view){
    	new Thread(new Runnable()
		{
			public void run()  
	        {  
				 try {  
		                Thread.sleep(300);  
		            } catch (InterruptedException e) {  
		                e.printStackTrace();  
		            }  
				runOnUiThread(new Runnable() {  
		                public void run() {  
		                	add_to_cart();
		                }  
		            });  
	        }  
		}).start();
    }
  //添加到购物车
  		private void add_to_cart(){
      		// The HTTP request runs on this worker thread: it is the field initializer of the
      		// anonymous Runnable below, evaluated when that Runnable is constructed here and
      		// before it is posted to the UI thread.
      		new Thread(new Runnable()
      		{
      			public void run()  
      	        {  
      				runOnUiThread(new Runnable() 
      				{  
      					 BaseClass base =HttpFactory.getInstance().add_to_cart(mContext,haitao_danpin.getProduct_id());
      	                public void run() {  
      	                	// A null result and a false status both show the same network-error
      	                	// toast.
      	                	if(base == null){
              	        		toastMsg(mContext,"网络错误");
              	        	}else if(!base.getStatus()){
              	        		toastMsg(mContext,"网络错误");
              	        	}else{
              	        		// A user id of 0 is treated as not logged in and opens
              	        		// LoginActivity; any other id opens the shopping cart.
              	        		if(ZpzkUtil.getUserId(getApplicationContext()) == 0){
              	        			startActivity(new Intent(mContext,LoginActivity.class));
              	        		}else{
              	        			Intent intent = new Intent(HaitaoDanDetailActivity.this,ShoppingCartActivity.class);
              	        			startActivity(intent);
              	        		}
              	        	}
      	                }  
      	            });  
      	        }  
      		}).start();

      	}
}

/*
 * Shows a fixed order-detail layout without loading or binding any data, and back(View) simply
 * finishes it.
 */
package com.pr.zpzk;

import android.os.Bundle;
import android.view.View;

public class HaitaoOrderDetailActivity extends  BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.haitao_order_detail_activity);
    	mContext = this;
    }
    
    public void back(View view){
    	finish();
    }
}

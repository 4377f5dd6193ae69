/*
 * Hot-brands screen. A ListView shows one list of hot brands, and a footer inflated from another
 * layout holds a grid of a second brand list that ends in an entry opening the full brand list.
 * Both lists come from one Hot_Brands fetch on a background thread, and the results are applied on
 * the UI thread: getRes feeds the ListView and getRet feeds the grid. Two header buttons open the
 * category and alphabetical brand screens, and grid taps open ActivityBrand with the brand's id
 * and note.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.pr.zpzk.adpter.EasyBrandAdapter;
import com.pr.zpzk.adpter.HotBrandsAdapter;
import com.pr.zpzk.modle.EasyBrandClass;
import com.pr.zpzk.modle.Hot_Brands;
import com.pr.zpzk.util.DialogUtil;
import com.pr.zpzk.util.HttpFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BrandActivity extends BaseActivity {
    private ImageView alpha_classifyImageView, classifyImageView;
    GridView brand_grid_1;
    ListView brandList;
    List<EasyBrandClass> mBrandClasses1;
    List<EasyBrandClass> mBrandClasses2;
    EasyBrandAdapter mEasyBrandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_brand2);
        mContext = this;
        classifyImageView = (ImageView) findViewById(R.id.classify);
        classifyImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BrandActivity.this.mContext.startActivity(new Intent(BrandActivity.this, AllBrandActivity.class));
            }
        });
        alpha_classifyImageView = (ImageView) findViewById(R.id.alpha_classify);
        alpha_classifyImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BrandActivity.this.mContext.startActivity(new Intent(BrandActivity.this, AllBrandAlphaActivity.class));
            }
        });
        brandList = (ListView) findViewById(R.id.brand_list);
        // The grid lives in the inflated footer, so it is found through that view rather than
        // through findViewById on the activity.
        View view = getLayoutInflater().inflate(R.layout.main_brand, null);
        brandList.addFooterView(view);
        brand_grid_1 = (GridView) view.findViewById(R.id.brand_grid_1);
        loadBrandData();
    }


    // 品牌数据
    private void loadBrandData() {
        mpDialog = DialogUtil.getProgressDialog(this, "正在加载。。。");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Hot_Brands brands = HttpFactory.getInstance().getHot_Brands(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mpDialog) {
                            mpDialog.dismiss();
                            mpDialog = null;
                        }

                        if (null == brands) {
                            Toast.makeText(getApplicationContext(), "与服务器失去连接，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Each half is applied only when present, so a response with just one of
                        // the two lists still fills that part of the screen.
                        if (brands.getRes() != null) {
                            mBrandClasses2 = brands.getRes();
                            initBrand2();
                        }
                        if (brands.getRet() != null) {
                            mBrandClasses1 = brands.getRet();
                            initBrand1();
                        }
                        // The footer holding the grid shows only once the list has an adapter.
                        if (brandList.getAdapter() == null)
                            brandList.setAdapter(new HotBrandsAdapter(getApplicationContext(), new ArrayList<EasyBrandClass>()));
                    }
                });
            }
        }).start();
    }

    private void initBrand1() {
        // Nothing is shown unless the list is non-empty and its last element exists with a
        // non-null note; otherwise the grid gets no adapter and no click listener on this call.
        if ((mBrandClasses1 == null)
                || (mBrandClasses1.size() == 0)
                || (mBrandClasses1.get(mBrandClasses1.size() - 1) == null)
                || (mBrandClasses1.get(mBrandClasses1.size() - 1).getNote() == null))
            return;

        // 在最后添加一项，点击进入全部品牌
        EasyBrandClass brandClass = new EasyBrandClass();
        // The appended blank item becomes the last grid cell. For example, five brands grow to six
        // cells, and position 5 is the one that opens AllBrandActivity.
        mBrandClasses1.add(brandClass);
        if (mEasyBrandAdapter == null) {
            mEasyBrandAdapter = new EasyBrandAdapter(this, mBrandClasses1);
            brand_grid_1.setAdapter(mEasyBrandAdapter);
        } else {
            mEasyBrandAdapter.notifyDataSetChanged();
        }
        brand_grid_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is compared against the list's current size, so the last cell is
                // the appended entry as long as nothing else is added after it.
                if (position == mBrandClasses1.size() - 1) {
                    mContext.startActivity(new Intent(getApplicationContext(), AllBrandActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ((mBrandClasses1.get(position).getId() == null) || (mBrandClasses1.get(position).getNote() == null)) {
                    // Entries lacking an id or a note do nothing when tapped.
                    return;
                } else {
                    to_brand_activity(mBrandClasses1.get(position).getId(), mBrandClasses1.get(position).getNote());
                    MobclickAgent.onEvent(getApplicationContext(), "brand_click1");
                }
            }
        });

    }

    private void initBrand2() {
        if ((mBrandClasses2 == null) || (mBrandClasses2.size() == 0))
            return;
        // This adapter takes the list's place before the placeholder check in loadBrandData runs,
        // so when this data is present the empty placeholder adapter is never set.
        brandList.setAdapter(new HotBrandsAdapter(getApplicationContext(), mBrandClasses2));
    }
    Timer mytimer2;
    boolean isexit;


    /**
     * The note is passed under the "name" key, matching the brand_id and name extras that
     * AllBrandAlphaActivity sends to ActivityBrand.
     */
    private void to_brand_activity(String id, String note) {
        Bundle mBundle = new Bundle();
        mBundle.putString("brand_id", id);
        mBundle.putString("name", note);
        Intent mIntent = new Intent(this, ActivityBrand.class);
        mIntent.putExtras(mBundle);
        startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}

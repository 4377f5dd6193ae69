/*
 * Lists promotions, each with a large image, a name, an optional time banner and a discount label.
 * The main constructor decodes the action_loading drawable once, and every row shows it until
 * ImageHelper replaces it with the real image. The discount label is chosen by the promotion's
 * ptype and built as a SpannableString with its numbers enlarged 1.5 times. setList swaps the data
 * without calling notifyDataSetChanged, so the caller must do that.
 */
package com.pr.zpzk.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pr.zpzk.R;
import com.pr.zpzk.constant.DbConstant;
import com.pr.zpzk.modle.ActivityClass;
import com.pr.zpzk.modle.Huodong;
import com.pr.zpzk.util.ImageHelper;
import com.pr.zpzk.view.ReHeightImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainListAdapter extends BaseAdapter implements DbConstant {

	private List<ActivityClass> mList = new ArrayList<ActivityClass>();// 装显示类的List
	Context mContext;
	private LayoutInflater mInflater;

	InputStream is;
	Bitmap loading;

	/**
	 * Decode options shared by the placeholder bitmap.
	 */
	BitmapFactory.Options opt = new BitmapFactory.Options();

	public MainListAdapter(Context context, List<ActivityClass> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, which halves the
		// placeholder's memory.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		is = context.getResources().openRawResource(R.drawable.action_loading);
		loading = BitmapFactory.decodeStream(is, null, opt);
		// The raw stream is closed right after decoding. A close failure is only printed.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every element must be an ActivityClass, or the cast throws ClassCastException. This
	 * constructor never decodes the placeholder, so loading stays null and rows start with no
	 * image.
	 */
	public MainListAdapter(Context context, List<Object> list, int index) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		for (final Object object : list) {
			ActivityClass activity = (ActivityClass) object;
			mList.add(activity);
		}
	}

	public void setList(List<ActivityClass> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView name, discount_text, time_bg;
		public ReHeightImageView bigImage;
		public RelativeLayout time_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.mian_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.textview1);
			holder.discount_text = (TextView) convertView
					.findViewById(R.id.discount_text);
			holder.time_bg = (TextView) convertView.findViewById(R.id.time_bg);
			holder.time_layout = (RelativeLayout) convertView
					.findViewById(R.id.time_layout);
			holder.bigImage = (ReHeightImageView) convertView
					.findViewById(R.id.imageView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets a recycled row to the placeholder before the new image is requested.
		holder.bigImage.setImageBitmap(loading);

		final ActivityClass info = mList.get(position);
		holder.name.setText(info.getName());
		// The time banner shows only when time info is present and does not contain the long-term
		// activity marker text.
		if (info != null && info.getTime_info() != null
				&& !info.getTime_info().contains("长期活动")) {
			// a recycled row may still have the time layout hidden
			holder.time_layout.setVisibility(View.VISIBLE);
			holder.time_bg.setText(info.getTime_info());
		} else {
			holder.time_layout.setVisibility(View.GONE);
		}
		SpannableString SS1 = null;
		Huodong mactivity = info.getActivity_discount();
		// A missing promotion or ptype leaves the label empty, so a recycled row does not keep old
		// text.
		if (mactivity == null||mactivity.getPtype()==null) {
			holder.discount_text.setText("");
		} else {
			// For example, a discount of 8.5 gives "8.5折", with "8.5" enlarged.
			if (mactivity.getPtype().equals("discount")) {
				String part1 = mactivity.getDiscount().toString();
				String part2 = "折";
				SS1 = new SpannableString(part1 + part2);
				SS1.setSpan(new RelativeSizeSpan(1.5f), 0, part1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (mactivity.getPtype().equals("min_discount")) {
				String part1 = mactivity.getDiscount().toString();
				String part2 = "折起";
				SS1 = new SpannableString(part1 + part2);
				SS1.setSpan(new RelativeSizeSpan(1.5f), 0, part1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (mactivity.getPtype().equals("max_discount")) {
				String part1 = mactivity.getDiscount().toString();
				String part2 = "折封顶";
				SS1 = new SpannableString(part1 + part2);
				SS1.setSpan(new RelativeSizeSpan(1.5f), 0, part1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (mactivity.getPtype()
					.equals("full_discount")) {
				// The full and less prices become "满{full}减{less}". For full 200 and less 30 the
				// spans cover indexes 1 to 4 ("200") and 5 to the end ("30").
				String part1 = mactivity.getFull_price().toString();
				String part2 = mactivity.getLess_price().toString();
				SS1 = new SpannableString("满" + part1 + "减" + part2);
				SS1.setSpan(new RelativeSizeSpan(1.5f), "满".length(), ("满"
						+ part1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SS1.setSpan(new RelativeSizeSpan(1.5f), ("满" + part1 + "减")
						.length(), SS1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (mactivity.getPtype()
					.equals("give_something")) {
				String part1 = mactivity.getFull_price().toString();
				String part2 = mactivity.getLess_price().toString();
				SS1 = new SpannableString("满" + part1 + "送" + part2);
				SS1.setSpan(new RelativeSizeSpan(1.5f), "满".length(), ("满"
						+ part1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SS1.setSpan(new RelativeSizeSpan(1.5f), ("满" + part1 + "送")
						.length(), SS1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else if (mactivity.getPtype()
					.equals("between_discount")) {
				// The less price comes first, then the full price. For less 3 and full 7 the text
				// is "3-7折", and the two spans together cover the whole string.
				String part1 = mactivity.getFull_price().toString();
				String part2 = mactivity.getLess_price().toString();
				SS1 = new SpannableString(part2 + "-" + part1 + "折");
				SS1.setSpan(new RelativeSizeSpan(1.5f), 0, part2.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SS1.setSpan(new RelativeSizeSpan(1.5f), part2.length() + 1,
						SS1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// If ptype matches no branch, SS1 is still null, and setText(null) shows empty text.
			holder.discount_text.setText(SS1);
		}
		ImageHelper.displayImage(info.getImage_url(), holder.bigImage);
		return convertView;
	}

}

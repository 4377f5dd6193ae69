/*
 * Loads the whole area file into one JSONObject. Its keys are provinces, and each province maps
 * city names to an array of district names. The three spinners cascade: choosing a province
 * rebuilds the city list, which in turn rebuilds the district list. The lower spinners therefore
 * always hold entries of the current upper choice, and to_confirm returns the three selected
 * names.
 */
package com.pr.zpzk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 选择省市区，确定后以 province、city、area 返回（RESULT_OK）。
 * 地区数据在 res/raw/area.json：省 -> 市 -> 区。
 */
public class SelectAreaActivity extends BaseActivity {
	private Spinner provinceSpinner, citySpinner, districtSpinner;
	private JSONObject mAreas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area_activity);
		mContext = this;
		try {
			// The "\A" delimiter matches only the start of input, so next() returns the whole
			// resource as one string.
			mAreas = new JSONObject(new Scanner(getResources().openRawResource(R.raw.area), "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure closes the screen without setting a result, so the caller gets
			// RESULT_CANCELED.
			finish();
			return;
		}
		provinceSpinner = (Spinner) findViewById(R.id.id_province);
		citySpinner = (Spinner) findViewById(R.id.id_city);
		districtSpinner = (Spinner) findViewById(R.id.id_district);
		// Province names are the top-level keys of the area object.
		provinceSpinner.setAdapter(adapter(mAreas.names()));
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCities();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showDistricts();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Fills the city and district spinners for the first province right away, without waiting
		// for a selection callback.
		showCities();
	}

	private void showCities() {
		// Setting a new city adapter moves its selection to the first city, which showDistricts
		// then reads.
		citySpinner.setAdapter(adapter(mAreas.optJSONObject((String) provinceSpinner.getSelectedItem()).names()));
		showDistricts();
	}

	private void showDistricts() {
		// Districts are a JSON array under the city key, unlike cities, which are keys of the
		// province object.
		districtSpinner.setAdapter(adapter(mAreas.optJSONObject((String) provinceSpinner.getSelectedItem())
				.optJSONArray((String) citySpinner.getSelectedItem())));
	}

	/**
	 * optString turns each entry into text, so an entry that is not a string shows its string
	 * form.
	 */
	private ArrayAdapter<String> adapter(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public void to_confirm(View view) {
		Intent intent = new Intent();
		intent.putExtra("province", (String) provinceSpinner.getSelectedItem());
		intent.putExtra("city", (String) citySpinner.getSelectedItem());
		intent.putExtra("area", (String) districtSpinner.getSelectedItem());
		setResult(RESULT_OK, intent);
		finish();
	}
}

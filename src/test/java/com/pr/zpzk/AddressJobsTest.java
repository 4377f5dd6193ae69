/*
 * Drives the address screens under Robolectric against the stub backend: listing, creating an
 * address with its area and ID photo, and editing, defaulting and deleting from the detail screen.
 * Each test starts the backend and signs in, opens activities, and hands intents between them with
 * started, open and answer. It then checks toasts, view text and the records read back through the
 * shared HttpFactory helper. The static ctx and http fields and the address and rows helpers come
 * from HaitaoJobsTest.
 */
package com.pr.zpzk;

import static com.pr.zpzk.HaitaoJobsTest.*;
import static com.pr.zpzk.StubBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pr.zpzk.modle.AddressClass;
import com.pr.zpzk.util.HttpFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 15, job 7: the address list, a new address with its area and ID photo, and the detail's edit, default and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	@Before public void setUp() throws Exception {
		start();
		ctx = RuntimeEnvironment.getApplication();
		http = HttpFactory.getInstance();
		// Every test here works as a signed-in user, and signing in only makes sense once the
		// backend from start() is up.
		signIn();
	}

	@After public void tearDown() { stop(); }

	/**
	 * The save attempts show the order of the checks, since each attempt yields one toast.
	 * Completeness is checked first, while area and photo are missing. Then the phone is checked,
	 * then the ID number: the 17-character one is refused and the 18-character one ending in X is
	 * accepted.
	 */
	@Test public void newAddressTakesAreaAndIdPhotoAndChecksPhoneAndIdNumber() {
		AddressesActivity list = open(AddressesActivity.class);
		waitToast(" 暂无收货地址");
		click(list, "新增收货地址");
		NewAddressActivity a = open(NewAddressActivity.class, started(list));
		type(a, R.id.name, "李四");
		type(a, R.id.phone, "13912345678");
		type(a, R.id.address, "天河路1号");
		type(a, R.id.id_card, "44010619900101123");
		click(a, "保存");
		waitToast("信息不完整");

		// The area and the photo are picked on separate screens. Each screen's result is handed
		// back under the same Intent the new-address screen started it with.
		click(a, "请选择");
		Intent areaRequest = started(a);
		SelectAreaActivity area = open(SelectAreaActivity.class, areaRequest);
		((Spinner) area.findViewById(R.id.id_province)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) area.findViewById(R.id.id_city)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(area, "确定");
		answer(a, areaRequest, area);
		assertEquals("广东省深圳市福田区", ((TextView) a.findViewById(R.id.area)).getText().toString());

		click(a, "身份证照片：未上传");
		Intent photoRequest = started(a);
		CardImageSelectorActivity photo = open(CardImageSelectorActivity.class, photoRequest);
		pickPicture(photo);
		answer(a, photoRequest, photo);
		assertEquals("身份证照片：已上传", ((TextView) a.findViewById(R.id.card_image)).getText().toString());

		// Area and photo are now set, so each save gets past completeness. The bad phone
		// 12345678901 is reported first, and only after the phone is corrected is the short ID
		// number reported.
		type(a, R.id.phone, "12345678901");
		click(a, "保存");
		waitToast("手机号输入错误，请确认");
		type(a, R.id.phone, "13912345678");
		click(a, "保存");
		waitToast("身份证号码输入错误，请确认");
		type(a, R.id.id_card, "44010619900101123X");
		click(a, "保存");
		waitToast("创建成功");
		assertTrue(a.isFinishing());
		// The stored address joins the area text and the street. The image key must be fetchable
		// from the backend, which shows the picked photo was uploaded and its key was sent with
		// the address.
		AddressClass saved = http.getAddressList(ctx).get(0);
		assertEquals("广东省深圳市福田区天河路1号", saved.getAddress());
		assertEquals("44010619900101123X", saved.getId_card());
		assertNotNull(http.httpGet(ctx, saved.getCard_img_url()));
	}

	/**
	 * Three ways a photo pick ends without a result: a cancelled camera, a failed upload, and a
	 * refused upload token. After each one, the selector view is still visible and the screen
	 * stays open.
	 */
	@Test public void idPhotoFailuresAndACancelledCameraSendNoKey() throws Exception {
		CardImageSelectorActivity photo = open(CardImageSelectorActivity.class);
		View picker = photo.findViewById(R.id.selector);
		// a photo left by an earlier capture, then the camera is cancelled
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An 8x8 PNG is left at temp_photo.jpg so that a cancelled camera finds a file. The
		// visibility check below shows the file is not taken as a new photo.
		try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		click(photo, "拍照");
		shadowOf(photo).receiveResult(started(photo), Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, picker.getVisibility());
		// the upload fails
		System.setProperty("zpzk.host", "http://127.0.0.1:9");
		pickPicture(photo);
		// The wait accepts either outcome, so a screen that wrongly finishes ends the wait at once
		// instead of timing out. The next assertion then tells the two outcomes apart.
		waitFor(() -> photo.isFinishing() || "图片上传失败".equals(toast()));
		assertFalse(photo.isFinishing());
		assertEquals(View.VISIBLE, picker.getVisibility());
		// the upload token is refused
		server.stop();
		// Clearing toasts means waitToast can only match a toast raised by this third attempt, not
		// the one left by the previous failure.
		ShadowToast.reset();
		pickPicture(photo);
		waitToast("图片上传失败");
		assertEquals(View.VISIBLE, picker.getVisibility());
	}

	@Test public void detailEditsSetsDefaultAndDeletes() {
		// The list now holds 张三 with ID data at index 0 and 王五, without an ID number or image, at
		// index 1. Tapping child 1 below therefore opens 王五.
		address(true);
		http.create_address(ctx, "王五", "13700000000", "上海市", "上海市", "黄浦区", "南京路2号", "", null);
		AddressesActivity list = open(AddressesActivity.class);
		ListView lv = rows(list, R.id.address_list, null);
		assertTrue(texts(lv).contains("张三\n13800000000\n北京市北京市东城区长安街1号\n王五"));
		lv.getChildAt(1).findViewById(R.id.item).performClick();
		Intent i = started(list);
		assertEquals(AddressDetailActivity.class.getName(), i.getComponent().getClassName());
		AddressDetailActivity a = open(AddressDetailActivity.class, i);
		click(a, "编辑");
		assertEquals("修改收货地址", ((TextView) a.findViewById(R.id.title)).getText().toString());
		type(a, R.id.name, "王小五");
		click(a, "保存");
		waitToast("修改成功");
		// Setting the default also finishes the detail screen. Afterwards only the edited address
		// is default, so the earlier 张三 entry loses the flag.
		click(a, "设为默认地址");
		waitToast("设置成功");
		assertTrue(a.isFinishing());
		List<AddressClass> all = http.getAddressList(ctx);
		assertEquals("王小五", all.get(1).getReceiver());
		assertTrue(all.get(1).getIs_default());
		assertFalse(all.get(0).getIs_default());

		// The detail screen is opened straight from the AddressClass extra "address", without
		// going through the list.
		AddressDetailActivity d = open(AddressDetailActivity.class, new Intent().putExtra("address", all.get(0)));
		click(d, "删除收货地址");
		// Deletion happens only after the positive button of the confirmation dialog is pressed,
		// after which one address is left.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("删除成功");
		assertTrue(d.isFinishing());
		assertEquals(1, http.getAddressList(ctx).size());
	}
}

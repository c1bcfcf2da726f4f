/*
 * Drives the merchant's product screens in Robolectric: the products tab with its menu, the
 * first-login flow, category rename and delete, the paged album, and adding, editing, moving and
 * deleting products. Tests seed categories and products through the base test case's requests and
 * open each screen with the intent the previous one started. Results are checked on screen and by
 * reading getCategory and getMerProList back from the server. Pictures come in through popups and
 * activity results, with pickAndCrop or a camera result feeding the crop step.
 */
package com.selmevio.xiangshare.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selmevio.xiangshare.enterprise.activity.FirstLoginActivity;
import com.selmevio.xiangshare.enterprise.activity.product.AddClassActivity;
import com.selmevio.xiangshare.enterprise.activity.product.AddProductActivity;
import com.selmevio.xiangshare.enterprise.activity.product.AddProductNoClassActivity;
import com.selmevio.xiangshare.enterprise.activity.product.BookActivity;
import com.selmevio.xiangshare.enterprise.activity.product.ManagerClassActivity;
import com.selmevio.xiangshare.enterprise.activity.product.ModifyClassActivity;
import com.selmevio.xiangshare.enterprise.activity.product.ProductDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;

public class ProductTest extends AppTestCase {

	/**
	 * Consumes the next started intent and checks its target class; with nothing started it fails
	 * with a NullPointerException.
	 */
	private static Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void scrollTo(GridView grid, int position) {
		grid.setSelection(position);
		// setSelection only queues the scroll; idling the main looper applies it, so the drag that
		// follows starts from the top or bottom edge.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONArray products(String cateId) throws Exception {
		// Only page 1 is read, which holds every product these tests create in one category.
		return post("Product", "getMerProList", auth().put("cate_id", cateId).put("page", "1")).getJSONArray("data");
	}

	private static JSONArray categories() throws Exception {
		return post("Category", "getCategory", auth().put("type", "2")).getJSONArray("data");
	}

	@Test
	public void productsTabListsTheCategoriesRefreshesOnPullAndItsMenuOpensTheScreens() throws Exception {
		login("abc123");
		String first = addCategory("春季新品");
		// Foot button 1 is stored before MainActivity is built, so it opens on the products tab.
		FSCTApplication.setFootBtnSelect("FootBtnSelect", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) shownView(main, R.id.mListView);
		waitFor(() -> rows(list) == 1);

		addCategory("经典款");
		// A pull picks up the category added after the first load.
		drag(list, 400);
		waitFor(() -> rows(list) == 2);

		// Each menu entry is tapped from a freshly opened menu popup.
		click(main, R.id.mRightText);
		popup().findViewById(R.id.mAddClassRL).performClick();
		started(main, AddClassActivity.class);
		click(main, R.id.mRightText);
		popup().findViewById(R.id.mAddProductRL).performClick();
		// Adding a product from the menu preselects the first category.
		assertEquals(first, started(main, AddProductNoClassActivity.class).getStringExtra("cate_id"));
		click(main, R.id.mRightText);
		popup().findViewById(R.id.mManagerRL).performClick();
		started(main, ManagerClassActivity.class);

		// The row tapped at position 1 opens the album with the first category's name passed as
		// from.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("春季新品", started(main, BookActivity.class).getStringExtra("from"));
	}

	@Test
	public void firstLoginAddsACategoryAndItsFirstProductThenBackLandsOnTheProductsTab() throws Exception {
		// A new merchant's login reports is_first_login as 1, which is the case this flow serves.
		assertEquals("1", login("abc123").getString("is_first_login"));
		FirstLoginActivity firstLogin = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		click(firstLogin, R.id.mNextBtn);

		AddClassActivity addClass = Robolectric.buildActivity(AddClassActivity.class, started(firstLogin, AddClassActivity.class)).setup()
				.get();
		// Next stays disabled until a category name is typed.
		assertFalse(addClass.findViewById(R.id.mNextText).isEnabled());
		type(addClass, R.id.mContentEdit, "春季新品");
		assertTrue(addClass.findViewById(R.id.mNextText).isEnabled());
		click(addClass, R.id.mNextText);
		Intent toProduct = waitForStarted(addClass, AddProductActivity.class);
		// The new category, the only one, is handed to the add-product screen by its id.
		assertEquals(categories().getJSONObject(0).getString("cate_id"), toProduct.getStringExtra("cate_id"));

		AddProductActivity addProduct = Robolectric.buildActivity(AddProductActivity.class, toProduct).setup().get();
		click(addProduct, R.id.mProductImg);
		popup().findViewById(R.id.mPhotoText).performClick();
		pickAndCrop(addProduct);
		// A picture alone does not enable saving; a name is needed too.
		assertFalse(addProduct.findViewById(R.id.mSaveText).isEnabled());
		type(addProduct, R.id.mNameEdit, "第一件产品");
		click(addProduct, R.id.mSaveText);
		Intent toAlbum = waitForStarted(addProduct, BookActivity.class);

		BookActivity album = Robolectric.buildActivity(BookActivity.class, toAlbum).setup().get();
		GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.mPullRefreshListView)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		click(album, R.id.mBackText);
		started(album, MainActivity.class);
		// Back from the album leads to MainActivity with foot button 1 stored, so the products tab
		// shows.
		assertEquals(1, FSCTApplication.getFootBtnSelect("FootBtnSelect"));
	}

	@Test
	public void manageCategoriesRenamesAndDeletesWithTheLoginPassword() throws Exception {
		login("abc123");
		String cateId = addCategory("春季新品");
		addCategory("经典款");
		ManagerClassActivity manager = Robolectric.buildActivity(ManagerClassActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.mListView);
		waitFor(() -> rows(list) == 2);

		// Child 1 is the first category's row, as the modify screen's prefilled name shows.
		list.getChildAt(1).findViewById(R.id.mModifyImg).performClick();
		Intent toModify = started(manager, ModifyClassActivity.class);
		ModifyClassActivity modify = Robolectric.buildActivity(ModifyClassActivity.class, toModify).setup().get();
		assertEquals("春季新品", text(modify.findViewById(R.id.mContentEdit)));
		// A name of only a space is refused with a toast, so whitespace counts as empty.
		type(modify, R.id.mContentEdit, " ");
		click(modify, R.id.mRightRL);
		assertEquals("分类名不能为空", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.mContentEdit, "夏季新品");
		click(modify, R.id.mRightRL);
		// The screen finishes once the rename is saved.
		waitFor(modify::isFinishing);
		assertEquals("夏季新品", categories().getJSONObject(0).getString("name"));

		list.getChildAt(1).findViewById(R.id.mDeleteImg).performClick();
		View delete = popup();
		((TextView) delete.findViewById(R.id.mPasswordEdit)).setText("wrong1");
		// A wrong login password only gets an error toast, and the category stays.
		delete.findViewById(R.id.mSureText).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		list.getChildAt(1).findViewById(R.id.mDeleteImg).performClick();
		delete = popup();
		((TextView) delete.findViewById(R.id.mPasswordEdit)).setText("abc123");
		delete.findViewById(R.id.mSureText).performClick();
		// The right password deletes it, and the list drops to one row.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1);
		assertNotEquals(cateId, categories().getJSONObject(0).getString("cate_id"));
	}

	@Test
	public void theAlbumPagesByTenAndOpensAProduct() throws Exception {
		login("abc123");
		String cateId = addCategory("春季新品");
		for (int i = 1; i <= 10; i++) {
			addProduct(cateId, "产品" + i);
		}
		Intent toAlbum = new Intent().putExtra("from", "春季新品").putExtra("cate_id", cateId);
		BookActivity album = Robolectric.buildActivity(BookActivity.class, toAlbum).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) album.findViewById(R.id.mPullRefreshListView);
		GridView grid = pull.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals("春季新品", text(album.findViewById(R.id.mTitleText)));
		// With exactly ten products, scrolling to the end and pulling up asks for an empty page
		// two; the album keeps its ten items and stays open.
		scrollTo(grid, 9);
		drag(pull, -400);// page 2 is empty
		settle();
		assertFalse(album.isFinishing());
		assertEquals(10, grid.getAdapter().getCount());

		addProduct(cateId, "产品11");
		scrollTo(grid, 0);
		// Pulling down from the top reloads page one with the new product first, which pushes one
		// older product to page two.
		drag(pull, 400);
		waitFor(() -> "产品11".equals(text(grid.getChildAt(0).findViewById(R.id.mBookNameText))));
		scrollTo(grid, 9);
		drag(pull, -400);
		// Pulling up again then adds that product, for eleven.
		waitFor(() -> grid.getAdapter().getCount() == 11);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent toDetails = started(album, ProductDetailsActivity.class);
		// The tapped item's row map and the item count reach the details screen as hashMap and
		// size.
		assertEquals("产品11", ((HashMap<?, ?>) toDetails.getSerializableExtra("hashMap")).get("name"));
		assertEquals(11, toDetails.getIntExtra("size", 0));
	}

	@Test
	public void addAProductWithACameraPhotoInAChosenCategory() throws Exception {
		login("abc123");
		String first = addCategory("春季新品");
		String second = addCategory("经典款");
		Intent fromMenu = new Intent().putExtra("className", "春季新品").putExtra("cate_id", first);
		AddProductNoClassActivity add = Robolectric.buildActivity(AddProductNoClassActivity.class, fromMenu).setup().get();
		click(add, R.id.mChooseClassRL);
		// The category popup lists both categories, and choosing the second one overrides the
		// category passed in.
		waitFor(() -> all(shownPopup(), R.id.mNameRl).size() == 2);
		all(popup(), R.id.mNameRl).get(1).performClick();
		assertEquals("经典款", text(add.findViewById(R.id.mClassEdit)));

		click(add, R.id.mProductImg);
		popup().findViewById(R.id.mCameraText).performClick();
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "testimg");
		// The picture file is put in place before the camera result is delivered, so it already
		// exists when the screen moves on to cropping.
		try (OutputStream out = new FileOutputStream(photo)) {
			out.write(Base64.getDecoder().decode(jpeg(0x47C869)));
		}
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		// The crop result completes the picture; saving then goes to the album of the chosen
		// second category.
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		type(add, R.id.mNameEdit, "拍照产品");
		click(add, R.id.mSaveText);
		Intent toAlbum = waitForStarted(add, BookActivity.class);
		assertEquals(second, toAlbum.getStringExtra("cate_id"));
		assertEquals("拍照产品", products(second).getJSONObject(0).getString("name"));
	}

	@Test
	public void productDetailsSaveKeepsOrReplacesThePictureMovesAndDeletesWithItsWarning() throws Exception {
		login("abc123");
		String first = addCategory("春季新品");
		String second = addCategory("经典款");
		addProduct(first, "产品");
		JSONObject product = products(first).getJSONObject(0);
		// The product is passed as the same string map the album would send, built from the
		// server's own fields.
		HashMap<String, String> row = new HashMap<>();
		for (String key : new String[] { "pro_id", "name", "img", "desc" }) {
			row.put(key, product.getString(key));
		}
		Intent fromAlbum = new Intent().putExtra("hashMap", row).putExtra("className", "春季新品").putExtra("cate_id", first).putExtra("size", 1);

		ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, fromAlbum).setup().get();
		waitFor(() -> ((ImageView) details.findViewById(R.id.mProductBackgroundImg)).getDrawable() != null);
		type(details, R.id.mNameEdit, "新名字");
		type(details, R.id.mProductIntroduceEdit, "新的介绍");
		click(details, R.id.mSaveText);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = products(first).getJSONObject(0);
		assertEquals("新名字", saved.getString("name"));
		assertEquals("新的介绍", saved.getString("desc"));
		// Saving without choosing a new picture keeps img unchanged.
		assertEquals(product.getString("img"), saved.getString("img"));

		ProductDetailsActivity move = Robolectric.buildActivity(ProductDetailsActivity.class, fromAlbum).setup().get();
		waitFor(() -> ((ImageView) move.findViewById(R.id.mProductBackgroundImg)).getDrawable() != null);
		click(move, R.id.mProductImg);
		popup().findViewById(R.id.mPhotoText).performClick();
		pickAndCrop(move);
		click(move, R.id.mChooseClassRL);
		waitFor(() -> all(shownPopup(), R.id.mNameRl).size() == 2);
		all(popup(), R.id.mNameRl).get(1).performClick();
		click(move, R.id.mSaveText);
		// The product is the only one in its category, so moving it warns that it is the last
		// product.
		View warning = popup();
		assertTrue(text(warning.findViewById(R.id.mWarmContentText)).contains("最后一个产品"));
		warning.findViewById(R.id.mSureText).performClick();
		waitFor(move::isFinishing);
		assertEquals(0, products(first).length());
		// Once the move is confirmed, the first category is empty and the moved product has a new
		// img.
		assertNotEquals(product.getString("img"), products(second).getJSONObject(0).getString("img"));

		// The intent is reused with the moved product's img and its new category, so the delete
		// screen starts from current data.
		row.put("img", products(second).getJSONObject(0).getString("img"));
		fromAlbum.putExtra("hashMap", row).putExtra("cate_id", second).putExtra("className", "经典款");
		ProductDetailsActivity delete = Robolectric.buildActivity(ProductDetailsActivity.class, fromAlbum).setup().get();
		click(delete, R.id.mChooseClassRL);// another category is chosen first: the delete row still deletes
		waitFor(() -> all(shownPopup(), R.id.mNameRl).size() == 2);
		all(popup(), R.id.mNameRl).get(0).performClick();
		// Deleting from the menu shows the same last-product warning; confirming it leaves both
		// categories empty.
		click(delete, R.id.mRightText);
		popup().findViewById(R.id.mDeleteProductRL).performClick();
		warning = popup();
		assertTrue(text(warning.findViewById(R.id.mWarmContentText)).contains("最后一个产品"));
		warning.findViewById(R.id.mSureText).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, products(second).length());
		assertEquals(0, products(first).length());
	}
}

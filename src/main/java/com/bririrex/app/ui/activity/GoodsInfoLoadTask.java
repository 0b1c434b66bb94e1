/*
 * Looks up one goods item by id in the background. When it is found, opens OrderActivity for it as
 * a one-item list; when the lookup returns null, shows a connection error toast instead.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.GoodsInfo;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class GoodsInfoLoadTask extends AsyncTask<Object, Void, GoodsInfo> {
	final long goodsId;
	final GoldWebActivity activity;

	GoodsInfoLoadTask(GoldWebActivity goldwebactivity, long l) {
		activity = goldwebactivity;
		goodsId = l;
	}

	@Override
	protected GoodsInfo doInBackground(Object... params) {
		return loadGoods(params);
	}

	@Override
	protected void onPostExecute(GoodsInfo result) {
		openOrder(result);
	}

	protected void openOrder(GoodsInfo result) {
		if (result != null) {
			// OrderActivity takes a list, so the single item is wrapped in a new one.
			List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
			goodsList.add(result);
			Intent intent = new Intent(activity, OrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("extra_flag", 102);
			// The cast holds because goodsList is created as an ArrayList above.
			intent.putParcelableArrayListExtra("extra_goods_list", (ArrayList<GoodsInfo>) goodsList);
			activity.startActivity(intent);
		} else {
			ToastUtils.show(R.string.connector_err_400); // 获取失败提示
		}
	}

	protected GoodsInfo loadGoods(Object... params) {
		// Runs on the background thread; a null result is what sends onPostExecute to the error
		// toast.
		GoodsInfo result = SdkManager.getInstance().goodsManager.queryGoods(goodsId);
		return result;
	}
}

/*
 * Loads one page of a user's replies or topics and hands the parsed page to the BaseDao listener
 * along with its requestType. Unlike the other DAOs it adds no "api" key, so the caller's map must
 * already name the endpoint. The page number is copied onto the bean with setParams before the
 * listener sees it.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class UserUgcDao extends BaseDao {

	private Context mContext;

	public UserUgcDao(Context context) {
		this.mContext = context;
	}

	public void getUserReplyList(final int requestType, final int page,
			Map<String, String> map, boolean isNeedToCache) {
		JsonParser.sendRequest(map, "UserCommentActivity",
				new RequestCallbacks.SuccessCallback<String>() {
					@Override
					public void onResponse(String result) {
						// An empty body is reported as a success with a null bean rather than as
						// an error, so listeners must accept null here.
						if (!TextUtils.isEmpty(result)) {
							UserRelpyListBean bean = parseJsonObject(result, UserRelpyListBean.class);
							if (bean != null) {
								bean.setParams(page);
							}
							mIRequestStatusListener.onSuccess(requestType, bean);
						} else {
							mIRequestStatusListener.onSuccess(requestType, null);
						}
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestType);
					}

				}, new RequestCallbacks.ErrorCallback() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestType);
					}
				}, isNeedToCache);
	}

	public void getUserTopicList(final int requestType, final int page,
			Map<String, String> map, boolean isNeedToCache) {
		// Same flow as getUserReplyList, but it parses into TopicListBean and sends a different
		// tag.
		JsonParser.sendRequest(map, "UserTopicFragment", new RequestCallbacks.SuccessCallback<String>() {
					@Override
					public void onResponse(String result) {
						if (!TextUtils.isEmpty(result)) {
							TopicListBean bean = parseJsonObject(result, TopicListBean.class);
							if (bean != null) {
								bean.setParams(page);
							}
							mIRequestStatusListener.onSuccess(requestType,bean);
						} else {
							mIRequestStatusListener.onSuccess(requestType, null);
						}
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestType);
					}

		}, new RequestCallbacks.ErrorCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestType);
			}
		}, isNeedToCache);
	}
}

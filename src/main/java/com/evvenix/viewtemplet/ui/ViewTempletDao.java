/*
 * Sends the list requests of the view-template screens through JsonParser and hands the results to
 * the listener held by BaseDao. Each method passes its params map and a tag to
 * JsonParser.sendRequest and parses the JSON reply into a fixed bean class. It forwards start,
 * success and error to mIRequestStatusListener with the caller's requestId, so one listener can
 * tell its requests apart. The listener must be set, as MImagePagerActivity does through
 * setListener, before a response arrives.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Context;

import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks.SuccessCallback;
import com.evvenix.support.component.volley.RequestCallbacks.ErrorCallback;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.bean.AListViewThreeItemHeaderBean;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;

import java.util.HashMap;

public class ViewTempletDao extends BaseDao {

	public ViewTempletDao(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private Context mContext;

	/**
	 * Parses into RingListBean; MImagePagerActivity casts the bean to that type in onSuccess, so
	 * the class here and that cast must match.
	 */
	public void getRingOrImageWallList(HashMap<String, String> params,
			final int requestId, boolean useCache) {
		JsonParser.sendRequest(params, "MImagePagerActivity",
				new SuccessCallback<String>() {
					@Override
					public void onResponse(String json) {
						RingListBean bean = parseJsonObject(
								json, RingListBean.class);
						// The bean is passed on even when null, and the activity treats a null
						// bean as the end of the list.
						mIRequestStatusListener.onSuccess(requestId, bean);
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}
				}, new ErrorCallback() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, useCache);
	}
	

	/**
	 * Same flow as getRingOrImageWallList, but parsed into AListViewOneBean and sent with the same
	 * tag string.
	 */
	public void getAListViewOneBean(HashMap<String, String> params,
			final int requestId, boolean useCache) {
		JsonParser.sendRequest(params, "MImagePagerActivity",
				new SuccessCallback<String>() {
					@Override
					public void onResponse(String json) {
						AListViewOneBean bean = parseJsonObject(
								json, AListViewOneBean.class);
						mIRequestStatusListener.onSuccess(requestId, bean);
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}
				}, new ErrorCallback() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, useCache);
	}

	/**
	 * Same flow again, parsed into AListViewThreeBean.
	 */
	public void getAListViewThreeBean(HashMap<String, String> params,
			final int requestId, boolean useCache) {
		JsonParser.sendRequest(params, "MImagePagerActivity",
				new SuccessCallback<String>() {
					@Override
					public void onResponse(String json) {
						AListViewThreeBean bean = parseJsonObject(
								json, AListViewThreeBean.class);
						mIRequestStatusListener.onSuccess(requestId, bean);
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}
				}, new ErrorCallback() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, useCache);
	}

	public void getAListViewThreeHeader(HashMap<String, String> params,
			final int requestId, boolean useCache) {
		// This request uses the tag "AListViewThree" rather than the one shared by the methods
		// above.
		JsonParser.sendRequest(params, "AListViewThree",
				new SuccessCallback<String>() {
					@Override
					public void onResponse(String json) {
						AListViewThreeItemHeaderBean bean = parseJsonObject(
								json, AListViewThreeItemHeaderBean.class);
						mIRequestStatusListener.onSuccess(requestId, bean);
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}
				}, new ErrorCallback() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, useCache);
	}

	/**
	 * 获取专题Dao
	 */
	public void getTopicDaoList(HashMap<String, String> params,
			final int requestId, boolean useCache) {
		// Overwrites any api value the caller put in params, and the caller's map is changed in
		// place.
		params.put("api", "supersubject.list");
		JsonParser.sendRequest(params, "G4_GridView",
				new SuccessCallback<String>() {
					@Override
					public void onResponse(String json) {
						TopicListBean bean = parseJsonObject(
								json, TopicListBean.class);
						mIRequestStatusListener.onSuccess(requestId, bean);
					}

					@Override
					public void onStart() {
						mIRequestStatusListener.onStart(requestId);
					}
				}, new ErrorCallback() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mIRequestStatusListener.onError(error, requestId);
					}
				}, useCache);
	}
}

/*
 * Sends the competition requests (schedules, competition list, teams, players, match detail and
 * the match like) through JsonParser and reports each back through the listener inherited from
 * BaseDao. Every method writes its endpoint name into the caller's parameter map under "api",
 * passes a string tag to sendRequest, parses a successful response into its own bean class, and
 * forwards start, success and error events tagged with the caller's requestType. That listener is
 * dereferenced in every callback, so it must be set before any request starts. The requestType
 * lets one listener tell apart requests that are in flight together.
 */
package com.evvenix.module.sns.topic;

import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchPlayerListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchSupportBean;
import com.evvenix.module.sns.topic.bean.MatchTeamListBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class MatchDao extends BaseDao {

    /**
     * 获取赛程数据
     * @param params
     * @param requestType
     * @param isNeedToCache
     */
    public void getSchedules(HashMap<String, String> params, final int requestType, boolean isNeedToCache) {
        // The caller's map is changed in place, so reusing one map across calls overwrites the
        // "api" value each time; all other parameters are sent as given.
        params.put("api", "competition.schedules");
        JsonParser.sendRequest(params, "MatchListActivity", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                // The parsed bean goes to onSuccess without a null check, so listeners must handle
                // whatever parseJsonObject returns for a body it cannot parse.
                MatchScheduleListBean bean = parseJsonObject(result, MatchScheduleListBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
            }

            @Override
            public void onStart() {
                // onStart carries the same requestType as the later result, so a listener can pair
                // the start with its matching success or error.
                mIRequestStatusListener.onStart(requestType);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, isNeedToCache);
    }

    /**
     * 获取赛事列表
     * @param params
     * @param requestType
     * @param isNeedToCache
     */
    public void getCompetitionList(HashMap<String, String> params, final int requestType, boolean isNeedToCache) {
        // Same flow as getSchedules; only the "api" value and the bean class differ.
        params.put("api", "competition.complist");
        JsonParser.sendRequest(params, "MatchListActivity", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                MatchCataListBean bean = parseJsonObject(result, MatchCataListBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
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

    /**
     * 获取战队
     * @param params
     * @param requestType
     * @param isNeedToCache
     */
    public void getTeamList(HashMap<String, String> params, final int requestType, boolean isNeedToCache) {
        // Same flow again, with results parsed as MatchTeamListBean.
        params.put("api", "competition.teamlist");
        JsonParser.sendRequest(params, "MatchListActivity", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                MatchTeamListBean bean = parseJsonObject(result, MatchTeamListBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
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

    /**
     * 获取选手
     * @param params
     * @param requestType
     * @param isNeedToCache
     */
    public void getPlayerList(HashMap<String, String> params, final int requestType, boolean isNeedToCache) {
        // Same flow again, with results parsed as MatchPlayerListBean.
        params.put("api", "competition.playerlist");
        JsonParser.sendRequest(params, "MatchListActivity", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                MatchPlayerListBean bean = parseJsonObject(result, MatchPlayerListBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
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

    /**
     * 获取赛程详情
     * @param params
     * @param requestType
     * @param isNeedToCache
     */
    public void getMatchDetail(HashMap<String, String> params, final int requestType, boolean isNeedToCache) {
        params.put("api", "competition.match");
        // Uses a different tag from the list methods; the tag is only handed to sendRequest and is
        // not read anywhere else in this class.
        JsonParser.sendRequest(params, "NewsDetailActivity", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                MatchDetailBean bean = parseJsonObject(result, MatchDetailBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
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

    /**
     * 比赛点赞
     * @param params
     * @param requestType
     */
    public void supportMatch(HashMap<String, String> params, final int requestType) {
        // Calls the sendRequest overload without a cache flag, so caching for the like request is
        // left to that overload's default.
        params.put("api", "competition.ding");
        JsonParser.sendRequest(params, "NewsDetailActivity", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                MatchSupportBean bean = parseJsonObject(result, MatchSupportBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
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
        });
    }
}

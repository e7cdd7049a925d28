/*
 * Shows the account binding screen: a phone row and one switch each for the Q_ZONE and SINA_WEIBO
 * platforms. At creation it hides platform rows that appConfig.json marks "hide", fills the phone
 * row from the current user, and asks DefaultShareHost for each platform's auth state. That
 * callback sets the icon, label and click action for each platform. A bound switch opens an unbind
 * prompt and stores the platform in unbindPlatform for onPositiveButtonClicked; an unbound switch
 * starts authorization, and onThirdLoginAction saves the returned binding through ThirdLoginDao.
 * After each bind, unbind or phone-bind result, the shown state is reloaded.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.app.AppManager;
import com.evvenix.bean.Params;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.dao.ThirdLoginDao;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.AssetReader;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.StringUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity implements ThirdLoginListener, DialogButtonListener {

    private TextView phoneTv;
    private DefaultShareHost shareHelper;
    private LoadingDialog loadingDialog;
    public static final String SAVE_TOKEN_TAG = "save_token_tag";
    /**
     * Set by UnbindClickListener just before the confirm dialog opens, because the dialog callback
     * receives only a request code. It is read when request 42 is confirmed.
     */
    private ShareEnum.PlatformType unbindPlatform;
    private ThirdLoginDao thirdLoginDao;

    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.account_setting));
        setContentView(ResourceIds.LayoutRes.activity_user_account);
        setActionBar();

        // shareHelper must exist before loadPlatformBindings, which calls it. thirdLoginDao is
        // used later by onThirdLoginAction.
        shareHelper = new DefaultShareHost(this);
        thirdLoginDao = new ThirdLoginDao(this);
        refreshPhoneBinding();
        loadPlatformBindings();
    }

    /**
     * 绑定手机
     */
    private void refreshPhoneBinding() {

        // Runs on every refresh, including after the phone-bind screen returns, so the config file
        // is read again each time.
        this.hideDisabledPlatforms();

        phoneTv = (TextView) findViewById(ResourceIds.IdRes.phone_tv);
        // A phone counts as bound only when the user is logged in and the stored phone string is
        // non-empty. The row then shows the masked number, loses its arrow and is disabled.
        if (AppManager.getInstance().getListener().isLoggedIn() && !TextUtils.isEmpty(AppManager.getInstance().getListener().getUserInfo().getPhone())) {
            phoneTv.setText(StringUtil.maskPhoneNumber(AppManager.getInstance().getListener().getUserInfo().getPhone()));
            findViewById(ResourceIds.IdRes.phone_setting_arrow).setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.personal_phone_setting).setEnabled(false);

        } else {
            findViewById(ResourceIds.IdRes.personal_phone_setting).setEnabled(true);
            // The listener is only attached in the unbound branch. A disabled row in the bound
            // branch keeps any listener set by an earlier refresh.
            findViewById(ResourceIds.IdRes.personal_phone_setting).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(UserAccountActivity.this, GetVertifyCodeActivity.class);
                            intent.putExtra("from", "bind");
                            // Request code 1 is matched in onActivityResult to refresh this row
                            // when the bind screen returns.
                            ActivityUtils.startActivityForResult(getCurrentActivity(), intent, 1);
                        }
                    }
            );
            findViewById(ResourceIds.IdRes.phone_setting_arrow).setVisibility(View.VISIBLE);
            phoneTv.setText(getString(ResourceIds.StringRes.not_bind_phone));
        }

    }

    public void hideDisabledPlatforms() {
        String jsonString = AssetReader.readConfigFile(this, "appConfig.json");
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // optString returns an empty string for a missing key, so only the exact value "hide"
            // hides a row. Any other value leaves the row visible.
            String qzoneStatus = jsonObj.optString("bind_qzone");
            String sinaStatus = jsonObj.optString("bind_sinaweibo");
            if ("hide".equals(qzoneStatus)) {
                findViewById(ResourceIds.IdRes.bind_qzone).setVisibility(View.GONE);
            }
            if ("hide".equals(sinaStatus)) {
                findViewById(ResourceIds.IdRes.bind_sina).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // On malformed JSON the exception is only printed, and both platform rows stay
            // visible.
            e.printStackTrace();
        }
    }

    private void loadPlatformBindings() {
        // The order of targets sets the index used to read the callback's parallel lists.
        ShareEnum.PlatformType[] targets = new ShareEnum.PlatformType[]{ShareEnum.PlatformType.Q_ZONE, ShareEnum.PlatformType.SINA_WEIBO};
        shareHelper.fetchAuthState(targets, new ShareCallback() {
            @Override
            public void onAuthStateFetched(ShareEnum.PlatformType[] targets, ArrayList<Boolean> authStatuses, ArrayList<String> usernameMaybeNull) {
                // Each index i pairs targets[i] with authStatuses.get(i) and
                // usernameMaybeNull.get(i), so both lists must have at least targets.length
                // entries.
                for (int i = 0; i < targets.length; i++) {
                    updatePlatformBinding(targets[i], authStatuses.get(i), usernameMaybeNull.get(i));
                }
            }
        });
    }

    /**
     * Updates the switch icon, label and click action of the given platform.
     *
     * @param targetPlatform The platform to update the display for.
     * @param isBound        Whether the platform is currently bound.
     * @param usernameMaybeNull The username of the account they are currently bound to on the given platform.
     *                          May be null.
     */
    private void updatePlatformBinding(ShareEnum.PlatformType targetPlatform, boolean isBound,
                                       String usernameMaybeNull) {
        // All four views are looked up on every call, though only the pair matching targetPlatform
        // is changed.
        ImageView qzoneBindSwitch = (ImageView) ActionUtil.findView(UserAccountActivity.this,
                ResourceIds.IdRes.bind_qzone_switch);
        ImageView sinaBindSwitch = (ImageView) ActionUtil.findView(UserAccountActivity.this,
                ResourceIds.IdRes.bind_sina_switch);
        TextView qzoneTextSwitch = (TextView) ActionUtil.findView(UserAccountActivity.this,
                ResourceIds.IdRes.bind_qzone_text);
        TextView sinaTextSwtich = (TextView) ActionUtil.findView(UserAccountActivity.this,
                ResourceIds.IdRes.bind_weibo_text);

        // Platform types other than these two fall through the switch with no effect.
        switch (targetPlatform) {
            case Q_ZONE:
                setSwitchIcon(qzoneBindSwitch, isBound);
                setBindText(qzoneTextSwitch, getString(ResourceIds.StringRes.qzone),
                        usernameMaybeNull);
                setSwitchClickListener(qzoneBindSwitch, isBound, usernameMaybeNull, targetPlatform);
                break;
            case SINA_WEIBO:
                setSwitchIcon(sinaBindSwitch, isBound);
                setBindText(sinaTextSwtich, getString(ResourceIds.StringRes.sinaweibo),
                        usernameMaybeNull);
                setSwitchClickListener(sinaBindSwitch, isBound, usernameMaybeNull, targetPlatform);

                break;
        }

    }

    /**
     * Sets the switch-displaying icon to be the appropriate on/off status drawable.
     *
     * @param switchImage The ImageView to set the drawable for.
     * @param isOn        If true, the "ON" status drawable will be used.
     */
    private void setSwitchIcon(ImageView switchImage, boolean isOn) {
        if (isOn) {
            // A bound platform shows the user_reply_icon drawable, and an unbound one shows
            // user_switch_off.
            switchImage.setImageResource(ResourceIds.DrawableRes.user_reply_icon);
        } else {
            switchImage.setImageResource(ResourceIds.DrawableRes.user_switch_off);
        }
    }

    /**
     * Sets the text for the given TextView, defaulting to the given default string if usernameMaybeNull is empty
     *
     * @param textView          The TextView to set the text of.
     * @param defaultString     The default string to be used, if usernameMaybeNull is empty.
     * @param usernameMaybeNull The username maybe null, to set the text to. May be null.
     */
    private void setBindText(TextView textView, String defaultString, String usernameMaybeNull) {
        if (TextUtils.isEmpty(usernameMaybeNull)) {
            textView.setText(defaultString);
        } else {
            textView.setText(usernameMaybeNull);
        }
    }

    /**
     * Sets appropriate click listener actions on the switch view, depending on
     * whether we are in the bound or unbound state.
     *
     * @param clickable  The view which should be clickable.
     * @param isBound    Whether the platform is currently connected.
     * @param boundUsername The bound account name, shown in the unbinding prompt.
     * @param targetPlatform The platform to bind/unbind
     */
    private void setSwitchClickListener(View clickable, boolean isBound, String boundUsername,
                                        ShareEnum.PlatformType targetPlatform) {
        // Each refresh replaces the previous listener, so once the state flips, the same switch
        // does the opposite action.
        if (isBound) {
            clickable.setOnClickListener(new UnbindClickListener(boundUsername, targetPlatform));
        } else {
            clickable.setOnClickListener(new BindClickListener(targetPlatform));
        }
    }

    private class UnbindClickListener implements View.OnClickListener {
        private ShareEnum.PlatformType platformType;
        private String boundUsername;

        private UnbindClickListener(String boundUsername, ShareEnum.PlatformType platformType) {
            this.boundUsername = boundUsername;
            this.platformType = platformType;
        }

        @Override
        public void onClick(View v) {
            // The platform is recorded in the activity field before the dialog opens, because
            // onPositiveButtonClicked gets only request code 42 and must know which platform to
            // revoke.
            unbindPlatform = platformType;
            SimpleDialogFragment.createBuilder(UserAccountActivity.this, getSupportFragmentManager())
                    .setTitle(ResourceIds.StringRes.dialog_tip_title)
                    .setMessage("是否确定解除 " + boundUsername + " 绑定")
                    .setPositiveButtonText("确定").setNegativeButtonText("取消")
                    .setRequestCode(42).show();
        }
    }

    private class BindClickListener implements View.OnClickListener {
        private ShareEnum.PlatformType platformType;

        public BindClickListener(ShareEnum.PlatformType platformType) {
            this.platformType = platformType;
        }

        @Override
        public void onClick(View v) {
            // Starts authorization through the share host. The view is not refreshed here;
            // onThirdLoginAction reloads the bindings when a model arrives.
            shareHelper.authorizePlatform(platformType);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 42:
                // Revokes the platform stored by UnbindClickListener, then fetches bindings again
                // so the switch returns to unbound and gets a BindClickListener. The success toast
                // is shown directly after the revoke call returns.
                shareHelper.revokeAuthorize(unbindPlatform);
                loadPlatformBindings();
                ToastUtils.showToast(this, getString(ResourceIds.StringRes.unbind_success));
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onThirdLoginAction(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel model) {
        // Only START, CANCEL, ERROR and ERROR_EMPYT_PLATFORM are handled. START creates a new
        // LoadingDialog each time, and the other three dismiss the current one, with ERROR and
        // ERROR_EMPYT_PLATFORM also showing their own toast.
        switch (actionType) {
            case START:
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                break;
            case CANCEL:
                dismissLoading();
                break;
            case ERROR:
                ToastUtils.showToast(this, getString(ResourceIds.StringRes.share_error_bind));
                dismissLoading();
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.showToast(this, getString(ResourceIds.StringRes.share_empty_platform));
                dismissLoading();
                break;
        }
        // Whatever the action type, a non-null model means authorization returned account data.
        // The openid, current user id, token and platform name go to ThirdLoginDao with code 100
        // under "params[...]" keys, then the bindings are reloaded to show the new state.
        if (model != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[openid]", model.getUserId());
            params.put("params[userid]", AppManager.getInstance().getListener().getUserId());
            params.put("params[token]", model.getToken());
            params.put("params[thirdName]", model.getPlatformName());

            thirdLoginDao.saveBindInfo(100, params);
            loadPlatformBindings();
            ToastUtils.showToast(this, getString(ResourceIds.StringRes.bind_success));
            dismissLoading();
        }
    }

    private void dismissLoading() {
        // Null until the first START action, so a CANCEL or ERROR before it dismisses nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike SettingActivity, leaving this screen sets no result code.
                ActivityUtils.finishActivity(this);
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;

        }
        return returnValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the phone-bind screen opened from the phone row. The row is refreshed
        // whatever the result code, so a cancelled bind just redraws the unbound state.
        if (requestCode == 1) {
            refreshPhoneBinding();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

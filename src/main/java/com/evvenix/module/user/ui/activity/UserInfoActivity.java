/*
 * Lets the signed-in user edit their profile on a working copy of the session user, cloned in
 * onCreate and shown by bindUserInfo. Rows open either a dialog (birthday, signature) or a child
 * screen (city, avatar, game binding, sex). Results return through the dialog callbacks or
 * onActivityResult, which update the copy and its views, set changed, and usually call
 * saveUserInfo. userDao reports back to onStart, onSuccess and onError, keyed by request code: 100
 * for a profile save and 101 for an avatar upload. A successful reply writes the copy back to the
 * session user through saveUserMaster.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.evvenix.module.user.bean.UserGameInfoBean;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AssetReader;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DatePickerCallback;
import com.evvenix.support.lib.dialogs.DatePickerDialogFragment;
import com.evvenix.support.lib.dialogs.InputCallback;
import com.evvenix.support.lib.dialogs.InputDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, DAO response listener and callback for both dialog kinds; the
 * date and text callbacks share names and are told apart by parameter type and request code.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener,
        DatePickerCallback,InputCallback {

    /**
     * Request codes passed to startActivityForResult; onActivityResult mostly branches on the
     * result code, and checks only REQUEST_AVATAR and REQUEST_SEX against the request code.
     */
    public static final int REQUEST_CITY = 1;
    public static final int REQUEST_BIND_GAME = 2;
    public static final int REQUEST_AVATAR = 3;
    public static final int REQUEST_CAMERA = 4;
    public static final int REQUEST_SEX = 5;
    /**
     * Result codes returned by the child screens; RESULT_CROP equals REQUEST_CITY numerically, but
     * the two are compared against different arguments of onActivityResult.
     */
    public static final int RESULT_CITY = 100;
    public static final int RESULT_BIND_GAME = 200;
    public static final int RESULT_CROP = 1;
    public static final int RESULT_SEX_UNCHANGED = 400;
    public static final int RESULT_SEX_CHANGED = 401;
    /**
     * Also passed as the tag of every profile save request.
     */
    public static final String TAG = "UserInfoActivity";
    private CircleImageView avatarIv;
    private TextView nicknameTv;
    private TextView bindTv;
    private TextView uidTv;
    private TextView birthdayTv;
    protected TextView sexTv;
    private TextView cityTv;
    private TextView signatureTv;
	private UserInfoDao userDao;
	/**
	 * Shared by showBirthdayDialog and the date callback, so it keeps the last shown or picked
	 * date; it starts at the time the activity was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	/** 是否需要服务器更新 */
	private boolean changed = false;
	/**
	 * Shown and dismissed only around the avatar upload (request 101).
	 */
	private LoadingDialog loading;
	/**
	 * Edits stay in this clone until a save succeeds and saveUserMaster copies it back; it is
	 * replaced wholesale after a sex change.
	 */
	private UserBean.UserMasterBean userMaster;
    /**
     * Parsed from the user's game info JSON or returned by the bind screen, and handed back to the
     * bind screen to prefill it.
     */
    private UserGameInfoBean gameInfo;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle(getString(ResourceIds.StringRes.edit_personal_info));
        setContentView(ResourceIds.LayoutRes.activity_userinfo);
		setActionBar();
		loading = new LoadingDialog(this);
		// Must be cloned before initViews and bindUserInfo, because bindUserInfo reads every field
		// from this copy.
		userMaster = (UserBean.UserMasterBean) AppManager.getInstance().getListener().getUserMaster().clone();
		userDao = new UserInfoDao();
		// Without this registration the DAO results would never reach onStart, onSuccess or
		// onError.
		userDao.setListener(this);
		initViews();
		bindUserInfo();
	}

	private void initViews() {
        birthdayTv = (TextView) findViewById(ResourceIds.IdRes.personal_birthday_tv);
        sexTv = (TextView) findViewById(ResourceIds.IdRes.personal_sex_tv);
        cityTv = (TextView) findViewById(ResourceIds.IdRes.personal_city_tv);
        signatureTv = (TextView) findViewById(ResourceIds.IdRes.personal_signature_tv);
        avatarIv = (CircleImageView) findViewById(ResourceIds.IdRes.personal_avatar_iv);
        nicknameTv = (TextView) findViewById(ResourceIds.IdRes.personal_nickname_tv);
        uidTv = (TextView) findViewById(ResourceIds.IdRes.personal_uid_tv);
        bindTv = (TextView) findViewById(ResourceIds.IdRes.personal_bind_tv);

        // The sex row is left out here on purpose; applySexPermission decides whether it is
        // clickable.
        findViewById(ResourceIds.IdRes.personal_city_layout).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.personal_birthday_layout).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.personal_avatar_layout).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.personal_signature_layout).setOnClickListener(this);
        findViewById(ResourceIds.IdRes.personal_bind_layout).setOnClickListener(this);
        applySexPermission();
        applyBindRoleConfig();
    }

    /**
     * Hides both the bind row and the bind_role view when appConfig.json has bind_role set to
     * "hide"; any other value or a missing key leaves them visible.
     */
    public void applyBindRoleConfig() {
        String bindConfig = AssetReader.readConfigFile(this, "appConfig.json");
        try {
            JSONObject jsonObject = new JSONObject(bindConfig);
            String bindRole = jsonObject.optString("bind_role");
            if ("hide".equals(bindRole)) {
                findViewById(ResourceIds.IdRes.personal_bind_layout).setVisibility(View.GONE);
                findViewById(ResourceIds.IdRes.bind_role).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Privilege "100" locks the sex row: the arrow is hidden, the row is disabled and its listener
     * removed. Otherwise each of these is restored, so calling this again after a sex change can
     * flip the state either way.
     */
    private void applySexPermission() {
        if (AppManager.getInstance().getListener().hasPrivilege("100")) {
            findViewById(ResourceIds.IdRes.personal_sex_arrow).setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.personal_sex_layout).setEnabled(false);
            findViewById(ResourceIds.IdRes.personal_sex_layout).setOnClickListener(null);
        } else {
            findViewById(ResourceIds.IdRes.personal_sex_arrow).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.IdRes.personal_sex_layout).setEnabled(true);
            findViewById(ResourceIds.IdRes.personal_sex_layout).setOnClickListener(this);
        }
    }

    /**
     * Copies every field of userMaster into its view; it runs again after a sex change to refresh
     * from the new clone.
     */
    private void bindUserInfo() {
		birthdayTv.setText(userMaster.getBirth());
		// Sex code 1 shows the male label and 2 the female label; any other code shows a blank.
		if (userMaster.getSex() == 1) {
            sexTv.setText("男");
        } else if (userMaster.getSex() == 2) {
            sexTv.setText("女");
        } else {
            sexTv.setText("");
        }
        cityTv.setText(userMaster.getCity());
        signatureTv.setText(userMaster.getSignature());
        nicknameTv.setText(userMaster.getNickName());
        uidTv.setText(userMaster.getUser_id());
        ImageLoader.getInstance().displayImage(userMaster.getAvatar(), avatarIv, AppConfig.avatarOptions);
        // Game info is kept on the user as a JSON string and parsed only when non-empty; a null
        // parse result leaves the bind label as it was.
        String str = userMaster.getGameinfo();
        if (!TextUtils.isEmpty(str)) {
            gameInfo = JsonParser.parseObject(str, UserGameInfoBean.class);
            if (gameInfo != null) {
                bindTv.setText(gameInfo.getNickname());
            }
        }
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.IdRes.personal_birthday_layout) {
			showBirthdayDialog();
		} else if (id == ResourceIds.IdRes.personal_signature_layout) {
			showSignatureDialog();
		} else if (id == ResourceIds.IdRes.personal_city_layout) {
			Intent intent = new Intent(this, LocationCityActivity.class);
			ActivityUtils.startActivityForResult(getCurrentActivity(), intent, REQUEST_CITY);
		} else if (id == ResourceIds.IdRes.personal_avatar_layout) {
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            ActivityUtils.startActivityForResult(getCurrentActivity(), intent, REQUEST_AVATAR);
        } else if (id == ResourceIds.IdRes.personal_bind_layout) {
            Intent intent = new Intent(this, UserGameInfoBindActivity.class);
            // The extra is added only when game info exists, so with none the bind screen opens
            // without it.
            if (gameInfo != null) {
                intent.putExtra("gameinfo", gameInfo);
            }
            ActivityUtils.startActivityForResult(getCurrentActivity(), intent, REQUEST_BIND_GAME);
        } else if (id == ResourceIds.IdRes.personal_sex_layout) {
			Intent intent = new Intent(this, ChangeSexActivity.class);
            ActivityUtils.startActivityForResult(getCurrentActivity(), intent, REQUEST_SEX);
        }
	}

    /**
     * Opens a two-line input prefilled with the current signature; request code 45 routes the
     * confirmed text to onPositiveButtonClicked(int, String).
     */
    public void showSignatureDialog() {
        InputDialogFragment.Builder dialogFragment = InputDialogFragment.createBuilder(this, getSupportFragmentManager());
        dialogFragment.setTitle("输入个性签名").setInputText(signatureTv.getText())
                .setPositiveButtonText(ResourceIds.StringRes.positive_button)
                .setNegativeButtonText(ResourceIds.StringRes.negative_button).setRequestCode(45)
                .setMaxLines(2).show();
    }

    public void showBirthdayDialog() {
        DatePickerDialogFragment.Builder dialogFragment = DatePickerDialogFragment.createBuilder(this, getSupportFragmentManager());
        Date now = new Date();
        Date dt = null;
        SimpleDateFormat sdf = null;
        try {
            String birthday = birthdayTv.getText().toString();
            // Empty text and the all-zero placeholder skip parsing, so the picker opens at the
            // calendar's previous value; text like "1990-05-17" moves the calendar to that day.
            if (!TextUtils.isEmpty(birthday) && !birthday.equals("0000-00-00")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                dt = sdf.parse(birthday);
                calendar.setTime(dt);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            calendar.setTime(now);
        }
        dialogFragment.setTitle("设置生日");
        dialogFragment.setDate(calendar.getTime());
        dialogFragment.setPositiveButtonText("确认");
        dialogFragment.setNegativeButtonText("取消");
        // Request code 43 routes the picked date to onPositiveButtonClicked(int, Date).
        dialogFragment.setRequestCode(43);
        dialogFragment.show();
    }

	@Override
	public void onPositiveButtonClicked(int requestCode, Date date) {
		if (requestCode == 43) {// 确认
			calendar.setTime(date);
			// A date after the current moment is refused with a toast and nothing is saved,
			// although the calendar already holds it for the next opening.
			if (calendar.after(Calendar.getInstance())) {
				ToastUtils.showToast(this, "生日不能在未来");
			} else {
				// changed stays set until a save reply with code "200" clears it in onSuccess.
				changed = true;
				// Normalises the pick to the same pattern the dialog parses, e.g. 17 May 1990
				// becomes "1990-05-17".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birthday = sdf.format(calendar.getTime());
                birthdayTv.setText(birthday);
                userMaster.setBirth(birthday);
				saveUserInfo();
			}
		}
	}

    @Override
    public void onNegativeButtonClicked(int requestCode, Date date) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, String str) {
        // Only request 45 is handled; the confirmed text replaces the signature unchecked,
        // including when it is empty.
        if (requestCode == 45) {
            changed = true;
            signatureTv.setText(str);
            userMaster.setSignature(str);
            saveUserInfo();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, String str) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, String str) {

    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation resends the profile only while changed is still set, meaning no save
			// since the last edit has reported success.
			if (changed) {
				saveUserInfo();
			}
			ActivityUtils.finishActivity(UserInfoActivity.this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode first, so the REQUEST_SEX branch is reached only when the result
		// code is none of RESULT_CITY, RESULT_BIND_GAME or RESULT_CROP.
		if (resultCode == RESULT_CITY) {
			// City and gps are applied only when present, yet a save is sent whenever data is
			// non-null, even if both extras are missing.
			if (data != null) {
				String city = data.getStringExtra("city");
				String gps = data.getStringExtra("gps");
				if (city != null) {
					cityTv.setText(city);
					userMaster.setCity(city);
				}
				if (gps != null) {
					userMaster.setGps(gps);
				}
				changed = true;
				saveUserInfo();
			}
        } else if (resultCode == RESULT_BIND_GAME) {
            if (data != null) {
                Bundle exBundle = data.getExtras();
                // The bind result changes the copy but sends no save here; the edit waits for the
                // next save or for up navigation.
                gameInfo = (UserGameInfoBean) exBundle.getParcelable("gameinfo");
                if (gameInfo != null) {
                    changed = true;
                    bindTv.setText(gameInfo.getNickname());
                    // The bind screen saved the role in the session user; keep it in this copy too,
                    // or the next profile save would put the old role back.
                    userMaster.setGameinfo(AppManager.getInstance().getListener().getUserMaster().getGameinfo());
                }
            }
        } else if (resultCode == RESULT_CROP) {
            if (requestCode == REQUEST_AVATAR) {
                if (data != null) {
                    // The network check comes before any decoding, so while offline the current
                    // avatar stays untouched.
                    if (!NetworkUtil.isNetworkAvailable(UserInfoActivity.this)) {
                        NetworkUtil.showNetworkError(UserInfoActivity.this);
                    } else {
                        // A returned content Uri is only previewed, at inSampleSize 4 (a 2000x1600
                        // image decodes to 500x400), and not uploaded. Without a Uri, the file
                        // path in CROP_IMAGE_URL is shown and uploaded.
                        Uri picUri = data.getData();
                        if (picUri != null) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 4;
                                AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(picUri, "r");
                                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                                if (bitmap != null) {
                                    avatarIv.setImageBitmap(bitmap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String cropPath = data.getStringExtra("CROP_IMAGE_URL");
                                Bitmap bitmap = BitmapFactory.decodeFile(cropPath);
                                avatarIv.setImageBitmap(bitmap);
                                // Upload happens only for a logged-in user; otherwise the preview
                                // stays local.
                                if (AppManager.getInstance().getListener().isLogin()) {
                                    uploadAvatar(cropPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_SEX) {
			// The sex screen saves to the session user itself, so the copy is cloned again and the
			// lock and views refreshed. Unsaved edits in the old copy are replaced, and
			// RESULT_SEX_UNCHANGED changes nothing.
			if (resultCode == RESULT_SEX_CHANGED) {
                userMaster = (UserBean.UserMasterBean) AppManager.getInstance().getListener().getUserMaster().clone();
                applySexPermission();
                bindUserInfo();
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Request code 101 ties this upload to the loading dialog and to the avatar branches of the
	 * listener methods.
	 */
	private void uploadAvatar(String avatarPath) {
		File uploadFile = new File(avatarPath);
		Map<String, String> params = new HashMap<String, String>();
		params.put("api", "user.newavatar");
        userDao.uploadAvatar(101, uploadFile, params);
    }

	/** 保存用户信息 */
	private void saveUserInfo() {
		// Sends only birth, city and signature, skipping any that are null; gps and game info
		// reach the session user only through saveUserMaster after success.
		Map<String, String> map = new HashMap<String, String>();
		if (userMaster.getBirth() != null)
			map.put("params[birth]", userMaster.getBirth());
		if (userMaster.getCity() != null)
			map.put("params[city]", userMaster.getCity());
		if (userMaster.getSignature() != null)
			map.put("params[signature]", userMaster.getSignature());
		userDao.saveUserInfo(100, map, TAG);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		switch (requestCode) {
		case 100:
			// Success needs a non-null result whose code is the string "200"; anything else shows
			// the failure toast and leaves changed set, so up navigation retries.
			if (result != null && result.getCode() != null && result.getCode().equals("200")) {
				ToastUtils.showToast(UserInfoActivity.this, "修改成功");
				changed = false;
				// The whole copy, including gps and game info, replaces the session user only
				// after the server confirms.
				AppManager.getInstance().getListener().saveUserMaster(userMaster);
			} else {
				ToastUtils.showToast(UserInfoActivity.this, "修改失败");
			}
			break;
		case 101:
			// Assumes the DAO returns a BaseObjectBean for request 101.
			BaseObjectBean upload = (BaseObjectBean) result;
			if (upload != null && upload.getData() != null && upload.getCode().equals("200")) {
				ToastUtils.showToast(UserInfoActivity.this, "上传头像成功");
				// Stores the server URL on the copy and shows it; on failure the stored avatar is
				// loaded back over the local preview.
				userMaster.setAvatar(upload.getData().getUrl());
				ImageLoader.getInstance().displayImage(upload.getData().getUrl(), avatarIv);
				AppManager.getInstance().getListener().saveUserMaster(userMaster);
			} else {
				ToastUtils.showToast(UserInfoActivity.this, "上传头像失败");
				ImageLoader.getInstance().displayImage(userMaster.getAvatar(), avatarIv, AppConfig.avatarOptions);
			}
			// Dismissed on both the success and failure paths, matching the show in onStart.
			loading.dismiss();
			break;
		}
	}

	@Override
	public void onStart(int requestCode) {
		// Only the upload shows the loading dialog; profile saves run without it.
		switch (requestCode) {
		case 101:
			loading.show();
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Only the upload has error handling here: the dialog is hidden and the stored avatar
		// replaces the local preview. Other request codes fall through.
		switch (requestCode) {
		case 101:
			loading.dismiss();
			ToastUtils.showToast(getCurrentActivity(), "上传头像失败");
			ImageLoader.getInstance().displayImage(userMaster.getAvatar(), avatarIv, AppConfig.avatarOptions);
			break;

		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the screen directly, without the pending save that up navigation sends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.finishActivity(UserInfoActivity.this);
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
}

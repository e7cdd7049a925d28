/*
 * Lets the user pick one of three backend environments, codes "0", "1" and "2" (test, pre-release
 * and formal), and restarts the app with that choice. The radio group records the pick and the
 * change button asks for confirmation. On confirmation the code is saved, app data is cleared, a
 * relaunch is scheduled and the activity exits. switchServer separately maps the channel from
 * FeatureFlags to a base URL read from appConfig.json.
 */
package com.evvenix.corelib.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.FeatureFlags;
import com.evvenix.app.AppSettings;
import com.evvenix.bean.Params;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AssetReader;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEnvironmentActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DialogButtonListener {

    private TextView currentEnvironmentView;
    private TextView changeButton;
    private RadioGroup environmentGroup;
    private String environmentCode;
    private String environmentName;
    private String selectedEnvironment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(AppResources.string.change_enviroment));
        setContentView(AppResources.layout.activity_change_enviroment);
        setActionBar();
        initViews();
    }

    private void initViews() {
        // The current code comes from FeatureFlags.getChannel. Only "0", "1" and "2" get a name,
        // so any other code leaves environmentName unset.
        environmentCode = FeatureFlags.getChannel();
        changeButton = (TextView) findViewById(AppResources.id.change);
        currentEnvironmentView = (TextView) findViewById(AppResources.id.current_environment);

        if ("0".equals(environmentCode)) {
            environmentName = getResources().getString(AppResources.string.test_enviro);
        } else if ("1".equals(environmentCode)) {
            environmentName = getResources().getString(AppResources.string.prepare_enviro);
        } else if ("2".equals(environmentCode)) {
            environmentName = getResources().getString(AppResources.string.formal_enviro);
        }
        currentEnvironmentView.setText(getResources().getString(AppResources.string.current_enviro)+ environmentName);

        changeButton.setOnClickListener(this);
        environmentGroup = (RadioGroup) findViewById(AppResources.id.change_enviro_radiogroup);
        environmentGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            case android.R.id.home:
            	ActivityUtils.goBack(this);
                value = true;
                break;
            default:
            	value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.change) {
            // Nothing counts as chosen until the radio group reports a check, so pressing change
            // first only shows a toast.
            if (TextUtils.isEmpty(selectedEnvironment)) {
                ToastUtils.show(this, "请选择切换版本！");
            } else {
                // The activity implements DialogButtonListener; onPositiveButtonClicked below
                // performs the switch once the user confirms.
                SimpleDialogFragment
                        .createBuilder(this, getSupportFragmentManager())
                        .setMessage(AppResources.string.change_environment_talk)
                        .setPositiveButtonText(AppResources.string.positive_button)
                        .setNegativeButtonText(AppResources.string.cancel)
                        .setTitle("").show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these three radio ids set a code; any other id keeps the previous selection.
        if (checkedId == AppResources.id.enviro_id_01) {
            // 测试版本
            this.selectedEnvironment = "0";

        } else if (checkedId == AppResources.id.enviro_id_02) {
            // 预发布版本
            this.selectedEnvironment = "1";

        } else if (checkedId == AppResources.id.enviro_id_03) {
            // 正式版本
            this.selectedEnvironment = "2";

        }

    }
    
    @Override
    public void onPositiveButtonClicked(int titleResId, Params params) {
        // commit writes synchronously, unlike apply, so the new api_type value is stored before
        // data is cleared and the activity exits.
        SharedPreferences preferences = this.getSharedPreferences("API_TYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("api_type", selectedEnvironment);
        editor.commit();

        FileUtils.clearData(this);

        // A relaunch is scheduled only when GameApplication.classRef is set. The RTC alarm fires
        // one second after the current wall-clock time and starts that activity through a
        // PendingIntent, so the app comes back after exit() has closed it.
        if (GameApplication.classRef != null) {
            Intent localIntent = new Intent(GameApplication.appContext, GameApplication.classRef);
            PendingIntent localPendingIntent = PendingIntent.getActivity(GameApplication.appContext, 0, localIntent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager localAlarmManager = (AlarmManager) GameApplication.appContext
                    .getSystemService(Context.ALARM_SERVICE);
            localAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, localPendingIntent);
        }
        exit();

    }

    /**
     * Cancelling changes nothing: the selection stays and no preference is written.
     */
    @Override
    public void onNegativeButtonClicked(int titleResId, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int titleResId, Params params) {

    }
    
    /**
     * Sets AppSettings' base URL from the channel: "0" uses server_name_test, "1" server_name and
     * "2" server_name_publish. optString yields an empty string for a missing key, and any other
     * channel sets nothing. The toast shows whenever the config parses, and a JSONException is
     * only printed.
     */
    public void switchServer() {
        String config = AssetReader.readConfigFile(this, "appConfig.json");
        try {
            JSONObject configObject = new JSONObject(config);
            String server_name = configObject.optString("server_name");
            String server_name_test = configObject.optString("server_name_test");
            String server_name_publish = configObject.optString("server_name_publish");
            if ("0".equals(FeatureFlags.getChannel())) {
                AppSettings.setBaseUrl(server_name_test);
            } else if ("1".equals(FeatureFlags.getChannel())) {
                AppSettings.setBaseUrl(server_name);
            } else if ("2".equals(FeatureFlags.getChannel())) {
                AppSettings.setBaseUrl(server_name_publish);
            }
            ToastUtils.show(this, "切换成功！");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Editing the profile: signature and sex saved with user.setuserinfo, game role with user.savegameinfo. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends UserTestBase {

    @Before
    public void logInAndInitImages() throws Exception {
        logIn("13800000001", "123456");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signatureAndSexAreSavedOnTheServer() throws Exception {
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.onPositiveButtonClicked(45, "新的签名"); // the signature dialog's answer
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(ResourceIds.IdRes.personal_sex_layout).performClick();
        Intent sexIntent = shadowOf(activity).getNextStartedActivity();
        final ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class, sexIntent).setup().get();
        sex.findViewById(ResourceIds.IdRes.sex_female).performClick();
        waitFor(sex::isFinishing);
        shadowOf(activity).receiveResult(sexIntent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", ((TextView) activity.findViewById(ResourceIds.IdRes.personal_sex_tv)).getText().toString());

        logIn("13800000001", "123456");
        assertEquals("新的签名", session.getUserMaster().getSignature());
        assertEquals(2, session.getUserMaster().getSex());
    }

    @Test
    public void aBoundGameRoleComesBackToTheProfile() throws Exception {
        HashMap<Integer, Class> routes = new HashMap<Integer, Class>();
        routes.put(1, ServerChooseActivity.class);
        session.addRoutes(routes);
        final UserGameInfoBindActivity bind = Robolectric.buildActivity(UserGameInfoBindActivity.class).setup().get();
        bind.findViewById(ResourceIds.IdRes.game_server_layout).performClick();
        Intent serverIntent = shadowOf(bind).getNextStartedActivity();
        assertEquals(ServerChooseActivity.class.getName(), serverIntent.getComponent().getClassName());
        ServerBean.ServerListBean.ServerMasterBean server1 = new ServerBean.ServerListBean.ServerMasterBean();
        server1.setServer_name("s1");
        server1.setServer_nickname("手Q1区");
        shadowOf(bind).receiveResult(serverIntent, 100,
                new Intent().putExtra("server", server1).putExtra("plat", "android").putExtra("channel", "qq"));
        ((EditText) bind.findViewById(ResourceIds.IdRes.game_nickname_et)).setText("风暴英雄");
        bind.findViewById(ResourceIds.IdRes.submit_btn).performClick();
        waitFor(bind::isFinishing);
        assertEquals(UserInfoActivity.RESULT_BIND_GAME, shadowOf(bind).getResultCode());
        assertTrue(session.getUserMaster().getGameinfo().contains("风暴英雄"));

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("风暴英雄", ((TextView) activity.findViewById(ResourceIds.IdRes.personal_bind_tv)).getText().toString());
    }
}

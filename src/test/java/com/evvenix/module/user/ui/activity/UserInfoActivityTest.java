/*
 * Drives the profile screen through three edits: the signature and sex, an avatar picked from the
 * gallery and cropped, and a game role bound after choosing a server. Each child screen is built
 * on its own, and Robolectric does not pass their results back. So the test reads each child's
 * result code and intent and hands them to the parent with receiveResult, innermost child first.
 * The intent passed in is the one the parent started, which lets Robolectric find the request code
 * it recorded for that intent. Where the change is checked on the server, the test logs in again
 * and reads the session's user master.
 */
package com.evvenix.module.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.UserTestBase;
import com.evvenix.module.user.account.ChangeSexActivity;
import com.evvenix.support.component.imagecrop.PhotoCropActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Editing the profile: signature and sex saved with user.setuserinfo, game role with user.savegameinfo. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends UserTestBase {

    /**
     * Runs before each test. Every test starts logged in, and ImageLoader is initialised before
     * any profile screen is built.
     */
    @Before
    public void logInAndInitImages() throws Exception {
        logIn("13800000001", "123456");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signatureAndSexAreSavedOnTheServer() throws Exception {
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(ResourceIds.IdRes.personal_signature_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("新的签名");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast 修改成功 is what the screen shows once the signature was saved.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(ResourceIds.IdRes.personal_sex_layout).performClick();
        // The sex row starts ChangeSexActivity. That intent is kept so the result can later be
        // matched to it.
        Intent sexIntent = shadowOf(activity).getNextStartedActivity();
        final ChangeSexActivity sex = Robolectric.buildActivity(ChangeSexActivity.class, sexIntent).setup().get();
        sex.findViewById(ResourceIds.IdRes.sex_female).performClick();
        // Choosing female makes the picker finish by itself. Its result is read only after that.
        waitFor(sex::isFinishing);
        shadowOf(activity).receiveResult(sexIntent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        // The label 女 shows that the profile applied the result it was given.
        assertEquals("女", ((TextView) activity.findViewById(ResourceIds.IdRes.personal_sex_tv)).getText().toString());

        // Logging in again means the signature and sex below are read from that login, not from
        // the screen's own state. The female choice is stored as sex 2.
        logIn("13800000001", "123456");
        assertEquals("新的签名", session.getUserMaster().getSignature());
        assertEquals(2, session.getUserMaster().getSex());
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        // A real 200 by 200 PNG is written to the cache directory. This gives the faked gallery
        // result a file URI that points at a decodable picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(ResourceIds.IdRes.personal_avatar_layout).performClick();
        Intent popupIntent = shadowOf(activity).getNextStartedActivity();
        SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class, popupIntent).setup().get();
        popup.findViewById(ResourceIds.IdRes.btn_pick_photo).performClick();
        Intent gallery = shadowOf(popup).getNextStartedActivity();
        // Stands in for the gallery by returning RESULT_OK with the file's URI. The popup answers
        // by starting the crop screen, which the next line reads.
        shadowOf(popup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(popup).getNextStartedActivity();
        final PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropIntent).setup().get();
        final ViewGroup cropRoot = (ViewGroup) crop.findViewById(ResourceIds.IdRes.rootLayout);
        waitFor(() -> ((ImageView) cropRoot.getChildAt(0)).getDrawable() != null); // the picture is shown
        // The operate button confirms the crop, and the crop screen finishes itself.
        crop.findViewById(ResourceIds.IdRes.operate).performClick();
        waitFor(crop::isFinishing);
        // The results go back innermost first. The popup receives the crop result, and only then
        // is the popup's own result read and handed to the profile.
        shadowOf(popup).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(activity).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The toast 上传头像成功 marks the upload as complete.
        waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));

        logIn("13800000001", "123456");
        // After logging in again, the avatar no longer ends with the name u10001.png, which shows
        // the server stored a new avatar.
        assertFalse(session.getUserMaster().getAvatar().endsWith("u10001.png"));
    }

    @Test
    public void aBoundGameRoleComesBackToTheProfile() throws Exception {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(ResourceIds.IdRes.personal_bind_layout).performClick();
        Intent bindIntent = shadowOf(profile).getNextStartedActivity();
        final UserGameInfoBindActivity bind = Robolectric.buildActivity(UserGameInfoBindActivity.class, bindIntent).setup().get();
        bind.findViewById(ResourceIds.IdRes.game_server_layout).performClick();
        Intent serverIntent = shadowOf(bind).getNextStartedActivity();
        final ServerChooseActivity servers = Robolectric.buildActivity(ServerChooseActivity.class, serverIntent).setup().get();
        // The list view may not exist yet and its rows come later, so the wait checks both before
        // the list is touched.
        waitFor(() -> servers.findViewById(AppResources.id.listview) != null
                && ((ListView) servers.findViewById(AppResources.id.listview)).getChildCount() > 0);
        ListView list = (ListView) servers.findViewById(AppResources.id.listview);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)); // 手Q1区
        // The server pick reaches the bind screen the same way as the other results: through
        // receiveResult with the intent the bind screen started.
        shadowOf(bind).receiveResult(serverIntent, shadowOf(servers).getResultCode(), shadowOf(servers).getResultIntent());
        ((EditText) bind.findViewById(ResourceIds.IdRes.game_nickname_et)).setText("峡谷行者");
        bind.findViewById(ResourceIds.IdRes.submit_btn).performClick();
        waitFor(bind::isFinishing);
        // The bind screen finishes with RESULT_BIND_GAME. The session's game info already holds
        // the new nickname before the profile gets that result.
        assertEquals(UserInfoActivity.RESULT_BIND_GAME, shadowOf(bind).getResultCode());
        assertTrue(session.getUserMaster().getGameinfo().contains("峡谷行者"));
        shadowOf(profile).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // The profile shows the bound nickname only once the bind result is delivered to it.
        assertEquals("峡谷行者", ((TextView) profile.findViewById(ResourceIds.IdRes.personal_bind_tv)).getText().toString());
    }
}

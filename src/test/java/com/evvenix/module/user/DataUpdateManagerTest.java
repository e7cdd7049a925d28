package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game data pack: offered by guidedata.pushdata, downloaded, unpacked over the guide data. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateManagerTest extends UserTestBase {

    @Test
    public void anAcceptedUpdateReplacesTheGuideDataAndKeepsTheVersion() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] installed = new boolean[1];
        DataUpdateManager.checkUpdateWithCallback(activity, new DataUpdateManager.UpdateCallback() {
            @Override
            public boolean onNoUpdate() {
                return true;
            }

            @Override
            public boolean onAppUpdateRequired() {
                return true;
            }

            @Override
            public boolean onUpdateDialogShown() {
                return false;
            }

            @Override
            public boolean onDataInstalled() {
                installed[0] = true;
                return true;
            }

            @Override
            public boolean onDownloadFailed() {
                return true;
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> installed[0]);

        assertTrue(FileUtils.readTextFile(activity, "guide/tblherotype/total/total.json").contains("辅助"));
        assertEquals("1", ActionUtil.getDataVersion(activity));
    }
}

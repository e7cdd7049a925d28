/*
 * Hosts one EquipInfoFragment under an action bar titled with R.string.equip_info. onCreate reads
 * an id from the launching intent's VIEWTEMPLET_PARAM_ID extra. It passes the id on unchanged in
 * the fragment's arguments, under the same key.
 */
package com.evvenix.fff.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.guide.R;
import com.evvenix.fff.ui.game.fragment.EquipInfoFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

public class EquipInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_info);

        setActionBar();
        getSupportActionBar().setTitle(getResources().getString(R.string.equip_info));
        Intent intent = getIntent();
        // The id stays null when there is no intent. getStringExtra also yields null when the
        // extra is missing, and the fragment then receives that null.
        String id = null;
        if (intent != null) {
            id = intent.getStringExtra("VIEWTEMPLET_PARAM_ID");
        }
        showFragment(id);
    }

    private void showFragment(String id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        EquipInfoFragment fragment = new EquipInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VIEWTEMPLET_PARAM_ID", id);

        fragment.setArguments(bundle);

        // The fragment is put into equip_info_container and then passed to show on the same
        // transaction before the commit.
        transaction.add(R.id.equip_info_container, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Home closes the screen through ActivityUtils.finishActivity and reports the item as handled;
     * every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}

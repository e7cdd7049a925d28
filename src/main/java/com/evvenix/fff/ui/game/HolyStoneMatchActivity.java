/*
 * Lets the user build a set of holy stones on a square board of ten slots: three on the right,
 * three on the left, three at the bottom and one in the center. It shows running totals of the
 * attributes the chosen stones give. Tapping an empty slot records its group and view, then opens
 * HolyStoneChooseActivity, whose result is a "name@value" string with an optional image URL and an
 * isAll flag; that result is added to attributeTotals and mapped to one slot or to the whole group
 * in stoneTemplates. Tapping a filled slot subtracts its attribute and empties it, and the reset
 * button clears the board. Totals, the slot mapping, images and the pending slot are saved to the
 * Bundle and redrawn in onCreate, and leaving while any totals exist asks for confirmation first.
 */
package com.evvenix.fff.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.Params;
import com.evvenix.guide.R;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 描述: 圣石搭配 类描述
 * 
 */
public class HolyStoneMatchActivity extends BaseActivity {

    /**
     * Slot group codes. stoneType keeps the group of the last tapped slot, the code is sent to the
     * chooser as a string extra, and onActivityResult uses it to pick which slots an isAll choice
     * fills.
     */
    public static final int STONE_TYPE_RIGHT = 1;// 右侧
    public static final int STONE_TYPE_LEFT = 2;// 左侧
    public static final int STONE_TYPE_BOTTOM = 3;// 底部
    public static final int STONE_TYPE_CENTER = 4;// 中心

    /**
     * 中心圣石
     */
    private ImageView stoneCenter;

    /**
     * 右边下面的圣石
     */
    private ImageView stoneRightBottom;

    /**
     * 右边中间的圣石
     */
    private ImageView stoneRightCenter;

    /**
     * 右边上面的圣石
     */
    private ImageView stoneRightTop;

    /**
     * 左边下面的圣石
     */
    private ImageView stoneLeftBottom;

    /**
     * 左边中间的圣石
     */
    private ImageView stoneLeftCenter;

    /**
     * 左边上面的圣石
     */
    private ImageView stoneLeftTop;

    /**
     * 屁股左边的圣石
     */
    private ImageView stoneBottomLeft;

    /**
     * 屁股中间的圣石
     */
    private ImageView stoneBottomCenter;

    /**
     * 屁股右边的圣石
     */
    private ImageView stoneBottomRight;

    /**
     * 点击的圣石，跳转选择页面供选择
     */
    private ImageView selectedStone;

    /**
     * 默认没搭配展示语
     */
    private TextView emptyDescView;

    /**
     * 所有搭配展示
     */
    private RelativeLayout descAllLayout;

    /**
     * 搭配展示列表
     */
    private LinearLayout descListLayout;

    /**
     * 当前点击的圣石类型，在上面已经定义
     */
    private int stoneType;

    /**
     * 请求码，选择圣石
     */
    private final int requestCode = 1001;

    /**
     * 已经搭配的属性数值
     */
    private Map<String, String> attributeTotals;

    /**
     * 所有已经搭配好的，在用户点击清除的时候把所有数值清掉
     */
    private Map<Integer, String> stoneTemplates;

    /**
     * 每种搭配的圣石图片，界面重建时按搭配放回
     */
    private HashMap<String, String> stoneImages = new HashMap<String, String>();

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener;

    /**
     * Order matters here: the listener must exist before bindViews attaches it, and both maps and
     * the bound views must exist before restoreState fills the maps and redraws from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stone_match);
        setActionBar();
        getSupportActionBar().setTitle(getResources().getString(R.string.stone_match_title));
        initClickListener();
        bindViews();
        attributeTotals = new HashMap<String, String>();
        stoneTemplates = new HashMap<Integer, String>();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Saves what is needed to rebuild the board after the activity is recreated. The pending group
     * and slot id let a chooser result that arrives after recreation still find its target. The
     * maps are copied into HashMaps because the fields are declared as Map, which putSerializable
     * cannot take as such.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("stoneType", stoneType);
        if (selectedStone != null) {
            // Only the view id is stored, and restoreState looks the view up again, because the
            // old ImageView belongs to the discarded layout.
            outState.putInt("selectedStoneId", selectedStone.getId());
        }
        outState.putSerializable("attributeTotals", new HashMap<String, String>(attributeTotals));
        outState.putSerializable("stoneTemplates", new HashMap<Integer, String>(stoneTemplates));
        outState.putSerializable("stoneImages", stoneImages);
    }

    /**
     * Rebuilds state from a Bundle written by onSaveInstanceState. The instanceof checks skip a
     * missing or differently typed entry, which leaves that map empty.
     */
    @SuppressWarnings("unchecked")
    private void restoreState(Bundle state) {
        stoneType = state.getInt("stoneType");
        // View.NO_ID is the default when no slot was pending, which leaves selectedStone null.
        int selectedId = state.getInt("selectedStoneId", View.NO_ID);
        if (selectedId != View.NO_ID) {
            selectedStone = (ImageView) findViewById(selectedId);
        }
        Object totals = state.getSerializable("attributeTotals");
        if (totals instanceof HashMap) {
            attributeTotals.putAll((HashMap<String, String>) totals);
        }
        Object templates = state.getSerializable("stoneTemplates");
        if (templates instanceof HashMap) {
            stoneTemplates.putAll((HashMap<Integer, String>) templates);
        }
        Object images = state.getSerializable("stoneImages");
        if (images instanceof HashMap) {
            stoneImages.putAll((HashMap<String, String>) images);
        }
        // Images are redrawn slot by slot by looking up the URL of the choice each slot holds. For
        // example, a slot mapped to "Atk@10" shows stoneImages.get("Atk@10"), and a choice that
        // came back without a URL leaves its slot blank.
        for (Map.Entry<Integer, String> entry : stoneTemplates.entrySet()) {
            String url = stoneImages.get(entry.getValue());
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(entry.getKey()), AppConfig.noCacheOptions);
            }
        }
        refreshDescription();
    }

    /**
     * 
     * 描述：绑定视图
     */
    private void bindViews() {
        // Each slot view is kept in a field so that resetAll and the group branches of
        // onActivityResult can reach it directly; the slot ids also serve as the keys of
        // stoneTemplates.
        stoneCenter = (ImageView) findViewById(R.id.stone_center);
        stoneRightBottom = (ImageView) findViewById(R.id.stone_right_bottom);
        stoneRightCenter = (ImageView) findViewById(R.id.stone_right_center);
        stoneRightTop = (ImageView) findViewById(R.id.stone_right_top);
        stoneLeftBottom = (ImageView) findViewById(R.id.stone_left_bottom);
        stoneLeftCenter = (ImageView) findViewById(R.id.stone_left_center);
        stoneLeftTop = (ImageView) findViewById(R.id.stone_left_top);
        stoneBottomLeft = (ImageView) findViewById(R.id.stone_bottom_left);
        stoneBottomCenter = (ImageView) findViewById(R.id.stone_bottom_center);
        stoneBottomRight = (ImageView) findViewById(R.id.stone_bottom_right);
        emptyDescView = (TextView) findViewById(R.id.stone_desc_none);
        descAllLayout = (RelativeLayout) findViewById(R.id.stone_desc_all_layout);
        descListLayout = (LinearLayout) findViewById(R.id.stone_desc_layout);
        TextView resetBtn = (TextView) findViewById(R.id.stone_reset);
        RelativeLayout allLayout = (RelativeLayout) findViewById(R.id.stone_all_layout);
        // The board is made square, with a side equal to the value ActionUtil.getScreenWidth
        // returns, used as pixels; a width of 1080 gives a 1080 by 1080 board.
        int width = ActionUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = allLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        allLayout.setLayoutParams(layoutParams);
        // clickListener is built in initClickListener, which onCreate runs first; in the reverse
        // order every slot would get a null listener and ignore taps.
        stoneCenter.setOnClickListener(clickListener);
        stoneRightBottom.setOnClickListener(clickListener);
        stoneRightCenter.setOnClickListener(clickListener);
        stoneRightTop.setOnClickListener(clickListener);
        stoneLeftBottom.setOnClickListener(clickListener);
        stoneLeftCenter.setOnClickListener(clickListener);
        stoneLeftTop.setOnClickListener(clickListener);
        stoneBottomLeft.setOnClickListener(clickListener);
        stoneBottomCenter.setOnClickListener(clickListener);
        stoneBottomRight.setOnClickListener(clickListener);
        resetBtn.setOnClickListener(clickListener);
    }

    /**
     * 
     * 描述：监听点击事件
     */
    private void initClickListener() {
        // One listener serves all ten slots and the reset button, dispatching on the view id. Each
        // case passes the slot id, its view and its group code to handleStoneClick. Adding a slot
        // therefore means a new field, a binding, a case here, and entries in the group lists of
        // onActivityResult and resetAll.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The center slot is a group of one, so an isAll choice made here fills only
                    // this slot.
                    case R.id.stone_center:
                        handleStoneClick(R.id.stone_center, stoneCenter, STONE_TYPE_CENTER);
                        break;
                    case R.id.stone_left_top:
                        handleStoneClick(R.id.stone_left_top, stoneLeftTop, STONE_TYPE_LEFT);
                        break;
                    case R.id.stone_right_top:
                        handleStoneClick(R.id.stone_right_top, stoneRightTop, STONE_TYPE_RIGHT);
                        break;
                    case R.id.stone_left_center:
                        handleStoneClick(R.id.stone_left_center, stoneLeftCenter, STONE_TYPE_LEFT);
                        break;
                    case R.id.stone_right_center:
                        handleStoneClick(R.id.stone_right_center, stoneRightCenter, STONE_TYPE_RIGHT);
                        break;
                    case R.id.stone_left_bottom:
                        handleStoneClick(R.id.stone_left_bottom, stoneLeftBottom, STONE_TYPE_LEFT);
                        break;
                    case R.id.stone_right_bottom:
                        handleStoneClick(R.id.stone_right_bottom, stoneRightBottom, STONE_TYPE_RIGHT);
                        break;
                    case R.id.stone_bottom_left:
                        handleStoneClick(R.id.stone_bottom_left, stoneBottomLeft, STONE_TYPE_BOTTOM);
                        break;
                    case R.id.stone_bottom_right:
                        handleStoneClick(R.id.stone_bottom_right, stoneBottomRight, STONE_TYPE_BOTTOM);
                        break;
                    case R.id.stone_bottom_center:
                        handleStoneClick(R.id.stone_bottom_center, stoneBottomCenter, STONE_TYPE_BOTTOM);
                        break;
                    case R.id.stone_reset:
                        // 清除所有数据
                        resetAll();
                        break;
                }
            }
        };
    }

    /**
     * 
     * 描述：点击圣石的处理事件
     */
    private void handleStoneClick(int id, ImageView imageView, int type) {
        // 判断是否已经点击过
        if (stoneTemplates.containsKey(id)) {
            // 如果点击过，清除该圣石的搭配
            removeAttribute(stoneTemplates.get(id));
            // Tapping a filled slot works as a toggle. The slot's attribute is subtracted once,
            // its mapping and image are dropped, and no chooser opens. A slot filled by an isAll
            // choice is cleared on its own: a right group set to "Atk@10" totals 30.00, and
            // tapping one right slot leaves 20.00 with the other two still filled.
            stoneTemplates.remove(id);
            imageView.setImageBitmap(null);
            refreshDescription();
            return;
        }
        // stoneType and selectedStone remember which slot the chooser was opened for.
        // onActivityResult reads them when the result comes back, and onSaveInstanceState keeps
        // them across recreation.
        stoneType = type;
        selectedStone = imageView;
        Intent intent = new Intent(HolyStoneMatchActivity.this, HolyStoneChooseActivity.class);
        intent.putExtra("VIEWTEMPLET_PARAM_ID", String.valueOf(type));
        // requestCode is the 1001 field; onActivityResult ignores results that carry any other
        // code.
        ActivityUtils.startActivityForResult(HolyStoneMatchActivity.this, intent, requestCode);
    }

    /**
     * 
     * 描述：添加圣石属性
     */
    private void addAttribute(String attribute, int slotCount) {
        // Adds value times slotCount to the running total for the name before the "@". Totals are
        // kept as two-decimal strings so they can be shown directly and parsed back on the next
        // change. Any exception, such as input with no "@" or a value that is not a number, is
        // printed and leaves attributeTotals unchanged.
        try {
            String[] parts = attribute.split("@");
            if (parts == null || parts.length == 0) {
                return;
            }
            String key = parts[0];
            String value = parts[1];
            // A name not yet in the map starts from "0".
            String total = "0";
            if (attributeTotals.containsKey(key)) {
                total = attributeTotals.get(key);
            }
            // A "%" on the incoming value marks the total as a percentage. Appending "%" to total
            // only serves as a flag for the test below, which strips every "%" before parsing.
            if (value.contains("%")) {
                value = value.replace("%", "");
                total += "%";
            }
            // Once a total is a percentage it stays one, even when a later value for the same name
            // has no "%". Example: with no total yet, value "5%" and slotCount 3, total becomes
            // "0%", then 0 + 5 * 3 = 15, stored as "15.00%".
            if (total.contains("%")) {
                total = total.replace("%", "");
                float temp = Float.valueOf(value);
                temp = Float.valueOf(total) + temp * slotCount;
                total = formatFloat(temp, 2) + "%";
            } else {
                float temp = Float.valueOf(value);
                temp = Float.valueOf(total) + temp * slotCount;
                // For example, "12" added to an empty total with slotCount 1 gives "12.00".
                total = formatFloat(temp, 2);
            }
            attributeTotals.put(key, total);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 
     * 描述：减少圣石属性，其实基本和添加搭配是属性一样的
     */
    private void removeAttribute(String attribute) {
        // Subtracts a single value, never multiplied. This matches how slots are cleared one at a
        // time, even after an isAll choice added the value three times. A name with no total is
        // ignored, and any exception is printed with the map left as it was.
        try {
            String[] parts = attribute.split("@");
            if (parts == null || parts.length == 0) {
                return;
            }
            String key = parts[0];
            String value = parts[1];
            String total = "0";
            if (attributeTotals.containsKey(key)) {
                total = attributeTotals.get(key);
            } else {
                return;
            }
            // The value's own "%" is only stripped; whether the result keeps a "%" depends only on
            // the stored total.
            if (value.contains("%")) {
                value = value.replace("%", "");
            }
            if (total.contains("%")) {
                total = total.replace("%", "");
                float temp = Float.valueOf(value);
                temp = Float.valueOf(total) - temp;
                // A result at or below zero removes the name entirely, so refreshDescription shows
                // the empty message once every name is gone instead of rows of zeros. Example:
                // "15.00%" minus "5%" gives "10.00%", and after two more removals the result
                // reaches 0 and the key is removed.
                if (temp <= 0) {
                    attributeTotals.remove(key);
                    return;
                }
                total = formatFloat(temp, 2) + "%";
            } else {
                float temp = Float.valueOf(value);
                temp = Float.valueOf(total) - temp;
                if (temp <= 0) {
                    attributeTotals.remove(key);
                    return;
                }
                total = formatFloat(temp, 2);
            }
            attributeTotals.put(key, total);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 
     * 描述：刷新搭配展示
     */
    private void refreshDescription() {
        // Rebuilds the list from scratch on every call, and removeAllViews keeps rows from piling
        // up. Row order follows HashMap iteration, so it can change between calls.
        if (attributeTotals == null || attributeTotals.size() == 0) {
            // 没有搭配，显示首段内容，并且隐藏动态布局
            emptyDescView.setVisibility(View.VISIBLE);
            descAllLayout.setVisibility(View.GONE);
        } else {
            emptyDescView.setVisibility(View.GONE);
            descAllLayout.setVisibility(View.VISIBLE);
            descListLayout.removeAllViews();
            // 显示动态刷新数值
            LayoutInflater inflater = LayoutInflater.from(this);
            for (String key : attributeTotals.keySet()) {
                // Each row is inflated without a parent and then added to descListLayout.
                View view = inflater.inflate(R.layout.stone_desc_item, null);
                TextView keyTv = (TextView) view.findViewById(R.id.stone_desc_item_lab);
                TextView valueTv = (TextView) view.findViewById(R.id.stone_desc_item_value);
                keyTv.setText(key + ": ");
                valueTv.setText(attributeTotals.get(key));
                descListLayout.addView(view);
            }
        }
    }

    /**
     * 
     * 描述：重置所有圣石信息
     */
    private void resetAll() {
        // Clears both maps and blanks all ten slot images. stoneImages, stoneType and
        // selectedStone are left as they are, so later choices and restores still find their image
        // URLs.
        attributeTotals.clear();
        stoneTemplates.clear();
        refreshDescription();
        stoneCenter.setImageBitmap(null);
        stoneRightBottom.setImageBitmap(null);
        stoneRightCenter.setImageBitmap(null);
        stoneRightTop.setImageBitmap(null);
        stoneLeftBottom.setImageBitmap(null);
        stoneLeftCenter.setImageBitmap(null);
        stoneLeftTop.setImageBitmap(null);
        stoneBottomLeft.setImageBitmap(null);
        stoneBottomCenter.setImageBitmap(null);
        stoneBottomRight.setImageBitmap(null);
    }

    /**
     * 
     * 描述：格式化float数值，保留有效位数
     */
    private String formatFloat(float value, int point) {
        // Falls back to String.valueOf(value) if formatting throws. Only the two-decimal pattern
        // fixes Locale.US, which gives a "." separator that Float.valueOf in addAttribute and
        // removeAttribute can parse back; 12.5 becomes "12.50". Each call in this class passes 2.
        String valueStr = String.valueOf(value);
        try {
            DecimalFormat df;
            if (point == 1) {
                df = new DecimalFormat("0.0");
            } else if (point == 2) {
                df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            } else {
                df = new DecimalFormat("0.#");
            }
            valueStr = df.format(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valueStr;
    }

    /**
     * Applies a choice from HolyStoneChooseActivity to the slot that handleStoneClick recorded. A
     * result with another request code, a result that is not OK, missing extras or an empty choice
     * string changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // 通过activitiResult返回选择圣石的值
            // 值的格式为 属性名@数值
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String keyValue = bundle.getString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME");
                if (!TextUtils.isEmpty(keyValue)) {
                    // 是否同组的圣石全部使用该搭配
                    boolean isAll = bundle.getBoolean("isAll");
                    String imgUrl = bundle.getString("VIEWTEMPLET_PARAM_PIC");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The URL is stored under the choice string, so restoreState can redraw
                        // any slot that holds that choice.
                        stoneImages.put(keyValue, imgUrl);
                    }
                    // 拿到这个数值，先检索这个圣石是否搭配过
                    if (isAll) {
                        // Each group case first subtracts whatever its slots held, then adds the
                        // new value once per slot in the group and maps every slot to it. Example:
                        // with only the right top slot holding "Atk@10" (total 10.00), choosing
                        // "Atk@5" for all removes the 10, which drops the name, then adds 15.00
                        // and fills all three right slots.
                        switch (stoneType) {
                            case STONE_TYPE_RIGHT:
                                if (stoneTemplates.containsKey(R.id.stone_right_bottom)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_right_bottom));
                                }
                                if (stoneTemplates.containsKey(R.id.stone_right_center)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_right_center));
                                }
                                if (stoneTemplates.containsKey(R.id.stone_right_top)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_right_top));
                                }
                                // A slotCount of 3 matches the three slots of the right group that are
                                // filled just below.
                                addAttribute(keyValue, 3);
                                stoneTemplates.put(R.id.stone_right_bottom, keyValue);
                                stoneTemplates.put(R.id.stone_right_center, keyValue);
                                stoneTemplates.put(R.id.stone_right_top, keyValue);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneRightBottom, AppConfig.noCacheOptions);
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneRightCenter, AppConfig.noCacheOptions);
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneRightTop, AppConfig.noCacheOptions);
                                }
                                break;
                            case STONE_TYPE_LEFT:
                                if (stoneTemplates.containsKey(R.id.stone_left_bottom)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_left_bottom));
                                }
                                if (stoneTemplates.containsKey(R.id.stone_left_center)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_left_center));
                                }
                                if (stoneTemplates.containsKey(R.id.stone_left_top)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_left_top));
                                }
                                addAttribute(keyValue, 3);
                                stoneTemplates.put(R.id.stone_left_bottom, keyValue);
                                stoneTemplates.put(R.id.stone_left_center, keyValue);
                                stoneTemplates.put(R.id.stone_left_top, keyValue);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneLeftBottom, AppConfig.noCacheOptions);
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneLeftCenter, AppConfig.noCacheOptions);
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneLeftTop, AppConfig.noCacheOptions);
                                }
                                break;
                            case STONE_TYPE_BOTTOM:
                                if (stoneTemplates.containsKey(R.id.stone_bottom_left)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_bottom_left));
                                }
                                if (stoneTemplates.containsKey(R.id.stone_bottom_center)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_bottom_center));
                                }
                                if (stoneTemplates.containsKey(R.id.stone_bottom_right)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_bottom_right));
                                }
                                addAttribute(keyValue, 3);
                                stoneTemplates.put(R.id.stone_bottom_left, keyValue);
                                stoneTemplates.put(R.id.stone_bottom_center, keyValue);
                                stoneTemplates.put(R.id.stone_bottom_right, keyValue);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneBottomLeft, AppConfig.noCacheOptions);
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneBottomCenter, AppConfig.noCacheOptions);
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneBottomRight, AppConfig.noCacheOptions);
                                }
                                break;
                            case STONE_TYPE_CENTER:
                                // 该段处理中间圣石
                                if (stoneTemplates.containsKey(R.id.stone_center)) {
                                    removeAttribute(stoneTemplates.get(R.id.stone_center));
                                }
                                // The center group has one slot, so the value counts once, the
                                // same as a single choice.
                                addAttribute(keyValue, 1);
                                stoneTemplates.put(R.id.stone_center, keyValue);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    ImageLoader.getInstance().displayImage(imgUrl, stoneCenter, AppConfig.noCacheOptions);
                                }
                                break;
                        }
                    } else {
                        // Without isAll only the tapped slot changes. selectedStone comes from
                        // handleStoneClick or, after recreation, from restoreState.
                        int tempId = selectedStone.getId();
                        // If the slot already holds a choice, that choice is subtracted first, so
                        // the old and new values are never both counted.
                        if (stoneTemplates.containsKey(tempId)) {
                            removeAttribute(stoneTemplates.get(tempId));
                        }
                        addAttribute(keyValue, 1);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            ImageLoader.getInstance().displayImage(imgUrl, selectedStone, AppConfig.noCacheOptions);
                        }
                        stoneTemplates.put(tempId, keyValue);
                    }
                    // The list is redrawn once, after whichever branch ran.
                    refreshDescription();
                }
            }
        }
    }

    /**
     * 确认对话框
     */
    private void showConfirmDialog() {
        // Only the positive button acts: it finishes the activity and drops the current build. The
        // other two callbacks do nothing.
        DialogButtonListener listener = new DialogButtonListener() {

            @Override
            public void onPositiveButtonClicked(int requestCode, Params params) {
                ActivityUtils.finishActivity(HolyStoneMatchActivity.this);
            }

            @Override
            public void onNeutralButtonClicked(int requestCode, Params params) {
            }

            @Override
            public void onNegativeButtonClicked(int requestCode, Params params) {
            }
        };
        // The dialog is cancelable, so the user can also dismiss it and stay on the board.
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.stone_match_dialog_mess).setNegativeButtonText(R.string.stone_dialog_cancel).setPositiveButtonText(R.string.stone_dialog_ok).setCancelable(true);
        SimpleDialogFragment dialogFragment = builder.build();
        dialogFragment.setDialogListener(listener);
        builder.show(dialogFragment);
    }

    /**
     * The toolbar home button leaves at once when there are no totals and otherwise asks for
     * confirmation; either way it reports the item as handled. Other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
            case android.R.id.home:
                if (attributeTotals == null || attributeTotals.size() == 0) {
                    ActivityUtils.finishActivity(HolyStoneMatchActivity.this);
                } else {
                    showConfirmDialog();
                }
                retVal = true;
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    /**
     * The back key follows the same rule as the home button. The method returns true for every key
     * code, so it reports each key press as handled, not only back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (attributeTotals == null || attributeTotals.size() == 0) {
                    ActivityUtils.finishActivity(HolyStoneMatchActivity.this);
                } else {
                    showConfirmDialog();
                }
                break;
        }
        return true;
    }
}

/*
 * Builds a popup list menu from label/value pairs kept in two parallel lists, so a row's position
 * indexes both. Callers add items and set flags such as disabled, checked or bottom divider, then
 * call show(), which attaches a new adapter and opens the window at the stored gravity and
 * offsets. The adapter reads those flags and lists on every getView. An enabled click reports the
 * row's value, except for the checked value, and then release() dismisses the window and drops its
 * lists.
 */
package com.evvenix.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.component.R;

import java.util.ArrayList;

/**
 * 自定义模式弹出菜单。
 */
public class PopupContextMenu
{
	/**正常状态*/
	public static final int TYPE_NORMAL = 0;
	/**标题*/
	public static final int TYPE_TITLE = 1;
	/**可选的checkbox*/
	public static final int TYPE_CHECKABLE = 2;
	/**不可点击*/
	public static final int TYPE_DISABLED = 3;
	
	/**默认样式*/
	public static final int STYLE_DEFAULT = 0;
	/**小号样式*/
	public static final int STYLE_SMALL = 1;
	/**中号样式*/
	public static final int STYLE_MEDIUM = 2;
	/**大号样式*/
	public static final int STYLE_LARGE = 3;
	/**特大号样式*/
	public static final int STYLE_XLARGE = 4;
	
	 // 屏幕x坐标偏移量
	private int xOffset =0;
	
	// 屏幕y坐标偏移量
	private int yOffset = 0; 
	
	// 弹出框位置，默认Gravity.CENTER
	private int gravity = Gravity.CENTER;
	
	// 字体大小（像素），不大于0时使用默认值
	private float textSize = -1;
	
	// 子item高度
	private int itemHeight = -3;
	
	// 弹出框高度
	private int popupHeight = -3;
	
	// 选定的值
	private int checkedValue = -1;
	
	// 是否显示checkbox
	private boolean showCheckMark = false;

	// 是否显示菜单分隔线
	private boolean showDivider = true;

	// 禁用的菜单项值
	private ArrayList<Integer> disabledValues = new ArrayList<Integer>();

	// 底部分隔线值
	private ArrayList<Integer> bottomDividerValues = new ArrayList<Integer>();

	// 菜单项名称
	private ArrayList<String> labels = new ArrayList<String>();
	
	// 菜单项值
	private ArrayList<Integer> itemValues = new ArrayList<Integer>();
	
	/**
	 * Taken from the application context. The adapter inflates every row with it, so it must stay
	 * non-null while the menu is on screen.
	 */
	LayoutInflater inflater = null;

	/**
	 * Recreated on every show(). It holds the same labels list object as the menu, not a copy.
	 */
	CustomAdapter adapter;
	
	private ListView listView = null;

    private PopupWindow popupWindow = null;
    
    private Context context = null;
    
    /**
     * Inflates the menu layout once and wraps it in a focusable, touchable PopupWindow that sizes
     * to its content. The list view is looked up here so a listener can be attached before show().
     */
    public PopupContextMenu(Context context) {

        this.context = context.getApplicationContext();
        
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = this.inflater.inflate(R.layout.popup_menu_layout, null);
        
        this.listView = (ListView) layout.findViewById(R.id.listview);
        
        this.popupWindow = new PopupWindow(this.context);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setContentView(layout);
    }
    
    /**
     * Both lists grow together, which keeps labels[i] paired with itemValues[i]. Duplicate values
     * are accepted, and a click reports whatever value sits at the clicked row.
     */
    public void addItem(int value, String str)
    {
        this.labels.add(str);
        this.itemValues.add(value);
    }

    public void addLabeledItem(int value, int strid)
    {
        this.labels.add(this.context.getString(strid));
        this.itemValues.add(value);
    }
    
    /**
     * Each entry's array index becomes its value. A three-string array appends values 0, 1 and 2
     * after any existing items, so mixing this with other add methods can repeat values.
     */
    public void addItemsFromArray(int strarray)
    {
        String[] words = this.context.getResources().getStringArray(strarray);
        for (int i = 0; i < words.length; i++)
        {
            addItem(i, words[i]);
        }
    }
    
    /**
     * The string resource id itself becomes the item value, so the listener gets that id back.
     */
    public void addItemFromResource(int strid)
    {
    	this.labels.add(this.context.getString(strid));
    	this.itemValues.add(strid);
    }
    
    /**
     * With no items, nothing is built or shown. A new adapter per call makes the rows reflect the
     * flags as they stand now.
     */
    public void show(View anchor) {
    	
    	if(labels.size() == 0)
    		return;
    	
    	adapter = new CustomAdapter(this.labels);
	        
		this.listView.setAdapter(adapter);
		
		if (this.popupWindow != null) {
	        // The offsets shift the popup from the spot chosen by gravity in the anchor's window.
	        // The defaults are CENTER with 0 and 0.
	        this.popupWindow.showAtLocation(anchor, this.gravity, this.xOffset, this.yOffset);
	    }
	}

    public void setLocation(int xOffset, int yOffset, int gravity) {
        this.xOffset = xOffset; 
        this.yOffset = yOffset;
        this.gravity = gravity;
    }

    /**
     * 窗口宽度
     * @param width
     */
    public void setPopupWidth(int width) 
    {
    	if (this.popupWindow != null) {
            this.popupWindow.setWidth(width);
        }
    }
    
    /**
     * 窗口宽度
     * @param width
     */
    public void setPopupWidthOverride(int width)
    {
    	if (this.popupWindow != null) {
            this.popupWindow.setWidth(width);
        }
    }
    
    /**
     * 子item高度
     * @param height
     */
    public void setItemHeight(int height)
    {
    	// Applied in pixels to the title only when a row view is first inflated. Values of 0 or
    	// below, including the default -3, keep the layout's own height.
    	this.itemHeight = height;
    }
    
    /**
     * 弹出框高度
     * @param height
     */
    public void setPopupHeight(int height)
    {
    	this.popupHeight = height;
    }
    
    /**
     * 字体大小
     * @param ts
     */
    public void setTextSize(float ts) {
        this.textSize = ts;
    }
    
    /**
     * 选定的item
     * @param value
     */
    public void setCheckedValue(int value)
    {
    	// Turns check marks on as a side effect. The matching row shows the icon, and clicking it
    	// closes the menu without calling the listener.
    	this.checkedValue = value;
    	//显示
    	this.showCheckMark = true;
    }

    public void setCheckMarkVisible(boolean show)
    {
    	this.showCheckMark = show;
    }

	/**
	 * 设置分隔线是否显示
	 * @param show
	 */
	public void setDividerVisible(boolean show) {
		this.showDivider = show;
	}
    
    /**
     * 禁用的菜单项
     * @param value
     */
    public void addDisabledItem(int value) {
        // Disabled rows are drawn disabled and ignore clicks, which leaves the menu open. The
        // redraw happens only once show() has created an adapter.
        this.disabledValues.add(value);
        
        if (this.adapter != null)
        	this.adapter.notifyDataSetChanged();
    }
    
    /**
     * 消除禁用项
     */
    public void clearDisabledItems() {
    	// Does not notify the adapter, so rows already on screen keep their disabled look until
    	// they are redrawn.
    	this.disabledValues.clear();
    }
    
    /**
     * 底部分隔线的菜单项
     * @param value
     */
    public void addBottomDividerItem(int value) {
    	// A listed value makes its row show only the bottom divider, whatever showDivider says.
    	// The last row still shows none.
    	this.bottomDividerValues.add(value);
    	
    	if (this.adapter != null)
    		this.adapter.notifyDataSetChanged();
    }
    
    /**
     * 消除底部分隔线菜单项
     */
    public void clearBottomDividerItems() {
    	this.bottomDividerValues.clear();
    }
    
    /**
     * Has no effect after release(), which nulls the list view. Values are looked up at click
     * time, so items added after this call are still reported.
     */
    public void setOnItemSelectedListener(final OnMenuItemSelectedListener listener)
    {
    	if (this.listView != null)
        {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) 
				{
					// position is the row position, and it is used as an index into itemValues.
					final int value = PopupContextMenu.this.itemValues.get(position);
					
					//禁用项不会触发事件
					if (PopupContextMenu.this.disabledValues.contains(value) == false)
					{
						if (value != PopupContextMenu.this.checkedValue)
						{
							//非选定项才会相响应事件
							listener.onItemSelected(value);
						}
						
						PopupContextMenu.this.release();
					}
                }
            });
        }
    }
    
    /**
     * Disabled and bottom-divider values are kept. Labels, values and views become null, so a new
     * menu is needed for the next use. A second call passes the null checks and only re-nulls
     * fields.
     */
    public void release() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }

        if (this.labels != null) {
            this.labels.clear();
            this.labels = null;
        }
        
        if (this.itemValues != null) {
        	this.itemValues.clear();
        	this.itemValues = null;
        }
        
        this.inflater = null;
    	this.listView = null;
    	this.context = null;
    }
    
    /**
     * Rows read the enclosing menu's inflater, flags and itemValues directly, so every position
     * must be valid in both parallel lists.
     */
    public class CustomAdapter extends BaseAdapter 
	{
		private ArrayList<String> items = null;
		
		public CustomAdapter(ArrayList<String> items) {
			super();
			
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Text size and height are applied only here. Recycled rows reuse the holder stored in
			// the view's tag.
			if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_menu_list_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
                holder.title = (TextView) convertView.findViewById(R.id.textview);
                holder.topDivider = convertView.findViewById(R.id.divider1);
                holder.bottomDivider = convertView.findViewById(R.id.divider2);
                convertView.setTag(holder);
                
                if (textSize > 0)
                {
                	holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                
                if (itemHeight > 0)
                {
                	holder.title.setHeight(itemHeight);
                }
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
			
			//当前item的值
			int currentValue = itemValues.get(position);
			
			//先处理icon
			if (showCheckMark == false)
			{
				holder.icon.setVisibility(View.GONE);
			}
			else
			{
				// INVISIBLE keeps the icon's space on unchecked rows, so titles line up with the
				// checked one. GONE, used when marks are off, removes that space.
				if (checkedValue == currentValue)
				{
					holder.icon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.icon.setVisibility(View.INVISIBLE);
				}
			}

			//处理禁用项
			if (disabledValues.contains(currentValue))
			{
				// Both states are set explicitly because a recycled view may carry the opposite
				// state from an earlier row.
				convertView.setEnabled(false);
				holder.title.setEnabled(false);
			}
			else
			{
				convertView.setEnabled(true);
				holder.title.setEnabled(true);
			}

			//处理分隔线
			if (getCount() - 1 == position)
			{
				//列表的最后一个item不显示分隔线
				holder.topDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.GONE);
			}
			else if (bottomDividerValues.contains(currentValue))
			{
				// Example: values 10, 20 and 30, with 20 in bottomDividerValues and showDivider
				// on. Row 0 gets a top divider, row 1 only a bottom one, and row 2, being last,
				// none.
				holder.topDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
			else
			{
				if (showDivider)
				{
					holder.topDivider.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.topDivider.setVisibility(View.GONE);
				}
				holder.bottomDivider.setVisibility(View.GONE);
			}
			
			holder.title.setText(items.get(position));
			
			return convertView;
		}
		
		@Override
		public int getCount() {

			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {

			return (items == null) ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
		
		/**
		 * Clears the list it holds, which is the menu's labels list, then detaches it so
		 * getCount() returns 0.
		 */
		public void clear() {
			if (items != null) {
				items.clear();
				items = null;
			}
		}
	}
    
    private static class ViewHolder
    {
    	public ImageView icon;
        public TextView title;
        /**顶部分隔线*/
        View topDivider;
        /**底部分隔线*/
        View bottomDivider;
    }
    
    public interface OnMenuItemSelectedListener
    {
    	/**
    	 * 选定菜单项
    	 * @param value 值
    	 */
    	public void onItemSelected(int value);
    }
}

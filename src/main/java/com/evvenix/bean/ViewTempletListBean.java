/*
 * Holds a list of view template records, each with eleven string settings and a list of forward
 * entries, so that a template can be passed through an Android Parcel. ViewTempletListBean wraps
 * the list on top of BaseBean. ViewTemplet writes its strings and then its forward list into a
 * Parcel, and its private Parcel constructor reads them back in the same order. forwardListItem
 * pairs an id with a next-template string and is Serializable, so the whole forward list can be
 * written as one serialized value.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ViewTempletListBean extends BaseBean {
	private ArrayList<ViewTemplet> data;

	public ArrayList<ViewTemplet> getData() {
		return data;
	}

	public void setData(ArrayList<ViewTemplet> data) {
		this.data = data;
	}
	
	
	/**
	 * Must stay Serializable because writeToParcel stores the forward list with writeSerializable,
	 * and an ArrayList serializes only if its elements do.
	 */
	public static class forwardListItem implements java.io.Serializable {
		private String nextTemplet; 
		private String id; 
		
		public String getNextTemplet() {
			return nextTemplet;
		}

		public void setNextTemplet(String nextTemplet) {
			this.nextTemplet = nextTemplet;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		} 
	}
	
	public static class ViewTemplet implements Parcelable {

		private String id;
		private String parentId;
		private String viewTempletName;
		private String api;
		private String localDataPath;
		private String webUrl;
		private String flag;
		private String nextTemplet;
		private String nativeView;
		private String dataFlag;
		private String itemView;  
		private ArrayList<forwardListItem> forwardList;
		
		public String getItemView() {
			return itemView;
		}

		public void setItemView(String itemView) {
			this.itemView = itemView;
		}

		public String getDataFlag() {
			return dataFlag;
		}

		public void setDataFlag(String dataFlag) {
			this.dataFlag = dataFlag;
		}

		public String getNativeView() {
			return nativeView;
		}

		public void setNativeView(String nativeView) {
			this.nativeView = nativeView;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getViewTempletName() {
			return viewTempletName;
		}

		public void setViewTempletName(String viewTempletName) {
			this.viewTempletName = viewTempletName;
		}

		public String getApi() {
			return api;
		}

		public void setApi(String api) {
			this.api = api;
		}

		public String getLocalDataPath() {
			return localDataPath;
		}

		public void setLocalDataPath(String localDataPath) {
			this.localDataPath = localDataPath;
		}

		public String getWebUrl() {
			return webUrl;
		}

		public void setWebUrl(String webUrl) {
			this.webUrl = webUrl;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getNextTemplet() {
			return nextTemplet;
		}

		public void setNextTemplet(String nextTemplet) {
			this.nextTemplet = nextTemplet;
		}

		

		public ArrayList<forwardListItem> getForwardList() {
			return forwardList;
		}

		public void setForwardList(ArrayList<forwardListItem> forwardList) {
			this.forwardList = forwardList;
		}

		/**
		 * Leaves every field null; callers fill the fields through the setters.
		 */
		public ViewTemplet() {

		}

		/**
		 * Returns 0 because the parcel carries only strings and a serialized list, with no file
		 * descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order here must match the read order in ViewTemplet(Parcel) exactly. A field
		 * added or moved in one place but not the other shifts every later value, so each field
		 * would then be read into its neighbour. Null strings are written as null and come back as
		 * null.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(parentId);
			dest.writeString(viewTempletName);
			dest.writeString(api);
			dest.writeString(localDataPath);
			dest.writeString(webUrl);
			dest.writeString(flag);
			dest.writeString(nextTemplet);
			dest.writeString(nativeView);
			dest.writeString(dataFlag);
			dest.writeString(itemView);
			// The forward list goes through Java serialization as one value, and a null list is
			// read back as null.
			dest.writeSerializable(forwardList);
			
		}

		/**
		 * Android looks up this CREATOR field to rebuild a ViewTemplet from a Parcel. Both
		 * callbacks hand off to the helper methods below.
		 */
		public static final Parcelable.Creator<ViewTemplet> CREATOR = new Parcelable.Creator<ViewTemplet>() {

			@Override
			public ViewTemplet[] newArray(int size) {
				return newTempletArray(size);
			}

			@Override
			public ViewTemplet createFromParcel(Parcel source) {
				return createTempletFromParcel(source);
			}

			public ViewTemplet createTempletFromParcel(Parcel in) {
				return new ViewTemplet(in);
			}

			public ViewTemplet[] newTempletArray(int size) {
				return new ViewTemplet[size];
			}

		};

		/**
		 * Reached only through CREATOR.createFromParcel. It reads fields in the order
		 * writeToParcel wrote them.
		 */
		private ViewTemplet(Parcel in) { 
			id = in.readString();
			parentId = in.readString();
			viewTempletName = in.readString();
			api = in.readString();
			localDataPath = in.readString();
			webUrl = in.readString();
			flag = in.readString();
			nextTemplet = in.readString();
			nativeView = in.readString();
			dataFlag = in.readString(); 
			itemView = in.readString();
			// The cast assumes the serialized value is the ArrayList of forwardListItem written by
			// writeToParcel.
			forwardList = (ArrayList<forwardListItem>)in.readSerializable();
			
		}
	}
}

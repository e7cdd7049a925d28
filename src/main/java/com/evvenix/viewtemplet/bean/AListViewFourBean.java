/*
 * Parsed data that pairs a list of catalog titles with a list of row lists, matched by index. Rows
 * and cells implement Parcelable so that a tab's rows can travel in a Bundle. A row writes its
 * name and then its cells, and each cell writes its id and then its name. Each private Parcel
 * constructor reads the same fields back in exactly that order.
 */
package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Local data of the A_ListView_Four templet: one tab per catalog title, and at the same index the
 * rows of that tab; each row expands into a grid of cells.
 */
public class AListViewFourBean {

    private AListViewFourDataBean data;

    public AListViewFourDataBean getData() {
        return data;
    }

    public void setData(AListViewFourDataBean data) {
        this.data = data;
    }

    public static class AListViewFourDataBean {
        private ArrayList<String> catalog;
        /**
         * The outer index is the tab. With two catalog titles, listData.get(1) holds the rows of
         * the second tab. Both lists must share length and order, or a title is paired with the
         * wrong rows.
         */
        private ArrayList<ArrayList<AListViewFourItemBean>> listData;

        public ArrayList<String> getCatalog() {
            return catalog;
        }

        public void setCatalog(ArrayList<String> catalog) {
            this.catalog = catalog;
        }

        public ArrayList<ArrayList<AListViewFourItemBean>> getListData() {
            return listData;
        }

        public void setListData(ArrayList<ArrayList<AListViewFourItemBean>> listData) {
            this.listData = listData;
        }
    }

    /**
     * Parcelable because each tab's rows go to its fragment as an argument list.
     */
    public static class AListViewFourItemBean implements Parcelable {
        private String name;
        private ArrayList<AListViewFourCellBean> gridData;

        /**
         * Public empty constructor for building rows through setters. The Parcel constructor is
         * private and reached only through CREATOR.
         */
        public AListViewFourItemBean() {
        }

        /**
         * Reads name before the cells, the order writeToParcel writes them; changing one side
         * without the other misreads the parcel. A null gridData written by writeTypedList comes
         * back as null from createTypedArrayList.
         */
        private AListViewFourItemBean(Parcel in) {
            name = in.readString();
            gridData = in.createTypedArrayList(AListViewFourCellBean.CREATOR);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<AListViewFourCellBean> getGridData() {
            return gridData;
        }

        public void setGridData(ArrayList<AListViewFourCellBean> gridData) {
            this.gridData = gridData;
        }

        @Override
        public int describeContents() {
            // 0 because neither field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // writeTypedList calls each cell's own writeToParcel and keeps the cell order.
            dest.writeTypedList(gridData);
        }

        /**
         * Android finds a Parcelable's CREATOR by this exact field name, so it must stay public
         * static final and keep this name.
         */
        public static final Parcelable.Creator<AListViewFourItemBean> CREATOR = new Parcelable.Creator<AListViewFourItemBean>() {
            @Override
            public AListViewFourItemBean createFromParcel(Parcel source) {
                return new AListViewFourItemBean(source);
            }

            @Override
            public AListViewFourItemBean[] newArray(int size) {
                // Allocates only; every slot is null until filled.
                return new AListViewFourItemBean[size];
            }
        };
    }

    /**
     * A cell: its expand_id and expand_name become the next templet's id and title.
     */
    public static class AListViewFourCellBean implements Parcelable {
        private String expand_id;
        private String expand_name;

        public AListViewFourCellBean() {
        }

        /**
         * Reads expand_id then expand_name, matching writeToParcel. Both fields are strings, so a
         * swapped order would not fail but would silently swap the id and the title.
         */
        private AListViewFourCellBean(Parcel in) {
            expand_id = in.readString();
            expand_name = in.readString();
        }

        public String getExpand_id() {
            return expand_id;
        }

        public void setExpand_id(String expand_id) {
            this.expand_id = expand_id;
        }

        public String getExpand_name() {
            return expand_name;
        }

        public void setExpand_name(String expand_name) {
            this.expand_name = expand_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is the contract the Parcel constructor reads back.
            dest.writeString(expand_id);
            dest.writeString(expand_name);
        }

        /**
         * Used by AListViewFourItemBean's createTypedArrayList to rebuild each cell.
         */
        public static final Parcelable.Creator<AListViewFourCellBean> CREATOR = new Parcelable.Creator<AListViewFourCellBean>() {
            @Override
            public AListViewFourCellBean createFromParcel(Parcel source) {
                return new AListViewFourCellBean(source);
            }

            @Override
            public AListViewFourCellBean[] newArray(int size) {
                return new AListViewFourCellBean[size];
            }
        };
    }
}

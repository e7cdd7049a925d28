/*
 * Small holder of two ints and one object, where each constructor fills only the values it takes
 * and leaves the rest at -1 or null, e.g. new Params(5) gives args1 5, args2 -1 and obj null.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Params implements Parcelable {
    public int args1 = -1;
    public int args2 = -1;
    public Object obj = null;

    public Params(int args1) {
        this.args1 = args1;
    }

    public Params(Object obj) {
        this.obj = obj;
    }

    public Params(int args1, int args2) {
        this.args1 = args1;
        this.args2 = args2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

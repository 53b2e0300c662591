/*
 * Holds one pickable image, made of its thumbnail path, full path and picked flag, and carries it
 * across Parcel boundaries. Two ImgPicker objects count as equal when their paths match, ignoring
 * case.
 */
package com.dorvalix.cloudcentral.ui.group.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvalix.cloudcentral.util.CMLog;

public class ImgPicker implements Parcelable {
	
	public String thumb;
	public String path;
	public int picked;
	
	public ImgPicker(String thumb, String path, int picked) {
		this.thumb = thumb;
		this.path = path;
		this.picked = picked;
	}

	@Override
	public int describeContents() {
		CMLog.i("ImgPicker", "describeContents");
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		CMLog.i("ImgPicker", "writeToParcel");
		// Fields are written in the order thumb, path, picked, and createFromParcel reads them
		// back in that same order; changing one side without the other mixes up the values.
		dest.writeString(thumb);
		dest.writeString(path);
		dest.writeInt(picked);
	}
	
	public static final Parcelable.Creator<ImgPicker> CREATOR = new Creator<ImgPicker>() {
		
		@Override
		public ImgPicker[] newArray(int size) {
			return new ImgPicker[size];
		}
		
		@Override
		public ImgPicker createFromParcel(Parcel source) {
			CMLog.i("ImgPicker", "createFromParcel");
			ImgPicker img = new ImgPicker();
			img.thumb = source.readString();
			img.path = source.readString();
			img.picked = source.readInt();
			return img;
		}
	};

	/**
	 * Used only by CREATOR, which fills every field straight from the parcel.
	 */
	private ImgPicker() {}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof ImgPicker) ? ((ImgPicker)o).path.equalsIgnoreCase(path) : false;
	}
}

/*
 * Carries a suggestion response: a list of action results and a list of BaseLocationModel
 * suggestions. Gson reads both from JSON, and both start as empty lists so callers can iterate
 * without a null check. Only the suggestions list goes through the parcel. After unparcelling,
 * actionResult keeps its empty initial list.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.rest.model.ActionResultModel;

import java.util.ArrayList;
import java.util.List;

public class BaseAutoSuggestModel extends BaseModel implements Parcelable {

	@Expose
	@SerializedName("actionResult")
	public List<ActionResultModel> actionResult = new ArrayList<>();

	@Expose
	@SerializedName("suggestions")
	public List<BaseLocationModel> suggestions = new ArrayList<>();

	public List<ActionResultModel> getActionResult() {
		return actionResult;
	}

	public List<BaseLocationModel> getSuggestions() {
		return suggestions;
	}

	public void setActionResult(List<ActionResultModel> actionResult) {
		this.actionResult = actionResult;
	}

	public void setSuggestions(List<BaseLocationModel> suggestions) {
		this.suggestions = suggestions;
	}

	@Override
	public BaseModel cloneEntity() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the list size, then each suggestion through its own writeToParcel. A null list is
		// written as a marker that createTypedArrayList turns back into null.
		dest.writeTypedList(suggestions);
	}

	/**
	 * Field initializers run before this body, so actionResult is already an empty list here.
	 * suggestions is replaced by the list rebuilt through BaseLocationModel.CREATOR.
	 */
	public BaseAutoSuggestModel(Parcel in) {
		suggestions = in.createTypedArrayList(BaseLocationModel.CREATOR);
	}

	public static final Creator<BaseAutoSuggestModel> CREATOR = new Creator<BaseAutoSuggestModel>() {
		@Override
		public BaseAutoSuggestModel createFromParcel(Parcel in) {
			return new BaseAutoSuggestModel(in);
		}

		@Override
		public BaseAutoSuggestModel[] newArray(int size) {
			return new BaseAutoSuggestModel[size];
		}
	};
}

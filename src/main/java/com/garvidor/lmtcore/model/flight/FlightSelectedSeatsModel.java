/*
 * Holds one chosen seat, made of a leg identifier plus a row and a column, filled by Gson from the
 * keys "leg", "row" and "column" and sent between components as a Parcelable. The column field's
 * getter and setter are named getCloumn and setCloumn.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightSelectedSeatsModel implements Parcelable {

    /**
     * The JSON key "leg" fills flightLegId; the value is kept as a string and not checked here.
     */
    @SerializedName("leg")
    @Expose
    public String flightLegId;
    /**
     * Row and column are plain ints with no range check; an unset one stays 0.
     */
    @SerializedName("row")
    @Expose
    public int row;
    @SerializedName("column")
    @Expose
    public int column;

    /**
     * @return The flightLegId
     */
    public String getFlightLegId() {
        return flightLegId;
    }

    /**
     * @param flightLegId The flightLegId
     */
    public void setFlightLegId(String flightLegId) {
        this.flightLegId = flightLegId;
    }

    /**
     * @return The row
     */
    public int getRow() {
        return row;
    }

    /**
     * @param row The row
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * @return The cloumn
     */
    public int getCloumn() {
        return column;
    }

    /**
     * @param column The cloumn
     */
    public void setCloumn(int column) {
        this.column = column;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes leg id, row, column; the Parcel constructor must read them in this same order.
        dest.writeString(this.flightLegId);
        dest.writeInt(this.row);
        dest.writeInt(this.column);
    }

    /**
     * This is the only constructor declared, so Java gives the class no no-argument constructor.
     */
    public FlightSelectedSeatsModel(Parcel in) {
        this.flightLegId = in.readString();
        this.row = in.readInt();
        this.column = in.readInt();
    }

    /**
     * Used by Android to rebuild seat selections from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<FlightSelectedSeatsModel> CREATOR = new Parcelable.Creator<FlightSelectedSeatsModel>() {
        @Override
        public FlightSelectedSeatsModel createFromParcel(Parcel source) {
            return new FlightSelectedSeatsModel(source);
        }

        @Override
        public FlightSelectedSeatsModel[] newArray(int size) {
            return new FlightSelectedSeatsModel[size];
        }
    };
}

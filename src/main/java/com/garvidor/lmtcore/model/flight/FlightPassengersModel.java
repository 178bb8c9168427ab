/*
 * Counts travellers by kind (adults, children, seniors and infants) and keeps a list of child
 * ages. Gson reads these from JSON, and Android parcels carry them. getTotal adds the four counts,
 * and getOccupancyDeepLinkForHotels turns the counts and ages into a query-string fragment. The
 * ages list is written as an int array and rebuilt as a new ArrayList, and cloneEntity copies it
 * into a separate list.
 */
package com.garvidor.lmtcore.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.utils.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightPassengersModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("adults")
    public int adults;

    @Expose
    @SerializedName("children")
    public int children;

    @Expose
    @SerializedName("seniors")
    public int seniors;

    @Expose
    @SerializedName("infants")
    public int infants;

    @Expose
    @SerializedName("childAges")
    public List<Integer> childrenAges;

    public int getAdults() {
        return this.adults;
    }

    public int getChildren() {
        return this.children;
    }

    public List<Integer> getChildrenAges() {
        return this.childrenAges;
    }

    public int getInfants() {
        return this.infants;
    }

    /**
     * Builds "adults=N&children=..." where N is adults plus seniors. Each infant adds the entry
     * "1_1", and each child age a adds "1_a"; entries are comma-separated, with infants first. The
     * children count is not used here, only childrenAges. Example: adults 2, seniors 1, infants 2
     * and ages [5, 8] give "adults=3&children=1_1,1_1,1_5,1_8". With no infants and no ages the
     * result is "adults=3&children=", and when adults plus seniors is below 1 it is the empty
     * string.
     */
    public String getOccupancyDeepLinkForHotels() {
        if (this.adults + this.seniors < 1) {
            return "";
        }
        StringBuilder total = new StringBuilder();
        StringBuilder adultsBuilder = new StringBuilder();
        StringBuilder childBuilder = new StringBuilder();

        adultsBuilder.append(this.adults + this.seniors);
        if (this.infants > 0) {
            for (int i = 0; i < this.infants; i++) {
                childBuilder.append("1_1");
                if (i < this.infants - 1) {
                    childBuilder.append(",");
                }
            }
        }
        // The joining comma is added only when infant entries come before the ages, so the
        // children part never starts with a comma.
        if (Objects.listNotNullOrEmpty(this.childrenAges)) {
            if (childBuilder.toString().length() > 0) {
                childBuilder.append(",");
            }
            for (int i = 0; i < this.childrenAges.size(); i++) {
                childBuilder.append("1_");
                childBuilder.append(this.childrenAges.get(i));
                if (i < this.childrenAges.size() - 1) {
                    childBuilder.append(",");
                }
            }
        }
        return total.append("adults=").append(adultsBuilder.toString()).append("&").append("children=").append(childBuilder).toString();
    }

    public int getSeniors() {
        return this.seniors;
    }

    /**
     * The children term comes from its own field, so it can differ from childrenAges.size().
     */
    public int getTotal() {
        return ((this.adults + this.children) + this.seniors) + this.infants;
    }

    public void setAdults(int pAdults) {
        this.adults = pAdults;
    }

    public void setChildren(int pChildren) {
        this.children = pChildren;
    }

    public void setChildrenAges(List<Integer> pChildrenAges) {
        this.childrenAges = pChildrenAges;
    }

    public void setInfants(int pInfants) {
        this.infants = pInfants;
    }

    public void setSeniors(int pSeniors) {
        this.seniors = pSeniors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.adults);
        dest.writeInt(this.children);
        dest.writeInt(this.seniors);
        dest.writeInt(this.infants);
        // Unboxes the ages into an int array, which writeIntArray stores with its length first so
        // that createIntArray can size the result when reading.
        int[] childrenAgesArr = new int[this.childrenAges.size()];
        for (int i = 0; i < this.childrenAges.size(); i++) {
            childrenAgesArr[i] = this.childrenAges.get(i);
        }
        dest.writeIntArray(childrenAgesArr);
    }

    public static final Creator<FlightPassengersModel> CREATOR = new Creator<FlightPassengersModel>() {
        @Override
        public FlightPassengersModel createFromParcel(Parcel in) {
            return new FlightPassengersModel(in);
        }

        @Override
        public FlightPassengersModel[] newArray(int size) {
            return new FlightPassengersModel[size];
        }
    };

    public FlightPassengersModel() {
        this.childrenAges = new ArrayList();
    }

    /**
     * The argument's value is never read. Any call gets the empty ages list from this() and one
     * adult.
     */
    public FlightPassengersModel(boolean initial) {
        this();
        this.adults = 1;
    }

    /**
     * The reads follow the same order as writeToParcel: the four counts, then the ages array.
     */
    public FlightPassengersModel(Parcel in) {
        this.childrenAges = new ArrayList();
        this.adults = in.readInt();
        this.children = in.readInt();
        this.seniors = in.readInt();
        this.infants = in.readInt();
        // The array length comes from the parcel, as written with the ages.
        int[] childrenAgesArr = in.createIntArray();
        this.childrenAges = new ArrayList();
        for (int i = 0; i < childrenAgesArr.length; i++) {
            this.childrenAges.add(Integer.valueOf(childrenAgesArr[i]));
        }
    }

    /**
     * The ages list is copied element by element, so later changes to either list do not show in
     * the other. The Integer values themselves are shared, since they cannot change.
     */
    @Override
    public FlightPassengersModel cloneEntity() {
        FlightPassengersModel clone = new FlightPassengersModel();

        clone.setAdults(getAdults());
        clone.setChildren(getChildren());
        clone.setSeniors(getSeniors());
        clone.setInfants(getInfants());
        List<Integer> childAgesCopy = new ArrayList();
        Iterator it = this.childrenAges.iterator();
        while (it.hasNext()) {
            childAgesCopy.add((Integer) it.next());
        }
        clone.setChildrenAges(childAgesCopy);
        return clone;
    }
}

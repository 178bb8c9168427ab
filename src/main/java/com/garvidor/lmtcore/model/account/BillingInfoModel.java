/*
 * Groups an account's saved payments and addresses, each held as a list of Parcelable models. JSON
 * uses the keys payment and address. The Parcel form writes payments and then addresses as typed
 * lists, and cloneEntity copies each element through its own cloneEntity.
 */
package com.garvidor.lmtcore.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;
import com.garvidor.lmtcore.model.common.AddressModel;
import com.garvidor.lmtcore.model.common.PaymentModel;

import java.util.ArrayList;
import java.util.List;

public class BillingInfoModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("payment")
    public List<PaymentModel> payments;

    @Expose
    @SerializedName("address")
    public List<AddressModel> addresses;

    public BillingInfoModel() {
        super();
        // Lists start empty so that cloneEntity's loops have something to iterate on a new
        // instance.
        payments = new ArrayList<PaymentModel>();
        addresses = new ArrayList<AddressModel>();
    }

    public static final Parcelable.Creator<BillingInfoModel> CREATOR
            = new Parcelable.Creator<BillingInfoModel>() {

                @Override
                public BillingInfoModel createFromParcel(Parcel in) {
                    return new BillingInfoModel(in);
                }

                @Override
                public BillingInfoModel[] newArray(int size) {
                    return new BillingInfoModel[size];
                }
            };

    /**
     * @return the addresses
     */
    public List<AddressModel> getAddresses() {
        return addresses;
    }

    /**
     * @return the payments
     */
    public List<PaymentModel> getPayments() {
        return payments;
    }

    /**
     * @param addresses the addresses to set
     */
    public void setAddresses(List<AddressModel> addresses) {
        this.addresses = addresses;
    }

    /**
     * @param payments the payments to set
     */
    public void setPayments(List<PaymentModel> payments) {
        this.payments = payments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each typed list is written as a length followed by its elements, and the Parcel
        // constructor must read payments before addresses to match. A null list is written as a
        // marker and read back as null.
        dest.writeTypedList(payments);
        dest.writeTypedList(addresses);
    }

    @Override
    public BillingInfoModel cloneEntity() {
        BillingInfoModel model = new BillingInfoModel();
        // Builds new lists, so the copy's lists and elements are separate from the source's. For
        // example, two payments and one address yield two and one fresh clones.
        List<PaymentModel> pList = new ArrayList<PaymentModel>();
        for (PaymentModel p : getPayments()) {
            pList.add(p.cloneEntity());
        }
        model.setPayments(pList);
        List<AddressModel> aList = new ArrayList<AddressModel>();
        for (AddressModel a : getAddresses()) {
            aList.add(a.cloneEntity());
        }
        model.setAddresses(aList);
        return model;
    }

    /**
     * Unlike the no-arg constructor, this one creates no defaults, so the lists are whatever the
     * Parcel held.
     */
    public BillingInfoModel(Parcel in) {
        payments = in.createTypedArrayList(PaymentModel.CREATOR);
        addresses = in.createTypedArrayList(AddressModel.CREATOR);
    }
}

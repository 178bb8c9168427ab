/*
 * Describes the cancellation terms for one room type: a display text, a list of message lines and
 * a free-cancellation flag. Gson maps it from JSON, and it is passed around as a Parcelable. In
 * the parcel the boolean travels as one byte and the messages as a string list. cloneEntity gives
 * the copy its own message list, so editing one list leaves the other alone.
 */
package com.garvidor.lmtcore.model.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvidor.lmtcore.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomCancellationPolicyModel extends BaseModel implements Parcelable
{
    @SerializedName("roomTypeId")
    @Expose
    public int roomTypeId;
    @SerializedName("display")
    @Expose
    public String display;
    @SerializedName("message")
    @Expose
    public List<String> message = new ArrayList<>();
    /**
     * The JSON key isFree maps to a field with a different name, and the getter
     * hasFreeCancellation and setter setHasFreeCancellation use neither name.
     */
    @SerializedName("isFree")
    @Expose
    public boolean freeCancellation;

    public HotelRoomCancellationPolicyModel()
    {
    }

    public String getDisplay()
    {
        return display;
    }

    public List<String> getMessage()
    {
        return message;
    }

    public int getRoomTypeId()
    {
        return roomTypeId;
    }

    public boolean hasFreeCancellation()
    {
        return freeCancellation;
    }

    public void setDisplay(String display)
    {
        this.display = display;
    }

    public void setHasFreeCancellation(boolean hasFreeCancellation)
    {
        this.freeCancellation = hasFreeCancellation;
    }

    public void setMessage(List<String> message)
    {
        this.message = message;
    }

    public void setRoomTypeId(int roomTypeId)
    {
        this.roomTypeId = roomTypeId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(roomTypeId);
        out.writeString(display);
        out.writeStringList(message);
        // The boolean is sent as a byte: 1 for true and 0 for false.
        out.writeByte((byte) (freeCancellation ? 1 : 0));
    }
    public static final Parcelable.Creator<HotelRoomCancellationPolicyModel> CREATOR = new Parcelable.Creator<HotelRoomCancellationPolicyModel>()
    {
        public HotelRoomCancellationPolicyModel createFromParcel(Parcel in)
        {
            return new HotelRoomCancellationPolicyModel(in);
        }

        public HotelRoomCancellationPolicyModel[] newArray(int size)
        {
            return new HotelRoomCancellationPolicyModel[size];
        }
    };
    public HotelRoomCancellationPolicyModel(Parcel in)
    {
        this.roomTypeId = in.readInt();
        this.display = in.readString();
        // createStringArrayList builds a new ArrayList from the list that writeStringList wrote.
        this.message = in.createStringArrayList();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true and the 0
        // as false.
        this.freeCancellation = in.readByte() != 0;
    }

    @Override
    public HotelRoomCancellationPolicyModel cloneEntity()
    {
        HotelRoomCancellationPolicyModel cloned = new HotelRoomCancellationPolicyModel();
        cloned.setRoomTypeId(roomTypeId);
        cloned.setDisplay(display);
        // A new list is filled element by element, so the clone does not share the source list;
        // the strings themselves are shared, since they cannot change. With message ["a","b"], the
        // clone gets a distinct list holding "a" and "b".
        List<String> clonedMessage = new ArrayList<>();
        if (!message.isEmpty())
        {
            for (String messageLine : message)
            {
                clonedMessage.add(messageLine);
            }
        }
        cloned.setMessage(clonedMessage);
        cloned.setHasFreeCancellation(freeCancellation);
        return cloned;
    }
}

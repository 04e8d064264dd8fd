/*
 * Carries what was read from one tag between components as a Parcelable. The id may be set after
 * construction, and entries are appended in read order.
 */
package ng.cloudware.nescrow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A card that was read: the tag's id and the payload of each of its records, in order.
 */
public class NfcTagInfo implements Parcelable
{
    private String tagId;

    private final List<String> entries = new ArrayList<>();

    public NfcTagInfo()
    {
    }

    public String getTagId()
    {
        return tagId;
    }

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    public List<String> getEntries()
    {
        // Returns the live list, not a copy, so a caller's changes show up in this object and in
        // what is later written to a parcel.
        return entries;
    }

    public void addEntry(String entry)
    {
        entries.add(entry);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeToParcel and createFromParcel must keep this order, the id first and then the list,
        // or the id would be read from the list's bytes.
        dest.writeString(tagId);
        dest.writeStringList(entries);
    }

    public static final Parcelable.Creator<NfcTagInfo> CREATOR = new Creator<NfcTagInfo>()
    {
        @Override
        public NfcTagInfo createFromParcel(Parcel source)
        {
            NfcTagInfo info = new NfcTagInfo();
            info.tagId = source.readString();
            // Reads into the final, already empty list instead of replacing it, since that field
            // cannot be reassigned.
            source.readStringList(info.entries);
            return info;
        }

        @Override
        public NfcTagInfo[] newArray(int size)
        {
            return new NfcTagInfo[size];
        }
    };
}

/*
 * Holds the signed-in user's phone, email, role, name and currency, set once through the public
 * constructor. It travels as JSON, where Role uses its short codes, and as a Parcel. For the
 * Parcel, writeToParcel and fromParcel must handle the five fields in the same order.
 */
package ng.cloudware.nescrow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("FieldCanBeLocal")
public class AuthInfo implements Parcelable
{
    private String phone;

    private String email;

    private Role role;

    private String name;

    private String currency;

    /**
     * Lets fromParcel build an empty instance and fill the fields directly.
     */
    private AuthInfo(){}

    public AuthInfo(String phone, String email, Role role, String name, String currency)
    {
        this.phone = phone;
        this.email = email;
        this.role = role;
        this.name = name;
        this.currency = currency;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getEmail()
    {
        return email;
    }

    public String getName()
    {
        return name;
    }

    public String getCurrency()
    {
        return currency;
    }

    public Role getRole()
    {
        return role;
    }

    public enum Role
    {
        @SerializedName("u")
        USER("u"),

        @SerializedName("m")
        MERCHANT("m"),

        @SerializedName("a")
        AGENT("a");

        private String role;

        Role(String role)
        {
            this.role = role;
        }

        /**
         * Returns the short code, so MERCHANT gives "m". The static Enum.valueOf(String) used in
         * fromParcel is a different method.
         */
        public String valueOf()
        {
            return role;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(phone);
        dest.writeString(email);
        // Writes the constant name, such as "AGENT", not the code "a", because fromParcel turns it
        // back with Role.valueOf.
        dest.writeString(role.name());
        dest.writeString(name);
        dest.writeString(currency);
    }

    private static AuthInfo fromParcel(Parcel source)
    {
        AuthInfo info = new AuthInfo();
        info.phone = source.readString();
        info.email = source.readString();
        info.role = Role.valueOf(source.readString());
        info.name = source.readString();
        info.currency = source.readString();
        return info;
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild instances from a Parcel.
     */
    public static Parcelable.Creator<AuthInfo> CREATOR = new Creator<AuthInfo>()
    {
        @Override
        public AuthInfo createFromParcel(Parcel source)
        {
            return fromParcel(source);
        }

        @Override
        public AuthInfo[] newArray(int size)
        {
            return new AuthInfo[size];
        }
    };
}

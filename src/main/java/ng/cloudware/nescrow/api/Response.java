/*
 * Models the server's reply as read by Gson: a details message and a Status. Status accepts both
 * numeric codes ("1" or "0") and words ("success" or "fail"), and isSuccess folds the two success
 * forms into one check.
 */
package ng.cloudware.nescrow.api;

import com.google.gson.annotations.SerializedName;

/**
 * Abstraction of the API server's response
 *
 */

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "UnusedDeclaration", "CanBeFinal"})
public class Response
{
    private String details;

    private Status status;

    public Status getStatus()
    {
        return status;
    }

    public String getDetails()
    {
        return details;
    }

    // Example: a status of "1" or "success" gives true; "0", "fail", or a missing status (null)
    // gives false.
    public boolean isSuccess()
    {
        return (Status.SUCCESS == status) || (Status.SUCCESS_COMPAT == status);
    }

    @Override
    public String toString()
    {
        return "Response{" +
                "details='" + details + '\'' +
                ", status=" + status +
                '}';
    }

    public enum Status
    {
        @SerializedName("1")
        SUCCESS(1),

        @SerializedName("success")
        SUCCESS_COMPAT("success"),

        @SerializedName("0")
        FAILURE(0),

        @SerializedName("fail")
        FAILURE_COMPAT("fail");

        final String value;

        Status(int code)
        {
            value = ""+code;
        }

        Status(String value)
        {
            this.value = value;
        }

        /**
         * Returns the wire text, so SUCCESS gives "1". This is not the static
         * Enum.valueOf(String).
         */
        public String valueOf()
        {
            return value;
        }
    }
}

package ng.cloudware.nescrow.constants;

/**
 * Constants used in the onActivityResult method
 */
public final class ResultCodes
{
    /**
     * Nothing happened. All was well
     */
    public static final int SUCCESS = 0;

    /**
     * An error occurred
     */
    public static final int ERROR = 100000;

    /**
     * Google play services was not installed
     */
    public static final int SERVICES_MISSING = 1;

    /**
     * Google play services is out of date and needs an update
     */
    public static final int SERVICES_UPDATE_REQUIRED = 2;


}

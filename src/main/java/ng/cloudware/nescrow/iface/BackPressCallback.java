package ng.cloudware.nescrow.iface;

/**
 * Interface usable to intercept the activity's back button by apps component
 */
public interface BackPressCallback
{
    /**
     * @return true if the click has already been handled otherwise false
     */
    boolean onBackPressed();
}

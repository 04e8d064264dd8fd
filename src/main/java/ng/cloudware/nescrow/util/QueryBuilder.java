/*
 * Builds a parameter map fluently: addParam returns the builder for chaining. A repeated key keeps
 * its first position but takes the last value, and build hands back the same map it fills.
 */
package ng.cloudware.nescrow.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects request parameters in the order they are added.
 */
public class QueryBuilder {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public static QueryBuilder newQuery() {
        return new QueryBuilder();
    }

    public QueryBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * The map may still be added to by the caller.
     */
    public Map<String, String> build() {
        return mParams;
    }
}

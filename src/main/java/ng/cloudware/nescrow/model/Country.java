/*
 * Pairs a code kept for lookups with a name kept for display; toString returns the name, so list
 * adapters show the name rather than the code.
 */
package ng.cloudware.nescrow.model;

/**
 * A country by its ISO 3166 code, shown by its name.
 */
public class Country {
    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}

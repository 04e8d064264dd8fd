/*
 * Fills the list once, in the constructor, with one Country per code in the order
 * Locale.getISOCountries gives; ArrayAdapter shows each item through its toString, so the
 * drop-down lists names rather than codes.
 */
package ng.cloudware.nescrow.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Locale;

import ng.cloudware.nescrow.model.Country;

/**
 * Every country that java.util.Locale knows, by its ISO code, named in the device's language.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    public CountryAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        for (String code : Locale.getISOCountries()) {
            add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
    }
}

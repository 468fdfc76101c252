package com.quamezo.Model;

/**
 * A country name with its dialling code, one row of the country dialog.
 */
public class CountryCode {

    private String country_name, country_code;

    public CountryCode(String country_name, String country_code) {
        this.country_name = country_name;
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }
}

package com.group.nerva.Mattajir;

/**
 * One entry of a server list shown in a spinner: its code and its Arabic and English names.
 * Used for countries and nationalities, and by the offers screen for sub categories.
 */
public class WorldCountries {

    private String code;
    private String country_ar;
    private String country_en;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry_ar(String country_ar) {
        this.country_ar = country_ar;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }
}

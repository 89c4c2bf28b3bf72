/*
 * Carries destinations as raw text; the custom toString replaces the one Lombok would generate.
 */
package com.tallavan.travel.bean;

import lombok.Data;

@Data
public class CountriesNotLoginEntity {

    public boolean chooseOne;
    public String destinations;

    @Override
    public String toString() {
        // Inserts destinations without quotes and leaves chooseOne out, so destinations must
        // already be JSON text such as an array.
        return "{\"destinations\":" + destinations + "}";
    }
}

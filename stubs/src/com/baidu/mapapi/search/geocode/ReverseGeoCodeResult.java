/*
 * Stand-in for the Baidu map SDK (not served): a reverse geocoding result; only its address
 * component (province, city, district) is used.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    public static class AddressComponent {

        public String province;
        public String city;
        public String district;
    }
}

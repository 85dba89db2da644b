package com.amap.api.services.geocoder;

/** Stand-in for the AMap search SDK's geocoding result; the app only reverse-geocodes. */
public class GeocodeResult {
}

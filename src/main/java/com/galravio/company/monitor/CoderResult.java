package com.galravio.company.monitor;

/**
 * Told of the address that GeoCoder found.
 */
public interface CoderResult {
	void address(String address, String airport);
}

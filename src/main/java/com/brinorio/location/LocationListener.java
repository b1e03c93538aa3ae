/*
 * Callback given to LocationService.retrieveLocation to receive a fetched location.
 */
package com.brinorio.location;

public interface LocationListener
{
	void locationRetrieved(Location location);
}

/*
 * Location source that reads fixes directly or hands them to listeners registered through
 * retrieveLocation.
 */
package com.brinorio.location;

import com.brinorio.Service;

public interface LocationService extends Service
{
	void initialize() throws LocationException;

	Location currentLocation();

	void retrieveLocation(LocationListener callback);
	
	void removeListener(LocationListener callback);
	
	Location lastLocation();

	void close();
}

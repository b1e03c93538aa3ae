/*
 * Collects objects edited in a transaction and stamps them with the best fix found while locations
 * keep arriving. It registers for a location on construction and asks again after each one. When
 * the transaction closes, a good-enough fix is written through that transaction; otherwise a later
 * good fix within a minute of closing is written through a new transaction. All state is guarded
 * by locking the transaction object.
 */
package com.brinorio.location;

import com.brinorio.log.Logger;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.objects.Transaction;
import com.brinorio.remote.StfService;

import java.util.Vector;

public class TransactionLocation implements LocationListener
{
	private static final int TIME_THRESHOLD = 1000 * 60;

	private static Logger log = Logger.get("TransactionLocation");

	private Vector<AttributeMap> pendingObjects;
	private LocationService service;
	private LocationListener listener;
	private final Transaction transaction;
	private boolean locationSent;
	private Context context;
	private StfService stf;
	private LocationStateTracker tracker;
	private long closeTime;

	public TransactionLocation(Transaction transaction, LocationService service, Context context, StfService stf)
	{
		pendingObjects = new Vector<AttributeMap>();
		locationSent = false;
		this.service = service;
		this.transaction = transaction;
		this.context = context;
		this.stf = stf;
		tracker = new LocationStateTracker();
		service.retrieveLocation(this);
	}

	public void saveLocationIn(AttributeMap object)
	{
		// Change sets are unwrapped to their underlying item, so each record is stored only once
		// and cancelLocationFor can find it again.
		while(object instanceof ChangeSet)
			object = ((ChangeSet) object).getItem();

		synchronized(transaction)
		{
			if(!pendingObjects.contains(object))
				pendingObjects.add(object);
		}
	}

	public void cancelLocationFor(AttributeMap object)
	{
		while(object instanceof ChangeSet)
			object = ((ChangeSet) object).getItem();

		synchronized(transaction)
		{
			pendingObjects.removeElement(object);
		}
	}

	public void closingTransaction()
	{
		synchronized(transaction)
		{
			closeTime = System.currentTimeMillis();

			Location location = tracker.getCurrentBest();
			if(tracker.isGoodEnough(location))
			{
				// Stops further callbacks, since the location goes into the transaction that is
				// still being closed.
				service.removeListener(this);
				complete(transaction);
			}
		}
	}

	public void cancel()
	{
		synchronized(transaction)
		{
			service.removeListener(this);
			// Marking the location as sent makes completeAfterwards skip its write on any later
			// callback.
			locationSent = true;
			closeTime = System.currentTimeMillis();
		}
	}

	private void completeAfterwards()
	{
		synchronized(transaction)
		{
			if(!locationSent)
			{
				Location location = tracker.getCurrentBest();
				if(tracker.isGoodEnough(location))
				{
					Transaction t = new Transaction(stf, context);
					complete(t);
					t.apply();
				}
			}
		}
	}

	private void complete(Transaction t)
	{
		// Callers reach this only after isGoodEnough passed on the current best, so the location
		// is not null.
		Location location = tracker.getCurrentBest();

		synchronized(transaction)
		{
			for(AttributeMap object : pendingObjects)
			{
				ChangeSet edit = t.modifyObject(object);
				edit.setLocation(location);
			}
			locationSent = true;
		}
	}

	public void locationRetrieved(Location location)
	{
		synchronized(transaction)
		{
			tracker.track(location);

			// once the transaction is applied, only accept a location within TIME_THRESHOLD of closing
			if(transaction.isApplied())
			{
				// closeTime stays 0 if closingTransaction was never called, so any callback after
				// the transaction is applied returns here. Both returns skip asking for another
				// location.
				if(System.currentTimeMillis() - closeTime > TIME_THRESHOLD)
					return;

				Location finalLocation = tracker.getCurrentBest();

				if(tracker.isGoodEnough(finalLocation))
				{
					completeAfterwards();
					return;
				}
			}

			// read next location
			service.retrieveLocation(this);

			if(listener != null)
				listener.locationRetrieved(location);
		}
	}

	public void setListener(LocationListener listener)
	{
		synchronized(transaction)
		{
			this.listener = listener;
		}
	}

	public Location getBestLocation()
	{
		return tracker.getCurrentBest();
	}
}

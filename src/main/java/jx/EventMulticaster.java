package jx;

import java.util.EventObject;

/**
 * Chains EventListeners as java.awt.AWTEventMulticaster chains AWT listeners: start from null,
 * add and remove through the static methods, and each listener in the chain gets every event
 * once.
 */
public class EventMulticaster implements EventListener
{
	protected final EventListener a, b;

	protected EventMulticaster(EventListener a, EventListener b)
	{
		this.a = a;
		this.b = b;
	}

	public void processEvent(EventObject e)
	{
		a.processEvent(e);
		b.processEvent(e);
	}

	//  The chain of a and b; either may be null
	public static EventListener add(EventListener a, EventListener b)
	{
		if (a == null) return b;
		if (b == null) return a;
		return new EventMulticaster(a, b);
	}

	//  The chain l without oldl
	public static EventListener remove(EventListener l, EventListener oldl)
	{
		if (l == oldl || l == null)
			return null;
		if (l instanceof EventMulticaster)
			return ((EventMulticaster)l).remove(oldl);
		return l;
	}

	protected EventListener remove(EventListener oldl)
	{
		if (oldl == a) return b;
		if (oldl == b) return a;
		EventListener a2 = remove(a, oldl);
		EventListener b2 = remove(b, oldl);
		if (a2 == a && b2 == b)
			return this;
		return add(a2, b2);
	}
}

/*
 * Callback interface; implementers receive each event through processEvent.
 */
package jx;

import java.util.EventObject;

public interface EventListener
{
	void processEvent(EventObject object);
}

package melvotra.util;

/** receives the events fired by an {@link Events} */
public interface IEventObserver {
	/** called for each event fired, or re-fired on resume */
	void eventFired(Object event);
}

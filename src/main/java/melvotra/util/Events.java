package melvotra.util;

import java.util.ArrayList;
import java.util.List;

import melvotra.gui.Mediator;

/** fires events to observers; events can be held in nested pause/resume blocks and re-fired on the outermost resume */
public class Events {
	private final List<IEventObserver> d_observers = new ArrayList<>();
	/** events held while paused */
	private final List<Object> d_held = new ArrayList<>();
	/** the depth of nested pause blocks */
	private int d_pauseDepth = 0;
	/** does the outermost pause block listen to events */
	private boolean d_listenInPause;

	public void addObserver(IEventObserver observer) {
		d_observers.add(observer);
	}

	/** notifies the observers now, or while paused holds the event if listening and drops it if not */
	public void fire(Object event) {
		if(d_pauseDepth == 0) {
			notifyObservers(event);
		} else if(d_listenInPause) {
			d_held.add(event);
		}
	}

	/** enters a pause block; the outermost one sets whether events are listened to */
	public void pause(boolean listenToEvents) {
		if(d_pauseDepth++ == 0) {
			d_listenInPause = listenToEvents;
		}
	}

	/** are events received (true outside any pause block) */
	public boolean isListening() {
		return d_pauseDepth == 0 || d_listenInPause;
	}

	/** are we in the outermost pause block */
	public boolean willFireOnResume() {
		return d_pauseDepth == 1;
	}

	/** leaves a pause block; leaving the outermost re-fires the held events
	 * @return were events fired */
	public boolean resume() {
		if(--d_pauseDepth > 0) {
			return false;
		}
		List<Object> held = new ArrayList<>(d_held);
		d_held.clear();
		held.forEach(this::notifyObservers);
		return !held.isEmpty();
	}

	private void notifyObservers(Object event) {
		for(IEventObserver observer : d_observers) {
			Mediator.debugResponseStarted(observer);
			try {
				observer.eventFired(event);
			} finally {
				Mediator.debugResponseEnded();
			}
		}
	}
}

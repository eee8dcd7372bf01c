package melvotra.gui;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Stack;
import java.util.logging.Logger;

import melvotra.util.Events;
import melvotra.util.IEventObserver;

/**
 * Base for mediators: each instance owns an Events object for pausing and resuming updates, while
 * the static members time listener responses for debug logging.
 */
public abstract class Mediator {

  private static final Logger LOGGER = Logger.getLogger(Mediator.class.getName());

//----- Protected/private data members -----

  /** Manages colleague events */
  private transient Events d_events = new Events();

  /** The stack of listener responses we are currently working on */
  private static final Stack<ListenerResponse> s_eventResponses = new Stack<>();

  /** Formatter for listener response timing */
  private static final DecimalFormat s_timeFormat = (DecimalFormat)DecimalFormat.getInstance(Locale.US);

  static {
    // The US locale fixes the decimal point, and the pattern keeps four decimals, so 0.0123456 sec
    // logs as "0.0123".
    s_timeFormat.applyPattern("0.0000");
  }

//----- Public methods -----

  /**
   * Sets your events object.
   */
  protected void setEvents(Events e) {
    d_events = e;
  }

  /**
   * Accessor for your events object.
   */
  public Events getEvents() {
    return d_events;
  }

  /**
   * Are we in the first pauseResume()?
   */
  public boolean willFireOnResume() {
    return d_events.willFireOnResume();
  }

  /**
   * Enters pause/resume block with no overriding.
   * @see #pauseUpdates(boolean)
   */
  public void pauseUpdates() {
    pauseUpdates(true);
  }

  /**
   * Enters pause/resume block. Disables all events and if listenToEvents, starts receiving events.
   * Must be paired with a resume().
   *
   * @param listenToEvents listen to colleague events in the block
   * @see Events#pause(boolean)
   */
  public void pauseUpdates(boolean listenToEvents) {
    d_events.pause(listenToEvents);
  }

  /**
   * Is the events for this listener enabled?
   * @see melvotra.util.Events#isListening()
   */
  public boolean isListening() {
    return d_events.isListening();
  }

  /**
   * Exits a pause block. If outermost block, events are refired if necessary and ListenerDirty events sent.
   * @return did we fire events?
   * @see Events#resume()
   */
  public boolean resumeUpdates() {
    return d_events.resume();
  }

  /**
   * PRIVATE: tracks a listener response for debugging.
   */
  private static class ListenerResponse {
    /** Time started responding to events */
    protected long d_timeStarted;
    /** The listener responding to event(s) */
    protected final IEventObserver d_listener;

    /** Constructor. */
    public ListenerResponse(IEventObserver listener) {
      d_listener = listener;
    }

    /** Prints event, stores time started. */
    public void startResponse() {
      // nanoTime is used only for elapsed time, never as a wall-clock time.
      d_timeStarted = System.nanoTime();
      debugPrintEvents(d_listener.getClass().getSimpleName());
    }

    /** Prints time spent responding to event. */
    public void endResponse() {
      long timeEnded =  System.nanoTime();
      // Nanoseconds to seconds, e.g. 2,500,000 ns gives 0.0025.
      double timeElapsed = (timeEnded - d_timeStarted) * 1e-9;
      debugPrintElapsedTimeForEvents(d_listener.getClass().getSimpleName(), timeElapsed);
    }
  }

  /**
   * Starts timing a listener's response to an event.
   */
  public static void debugResponseStarted(IEventObserver listener) {
    ListenerResponse lr = new ListenerResponse(listener);
    // The static stack is shared by all mediators, so starts and ends must nest: the last response
    // started is the one debugResponseEnded times.
    s_eventResponses.push(lr);
    lr.startResponse();
  }

  /**
   * Ends timing the most recently started listener response.
   */
  public static void debugResponseEnded() {
    // With assertions off, an unmatched end makes pop throw EmptyStackException.
    assert !s_eventResponses.isEmpty();
    ListenerResponse lr = s_eventResponses.pop();
    lr.endResponse();
  }

  /**
   * Logs that a listener is responding to an event.
   */
  public static void debugPrintEvents(String sourceDesc) {
    // The supplier builds the message only when FINE is loggable.
    LOGGER.fine(() -> "----" + sourceDesc + " Responding to event...");
  }

  /**
   * Logs the time a listener spent responding to an event.
   */
  public static void debugPrintElapsedTimeForEvents(String sourceDesc, double timeElapsed) {
    LOGGER.fine(() -> "----" + sourceDesc + " Response to event took " + s_timeFormat.format(timeElapsed) + " sec.");
  }
}

/*
 * Checks nested pausing in Mediator: pauseUpdates(true) holds events until the outermost resume,
 * and an outermost pauseUpdates(false) stops listening, so events are dropped until resume.
 */
package melvotra.gui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MediatorTest {

  @Test
  public void pausedEventsFireOnOutermostResume() {
    Mediator med = new Mediator() {};
    List<Object> received = new ArrayList<>();
    med.getEvents().addObserver(received::add);
    assertTrue(med.isListening());
    assertFalse(med.willFireOnResume());

    med.pauseUpdates(true);
    assertTrue(med.willFireOnResume());
    med.pauseUpdates(false); // only the outermost block sets listening
    assertTrue(med.isListening());
    assertFalse(med.willFireOnResume());
    med.getEvents().fire("held");
    // The inner resume returns false and delivers nothing.
    assertFalse(med.resumeUpdates());
    assertTrue(received.isEmpty());
    // The outer resume returns true and delivers the held event.
    assertTrue(med.resumeUpdates());
    assertEquals(List.of("held"), received);

    med.pauseUpdates(false);
    // Outermost pause without firing turns listening off.
    assertFalse(med.isListening());
    med.getEvents().fire("dropped");
    assertFalse(med.resumeUpdates());
    assertTrue(med.isListening());
    med.getEvents().fire("now");
    assertEquals(List.of("held", "now"), received);
  }
}

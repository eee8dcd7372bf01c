/*
 * Tests MouseHistory as it turns mouse events and snap results into points. A move sets one
 * temporary point. A press commits the snapped point, and a drag then release commits a second
 * point marked as dragged. Undo and redo change the committed points, and finalizePoints drops any
 * temporary point. Each press, drag and release goes to the CursorTool before MouseHistory
 * receives it with the same event.
 */
package melvotra.scene3d.tools;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.vecmath.Point3d;

import org.junit.Test;

import melvotra.scene3d.navtools.CursorTool;

public class MouseHistoryTest {

	private final JPanel d_panel = new JPanel();
	private final CursorTool d_tool = new CursorTool();
	private final MouseHistory d_hist = new MouseHistory();

	/**
	 * The constrained snap point is (x,0,0), matching the event's x coordinate.
	 */
	private static CursorTool.SnapInfo snap(double x) {
		CursorTool.SnapInfo snap = new CursorTool.SnapInfo();
		snap.constrained.add(new Point3d(x, 0, 0));
		return snap;
	}

	private MouseEvent event(int id, int x, int button) {
		// Builds an event at (x,0) with click count 1 and no popup trigger.
		return new MouseEvent(d_panel, id, 0, 0, x, 0, 1, false, button);
	}

	private static List<Point3d> points(double... xs) {
		List<Point3d> points = new ArrayList<>();
		for(double x : xs) {
			points.add(new Point3d(x, 0, 0));
		}
		return points;
	}

	@Test
	public void recordsPreviewsCommitsDragsAndUndo() {
		List<Point3d> told = new ArrayList<>();
		d_hist.addListener((hist, p) -> told.add(p.p));

		d_hist.mouseMoved(d_tool, event(MouseEvent.MOUSE_MOVED, 1, MouseEvent.NOBUTTON), snap(1));
		d_hist.mouseMoved(d_tool, event(MouseEvent.MOUSE_MOVED, 2, MouseEvent.NOBUTTON), snap(2));
		assertEquals(new Point3d(2, 0, 0), d_hist.getTemporaryPoint());
		// The second move replaces the temporary point, so only one entry is counted.
		assertEquals(1, d_hist.size());

		MouseEvent press = event(MouseEvent.MOUSE_PRESSED, 2, MouseEvent.BUTTON1);
		d_tool.mousePressed(press);
		d_hist.mousePressed(d_tool, press, snap(2));
		// The press commits 2 and clears the temporary point.
		assertNull(d_hist.getTemporaryPoint());
		assertEquals(points(2), d_hist.getCommittedPoints());

		MouseEvent drag = event(MouseEvent.MOUSE_DRAGGED, 10, MouseEvent.NOBUTTON);
		d_tool.mouseDragged(drag);
		d_hist.mouseDragged(d_tool, drag, snap(10));
		assertEquals(new Point3d(10, 0, 0), d_hist.getTemporaryPoint());
		MouseEvent release = event(MouseEvent.MOUSE_RELEASED, 10, MouseEvent.BUTTON1);
		d_tool.mouseReleased(release);
		d_hist.mouseReleased(d_tool, release, snap(10));
		assertEquals(points(2, 10), d_hist.getCommittedPoints());
		assertTrue(d_hist.getHistory().getLast().dragged);

		d_hist.undo();
		assertEquals(points(2), d_hist.getCommittedPoints());
		d_hist.redo();
		assertEquals(points(2, 10), d_hist.getCommittedPoints());
		// Seven notifications: 1 and 2 from the moves, 2 from the press, and four carrying 10 from
		// the drag onward, through undo and redo.
		assertEquals(points(1, 2, 2, 10, 10, 10, 10), told);

		d_hist.mouseMoved(d_tool, event(MouseEvent.MOUSE_MOVED, 20, MouseEvent.NOBUTTON), snap(20));
		d_hist.finalizePoints();
		assertNull(d_hist.getTemporaryPoint());
		// Finalizing discards the temporary point 20, keeping only committed ones.
		assertEquals(points(2, 10), d_hist.getAllPoints());
	}

	@Test
	public void repeatedPointsNeedDuplicatesAllowed() {
		d_hist.addPoint(snap(1), true);
		d_hist.addPoint(snap(1), true);
		// By default an identical second point is not added.
		assertEquals(1, d_hist.size());
		d_hist.setDuplicatesAllowed(true);
		d_hist.addPoint(snap(1), true);
		assertEquals(2, d_hist.size());
	}

	@Test
	public void pressWithoutDragCommitsNoDraggedPoint() {
		MouseEvent press = event(MouseEvent.MOUSE_PRESSED, 5, MouseEvent.BUTTON1);
		d_tool.mousePressed(press);
		d_hist.mousePressed(d_tool, press, snap(5));
		MouseEvent release = event(MouseEvent.MOUSE_RELEASED, 5, MouseEvent.BUTTON1);
		d_tool.mouseReleased(release);
		// The release snaps to 6, but with no drag only the pressed point 5 is kept.
		d_hist.mouseReleased(d_tool, release, snap(6));
		assertEquals(points(5), d_hist.getAllPoints());
	}
}

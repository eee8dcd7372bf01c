package melvotra.scene3d.tools;

import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.vecmath.Point3d;

import melvotra.scene3d.navtools.CursorTool;

/**
 * Keeps track of user's recent mouse interactions, used to remember snap points and prior positions.
 */
public class MouseHistory {
	/**
	 * Two points are equal when their locations match within 1e-9 per coordinate. The snap info
	 * and flags are ignored.
	 */
	public static class Point {
		/**
		 * The final value returned by a {@link CursorTool}.
		 */
		public final Point3d p;
		/**
		 * Cursor tool snap values (all of them and respective constraint info).
		 */
		public final CursorTool.SnapInfo snap;
		/**
		 * True if the point in {@link #p} resulted from an explicit snap feature (vs. positioning at a fixed distance from another point).
		 * 
		 * <p>Some tools can leave points unsnapped and locate those based on other snaps (e.g. placing a moving drawing plane a fixed distance above the last click point).
		 * This will not be a "snapped" location in that case.
		 */
		public final boolean snapped;
		/**
		 * True if the point in {@link #p} was recorded as part of a drag.
		 */
		public final boolean dragged;
		/**
		 * True if the point shall be considered active in snapping mechanisms that involve previous user input (e.g., Cartesian locking of new points).
		 * 
		 * <p>Most points are considered active for snapping unless they were very recent, making a transient hovering point.
		 * There may be points reflecting user interaction
		 * that didn't carry through to a stable completed action (e.g., a hovering preview marking the next click location is not considered "committed").
		 */
		public boolean committed;

		/**
		 * Create a new point based on the given snap and constraint information.
		 */
		public Point(CursorTool.SnapInfo snap, boolean snapped, boolean dragged, boolean committed) {
			// The constraint list must not be empty. addPoint drops such input before constructing
			// a point.
			this.p = snap.constrained.getLast();
			this.snap = snap;
			this.snapped = snapped;
			this.committed = committed;
			this.dragged = dragged;
		}

		@Override
		public boolean equals(Object obj) {
			return (obj == this) || (obj instanceof Point && ((Point) obj).p.epsilonEquals(p, 1e-09));
		}

	}

	public interface IListener {
		/**
		 * Invoked each time a point is added to the history.
		 */
		void pointAdded(MouseHistory hist, Point p);
	}

	/**
	 * Queue of all points (in order of entry from first to last) from recent history, previewing for the last entry.
	 */
	private final Deque<Point> d_history;
	/**
	 * Undone points available for redo operations.
	 */
	private final Deque<Point> d_undoRedoStack;
	/**
	 * Registered listeners for modification of this history.
	 */
	private final List<IListener> d_listeners;
	/**
	 * If true, multiple points at the exact same location of the previous point can be entered.
	 */
	private boolean d_duplicatePointsAllowed;

	public MouseHistory() {
		d_listeners = new ArrayList<>();
		d_history = new ArrayDeque<>();
		d_undoRedoStack = new ArrayDeque<>();
		d_duplicatePointsAllowed = false;
	}

	/**
	 * If true, identical consecutive points can be entered, if false they cannot be.
	 * 
	 * <p>This value should be changed only before entering points.
	 */
	public void setDuplicatesAllowed(boolean allowed) {
		this.d_duplicatePointsAllowed = allowed;
	}

	/**
	 * @return True if this history is allowing duplicate points in a row, with matching coordinates.
	 */
	public boolean getDuplicatesAllowed() {
		return this.d_duplicatePointsAllowed;
	}

	/**
	 * Register a new listener to be informed when points are added to the history.
	 */
	public void addListener(IListener listener) {
		// Removing first keeps a listener from being registered twice. Re-adding it moves it to
		// the end of the call order.
		d_listeners.remove(listener);
		d_listeners.add(listener);
	}

	/**
	 * Stop calling the given listener with updates reflected in this history.
	 */
	public void removeListener(IListener listener) {
		d_listeners.remove(listener);
	}

	/**
	 * Reset (clear) the history stack permanently.
	 */
	public void reset() {
		d_history.clear();
		d_undoRedoStack.clear();
	}

	/**
	 * Obtain the location of the last non-preview point in this history.
	 * 
	 * @return Result (null if no non-preview points exist)
	 */
	public Point3d getLastCommitted() {
		Point p = getLastCommittedPoint();
		return (p != null) ? p.p : null;
	}

	/**
	 * Obtain the last non-preview point in this history.
	 * 
	 * @return Result (null if no non-preview points exist)
	 */
	public Point getLastCommittedPoint() {
		if (!d_history.isEmpty()) {
			// Only the tail can be uncommitted, so removing it exposes the last committed point.
			// It is put back, leaving the history unchanged.
			Point temporary = d_history.peekLast().committed == false ? d_history.removeLast() : null;
			Point result = !d_history.isEmpty() ? d_history.peekLast() : null;
			if (temporary != null) {
				d_history.addLast(temporary);
			}
			return result;
		}
		return null;
	}

	/* For preview points only (result might be undone upon action or kept as a committed point). */
	public void mouseMoved(CursorTool tool, MouseEvent e, CursorTool.SnapInfo recordPt) {
		if (recordPt == null) {
			return;
		}
		// Hover positions become a non-dragged preview that the next point replaces.
		addPoint(recordPt, !recordPt.snaps.isEmpty(), false, false);
	}

	public void mousePressed(CursorTool tool, MouseEvent e, CursorTool.SnapInfo recordPt) {
		if (recordPt == null) {
			return;
		}
		if (e.getButton() == MouseEvent.BUTTON1) {
			// A left press commits its location right away.
			addPoint(recordPt, !recordPt.snaps.isEmpty(), true, false);
		}
	}

	public void mouseDragged(CursorTool tool, MouseEvent e, CursorTool.SnapInfo recordPt) {
		if (recordPt == null) {
			return;
		}
		// Drag positions stay previews until the release commits the final one.
		if (tool.isDragging(MouseEvent.BUTTON1) && tool.aboveTolerance(0)) {
			addPoint(recordPt, !recordPt.snaps.isEmpty(), false, true);
		}
	}

	public void mouseReleased(CursorTool tool, MouseEvent e, CursorTool.SnapInfo recordPt) {
		if (recordPt == null) {
			return;
		}
		// A plain click without drag movement adds nothing here, so the press point stays last.
		if (e.getButton() == MouseEvent.BUTTON1 && tool.dragAboveTolerance(0)) {
			addPoint(recordPt, !recordPt.snaps.isEmpty(), true, true);
		}
	}

	/**
	 * When the snapping tool has been deselected,
	 * invoke this method to drop the preview and commit the final location.
	 */
	public void finalizePoints() {
		// Only the tail can be the preview, so checking the last entry is enough.
		if (!d_history.isEmpty() && d_history.peekLast().committed == false) {
			d_history.removeLast();
			if (!d_history.isEmpty()) {
				d_history.peekLast().committed = true;
			}
		}
	}

	public void addPoint(CursorTool.SnapInfo recordPt, boolean commit) {
		// Points added this way always count as snapped and never as dragged.
		addPoint(recordPt, true, commit, false);
	}

	/**
	 * Register a click or drag point to the history stack.
	 * 
	 * @param p Snap to add
	 * @param snapped If true, an explicit snap feature at the given location has been detected (vs. point that is e.g. a fixed projection off a deliberate snap)
	 * @param commit If true, leave the point in place (mouse pressed ops), else simply add an updated preview point (refreshed mouse moves after the last click location)
	 * @param dragged True if the point has been dragged (from prior position)
	 */
	protected void addPoint(CursorTool.SnapInfo p, boolean snapped, boolean commit, boolean dragged) {
		if (p == null || p.constrained.isEmpty()) {
			return;
		}
		// Every addition first discards the current preview. At most one uncommitted point exists,
		// and it is always last.
		if (!d_history.isEmpty() && d_history.peekLast().committed == false) {
			// Remove from end of history as preview
			d_history.removeLast();
		}
		// This compares against the point left after dropping the preview, using exact coordinates
		// rather than Point.equals tolerance. A rejected duplicate leaves no preview and notifies
		// no one.
		if (d_history.isEmpty() || d_duplicatePointsAllowed ||
				!d_history.peekLast().p.equals(p.constrained.getLast())) {
			// Add as committed or preview point history
			Point point = new Point(p, snapped, dragged, commit);
			d_history.addLast(point);
			// Previews do not clear the redo stack, so hovering after an undo keeps redo
			// available.
			if (point.committed) {
				// Remove any history of undone items.
				d_undoRedoStack.clear();
			}
			for (IListener listener : d_listeners) {
				listener.pointAdded(this, point);
			}
		}
	}

	/**
	 * @return Total number of recorded points, including any preview point.
	 */
	public int size() {
		return d_history.size();
	}

	/**
	 * @return Number of recorded points that are "committed".
	 */
	public int committedSize() {
		// The result relies on the single preview being the tail.
		return d_history.isEmpty() || d_history.getLast().committed ? d_history.size() : d_history.size() - 1;
	}

	/**
	 * @return List of recorded snap locations for the current drawing session (or any preview point).
	 */
	public Deque<Point> getHistory() {
		return d_history;
	}

	/**
	 * Obtain the committed and preview points as a list.
	 * 
	 * @return The list
	 */
	public List<Point3d> getAllPoints() {
		List<Point3d> points = new ArrayList<>(d_history.size());
		for (Point p : d_history) {
			points.add(p.p);
		}
		return points;
	}

	/**
	 * Obtain all committed scene locations for this drawing session.
	 * 
	 * @return The history
	 */
	public List<Point3d> getCommittedPoints() {
		List<Point3d> points = new ArrayList<>(d_history.size());
		for (Point p : d_history) {
			if (p.committed) {
				points.add(p.p);
			}
		}
		return points;
	}

	/**
	 * Obtain the current preview point, if any.
	 * 
	 * @return Result (or null)
	 */
	public Point3d getTemporaryPoint() {
		return d_history.isEmpty() || d_history.getLast().committed ? null : d_history.getLast().p;
	}

	/**
	 * Undo the last action that created or modified a point.
	 */
	public void undo() {
		assert isUndoAvailable();
		// With assertions disabled, calls with nothing to undo are ignored.
		if (!isUndoAvailable()) {
			return;
		}
		// Only committed points are undone; any preview stays in place.
		Point p = getLastCommittedPoint();
		d_undoRedoStack.push(p);

		// remove item from history
		d_history.removeIf(q -> q == p);

		// Listeners learn of undo through pointAdded as well, with the removed point.
		d_listeners.forEach((listener) -> {
			listener.pointAdded(this, p);
		});
	}

	/**
	 * @return True if there are un-doable point-changing actions
	 */
	public boolean isUndoAvailable() {
		return getLastCommittedPoint() != null;
	}

	/**
	 * Re-do the last un-done action that created or modified a point.
	 */
	public void redo() {
		assert isRedoAvailable();
		if (!isRedoAvailable()) {
			return;
		}

		// Remove temporary point
		Point pTransientPreview = null;
		// The preview is lifted off so the restored point goes before it, keeping the preview at
		// the tail.
		if (!d_history.isEmpty() && !d_history.peekLast().committed) {
			pTransientPreview = d_history.removeLast();
		}
		// Bring last point back into play
		Point p = d_undoRedoStack.pop();
		d_history.addLast(p);

		// Put back the preview point
		if (pTransientPreview != null) {
			d_history.addLast(pTransientPreview);
		}

		d_listeners.forEach((listener) -> {
			listener.pointAdded(this, p);
		});
	}

	/**
	 * @return True if there are re-doable point-changing actions
	 */
	public boolean isRedoAvailable() {
		return d_undoRedoStack.peek() != null;
	}

}

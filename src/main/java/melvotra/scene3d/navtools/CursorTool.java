package melvotra.scene3d.navtools;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Point3d;

/** a tool driven by the mouse; keeps the button pressed and the press and current points */
public class CursorTool extends MouseAdapter {

	/** where the tool snapped for one mouse location */
	public static class SnapInfo {
		/** the point after each constraint; the last is the tool's final value */
		public final LinkedList<Point3d> constrained = new LinkedList<>();
		/** the snap features found */
		public final List<Object> snaps = new ArrayList<>();
	}

	/** the button held, NOBUTTON after the release */
	private int d_button = MouseEvent.NOBUTTON;
	private Point d_pressPoint;
	/** the point of the last press or drag */
	private Point d_currPoint;
	/** dragged since the last press */
	private boolean d_dragged;

	@Override
	public void mousePressed(MouseEvent e) {
		d_button = e.getButton();
		d_pressPoint = d_currPoint = e.getPoint();
		d_dragged = false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		d_currPoint = e.getPoint();
		d_dragged = true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		d_button = MouseEvent.NOBUTTON;
	}

	/** is the button held and the mouse dragged since the press */
	public boolean isDragging(int button) {
		return d_button == button && d_dragged;
	}

	/** is the current point more than pixels from the press point */
	public boolean aboveTolerance(int pixels) {
		return d_pressPoint != null && d_pressPoint.distance(d_currPoint) > pixels;
	}

	/** was the mouse dragged more than pixels from the press point; stays so after the release until the next press */
	public boolean dragAboveTolerance(int pixels) {
		return d_dragged && aboveTolerance(pixels);
	}
}

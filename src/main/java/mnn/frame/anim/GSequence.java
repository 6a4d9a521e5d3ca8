/*
 * Plays child animations one after another on the same actor, and finishes after the last one
 * ends.
 */
package mnn.frame.anim;

import java.util.ArrayList;

import mnn.frame.canvas.GActor;

public class GSequence extends GAnimationAbstract {
	private ArrayList<GAnimation> list;
	private int curA;
	
	public GSequence() {
		list = new ArrayList<GAnimation>();
		curA = 0;
	}
	
	@Override
	public void reset() {
		tick = 0;
		curA = 0;
		for (GAnimation an : list) {
			an.reset();
		}
	}
	
	/**
	 * Jumps to child n and rewinds all children, but leaves tick untouched.
	 */
	public void reset(int n) {
		curA = n;
		for (GAnimation an : list) {
			an.reset();
		}
	}
	
	public GSequence set(GAnimation a) {
		list.clear();
		list.add(a);
		return this;
	}
	
	public GSequence add(GAnimation a) {
		list.add(a);
		return this;
	}
	
	@Override
	public boolean update(GActor a) {
		boolean res = false;
		if (curA < list.size()) {
			GAnimation a0 = list.get(curA);
			boolean ret = a0.update(a);
			// When a child ends, the step still reports true if another child remains, so the next
			// child first updates on the following call.
			if (ret) {
				res = true;
			} else {
				curA++;
				if (curA < list.size()) {
					res = true;
				}
			}
		}
		return res;
	}
}

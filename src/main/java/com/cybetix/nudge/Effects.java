/*
 * Drives per-id animation counters kept in four index-aligned lists. Update steps each counter by
 * its own speed and resets it to zero once it reaches one. Blink registers an id on its first call
 * and later reads that id's counter as a blink level.
 */
package com.cybetix.nudge;

import java.util.ArrayList;

public class Effects {

	static final int BLINK = 0;

	ArrayList<Float> counter = new ArrayList<Float>();
	ArrayList<Float> speed = new ArrayList<Float>();
	ArrayList<Integer> type = new ArrayList<Integer>();
	ArrayList<Integer> ids = new ArrayList<Integer>();

	public void Update() {
		for (int i = 0; i < counter.size(); i++) {
			if (counter.get(i) >= 1f) {
				counter.set(i, 0f);
			} else
				counter.set(i, counter.get(i) + speed.get(i));
		}
	}

	/**
	 * The first call for an id returns 0 and stores sp; later calls for that id ignore sp.
	 */
	public float Blink(int id, float sp) {
		float ret = 0;

		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i) == id) {
				// This is a triangle wave over the counter: 0.25 gives 0.5, 0.5 gives 1, and 0.75
				// gives 1-(0.25*2)=0.5.
				if (counter.get(i) <= .5f)
					ret = counter.get(i) * 2f;
				else
					ret = 1 - (counter.get(i) - .5f) * 2f;
				return ret;
			}
		}

		counter.add(0f);
		ids.add(id);
		type.add(BLINK);
		speed.add(sp);

		return ret;
	}

}

package pl.taldedor.droid;

import java.util.ArrayList;
import java.util.Collection;

import pl.taldedor.droid.data.Link;

public class LinkArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 3343429740992126375L;

	public LinkArrayList() {
	}

	/**
	 * Elements must be Link, or the cast throws ClassCastException. The result is always true,
	 * even when nothing was added.
	 */
	@SuppressWarnings("unchecked")
	@Override
	/*
	 * Add links only which are not present in list
	 * Based on link ID comparing
	 */
	public boolean addAll(Collection<? extends E> collection) {

		ArrayList<Integer> filledIds = new ArrayList<Integer>();

		for (Object l : this) {
			filledIds.add(((Link) l).id);
		}

		for (Object l : collection) {
			if (!filledIds.contains((((Link) l).id))) {
				this.add((E) l);
				filledIds.add(((Link) l).id);
			}
		}

		return true;
	}
}

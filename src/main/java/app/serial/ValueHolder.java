package app.serial;

import i1.b0_2;
import q1.n_2;

/**
 * Per-bean state for serializeWrapped. A null value means the bean has not been written yet.
 */
public final class ValueHolder
{
	public final b0_2<?> typeRef;

	public n_2<Object> serializer;

	public Object value;

	/*
	/**********************************************************
	/* Construction
	/**********************************************************
	 */

	public ValueHolder(b0_2<?> typeRef) {
		this.typeRef = typeRef;
	}
}

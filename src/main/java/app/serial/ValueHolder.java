/*
 * Holder that fixes an ObjectIdGenerator at construction and keeps a serializer and value that
 * start null and can be set later.
 */
package app.serial;

import com.fasterxml.jackson.annotation.ObjectIdGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;

public final class ValueHolder
{
	public final ObjectIdGenerator<?> typeRef;

	public JsonSerializer<Object> serializer;

	public Object value;

	/*
	/**********************************************************
	/* Construction
	/**********************************************************
	 */

	public ValueHolder(ObjectIdGenerator<?> typeRef) {
		this.typeRef = typeRef;
	}
}

package app.serial;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.impl.ObjectIdWriter;
import com.fasterxml.jackson.databind.ser.impl.WritableObjectId;
import com.fasterxml.jackson.databind.ser.std.BeanSerializerBase;
import com.fasterxml.jackson.databind.util.NameTransformer;

import java.io.IOException;

/**
 * Bean serializer whose properties are written without an enclosing object,
 * except when an object id has to be written.
 */
public class UnwrappingBeanSerializer extends BeanSerializerBase {
    protected final NameTransformer transformer;

    public UnwrappingBeanSerializer(final UnwrappingBeanSerializer src, final ObjectIdWriter objectIdWriter) {
        super(src, objectIdWriter);
        transformer = src.transformer;
    }

    protected UnwrappingBeanSerializer(final UnwrappingBeanSerializer src, final ObjectIdWriter objectIdWriter,
        final Object filterId) {
        super(src, objectIdWriter, filterId);
        transformer = src.transformer;
    }

    protected UnwrappingBeanSerializer(UnwrappingBeanSerializer src, String[] toIgnore) {
        super(src, toIgnore);
        transformer = src.transformer;
    }

    public UnwrappingBeanSerializer(final BeanSerializerBase src, final NameTransformer transformer) {
        super(src, transformer);
        this.transformer = transformer;
    }

    /**
     * Always true. UnwrappingWriter relies on this to cast to this class and read its transformer.
     */
    @Override
    public boolean isUnwrappingSerializer() {
        return true;
    }

    @Override
    public String toString() {
        return "UnwrappingBeanSerializer for " + handledType().getName();
    }

    /*
    /**********************************************************
    /* Life-cycle (construction, configuration)
    /**********************************************************
     */

    @Override
    public JsonSerializer<Object> unwrappingSerializer(final NameTransformer transformer) {
        return new UnwrappingBeanSerializer(this, transformer);
    }

    @Override
    protected UnwrappingBeanSerializer withIgnorals(String[] toIgnore) {
        return new UnwrappingBeanSerializer(this, toIgnore);
    }

    @Override
    public UnwrappingBeanSerializer withObjectIdWriter(ObjectIdWriter objectIdWriter) {
        return new UnwrappingBeanSerializer(this, objectIdWriter);
    }

    @Override
    protected UnwrappingBeanSerializer withFilterId(Object filterId) {
        return new UnwrappingBeanSerializer(this, _objectIdWriter, filterId);
    }

    /**
     * Unwrapped properties have no array form, so this serializer is kept as it is.
     */
    @Override
    protected BeanSerializerBase asArraySerializer() {
        return this;
    }

    @Override
    public final void serialize(Object bean, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // With an object id writer set, serializeWrapped opens and closes its own object. Otherwise properties go
        // straight into the surrounding object.
        if (_objectIdWriter != null) {
            serializeWrapped(bean, gen, provider);
            return;
        }
        if (_propertyFilterId != null) {
            serializeFieldsFiltered(bean, gen, provider);
            return;
        }
        serializeFields(bean, gen, provider);
    }

    private final void serializeWrapped(Object bean, JsonGenerator gen, SerializerProvider provider) throws IOException {
        final ObjectIdWriter w = _objectIdWriter;
        WritableObjectId tup = provider.findObjectId(bean, w.generator);
        // If not yet written, do output
        Object id = tup.id;

        // Later sightings of the same bean write only the id, with the id writer's serializer.
        if (id != null) { // written, just write reference
            w.serializer.serialize(id, gen, provider);
            return;
        }
        // The id is stored before any property is written. A reference back to this bean met
        // while writing its properties then writes only the id.
        id = tup.id = tup.generator.generateId(bean);
        gen.writeStartObject();
        final SerializableString n = w.propertyName;

        // The id property is written only when w.propertyName is non-null, and always ahead of the other
        // properties.
        if (n != null) {
            gen.writeFieldName(n);
            w.serializer.serialize(id, gen, provider);
        }

        if (_propertyFilterId != null) {
            serializeFieldsFiltered(bean, gen, provider);
        } else {
            serializeFields(bean, gen, provider);
        }

        gen.writeEndObject();
    }
}

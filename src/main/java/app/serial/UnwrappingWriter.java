package app.serial;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.io.SerializedString;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.PropertySerializerMap;
import com.fasterxml.jackson.databind.util.NameTransformer;

/**
 * Property writer whose serializer is always rebuilt through unwrappingSerializer() with this writer's transformer
 * before use.
 */
public class UnwrappingWriter extends BeanPropertyWriter {
    protected final NameTransformer transformer;

    public UnwrappingWriter(final BeanPropertyWriter src, final NameTransformer transformer) {
        super(src);
        this.transformer = transformer;
    }

    private UnwrappingWriter(final UnwrappingWriter base, final NameTransformer transformer, final SerializedString prefixedName) {
        super(base, prefixedName);
        this.transformer = transformer;
    }

    @Override
    protected JsonSerializer<Object> _findAndAddDynamic(
        final PropertySerializerMap map, final Class<?> type, final SerializerProvider provider) throws JsonMappingException {
        JsonSerializer<Object> ser;
        if (this._nonTrivialBaseType != null) {
            ser = provider.findValueSerializer(provider.constructSpecializedType(this._nonTrivialBaseType, type), this);
        } else {
            ser = provider.findValueSerializer(type, this);
        }
        final NameTransformer tr = this.transformer;
        // An unwrapping serializer has its own transformer nested inside this writer's, this
        // writer's first as in rename(). Any other serializer gets this writer's transformer alone.
        ser = ser.unwrappingSerializer(ser.isUnwrappingSerializer() ? NameTransformer.chainedTransformer(tr, ((UnwrappingBeanSerializer) ser).transformer) : tr);
        // Caches the transformed serializer under the runtime type, so later values of that class
        // are found by the lookup in serializeAsField().
        _dynamicSerializers = _dynamicSerializers.newWith(type, ser);
        return ser;
    }

    @Override
    public void assignSerializer(final JsonSerializer<Object> ser) {
        super.assignSerializer(ser);
        if (_serializer != null) {
            final NameTransformer tr = this.transformer;
            final NameTransformer combined =
                this._serializer.isUnwrappingSerializer() ? NameTransformer
                    .chainedTransformer(tr, ((UnwrappingBeanSerializer) this._serializer).transformer) : tr;
            // Same combining as in _findAndAddDynamic(), applied to a serializer assigned from outside.
            _serializer = _serializer.unwrappingSerializer(combined);
        }
    }

    @Override
    public void serializeAsField(Object bean, final JsonGenerator gen, final SerializerProvider provider) throws Exception {
        Object value = get(bean);
        if (value == null) {
            return;
        }
        JsonSerializer<Object> ser = _serializer;
        if (ser == null) { // not resolved yet: look up by runtime type
            final Class<?> cls = value.getClass();
            final PropertySerializerMap map = _dynamicSerializers;
            ser = map.serializerFor(cls);
            if (ser == null) {
                ser = _findAndAddDynamic(map, cls, provider);
            }
        }
        final Object suppressableValue = this._suppressableValue;
        if (suppressableValue != null) {
            if (BeanPropertyWriter.MARKER_FOR_EMPTY == suppressableValue) {
                if (ser.isEmpty(value)) {
                    return; // is empty, don't write
                }
            } else if (suppressableValue.equals(value)) { // equals the suppressed value, don't write
                return;
            }
        }
        // value refers back to the bean itself
        if (value == bean) {
            _handleSelfReference(bean, ser);
        }
        // The field name is written only for a serializer that does not unwrap. An unwrapping one
        // writes its properties with no name before them.
        if (!ser.isUnwrappingSerializer()) {
            gen.writeFieldName(_name);
        }
        if (_typeSerializer == null) {
            ser.serialize(value, gen, provider);
        } else {
            ser.serializeWithType(value, gen, provider, _typeSerializer);
        }
    }

    @Override
    public UnwrappingWriter rename(final NameTransformer newTransformer) {
        // The name goes through newTransformer alone, while t2 keeps newTransformer outermost
        // around the existing one.
        final String newName = newTransformer.transform(_name.getValue());

        // newTransformer is the outer one, the current transformer the inner one
        final NameTransformer t2 = NameTransformer.chainedTransformer(newTransformer, transformer);

        return new UnwrappingWriter(
            this, t2,
            new SerializedString(newName)
        );
    }
}

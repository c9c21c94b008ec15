package app.serial;

import app.serial.g_2;
import q1.v_2;

/**
 * Bean serializer whose properties are written without an enclosing object,
 * except when an object id has to be written.
 */
public class UnwrappingBeanSerializer extends e2.c_2 {
    protected final g2.j_2 transformer;

    public UnwrappingBeanSerializer(final UnwrappingBeanSerializer src, final g_2 objectIdWriter) {
        super(src, objectIdWriter);
        transformer = src.transformer;
    }

    protected UnwrappingBeanSerializer(UnwrappingBeanSerializer src, String[] toIgnore) {
        super(src, toIgnore);
        transformer = src.transformer;
    }

    public UnwrappingBeanSerializer(final e2.c_2 src, final g2.j_2 transformer) {
        super(src, transformer);
        this.transformer = transformer;
    }

    /**
     * Always true. UnwrappingWriter relies on this to cast to this class and read its transformer.
     */
    @Override
    public boolean e() {
        return true;
    }

    @Override
    public String toString() {
        return "UnwrappingBeanSerializer for " + c().getName();
    }

    /*
    /**********************************************************
    /* Life-cycle (construction, configuration)
    /**********************************************************
     */

    @Override
    public q1.n_2<Object> h(final g2.j_2 transformer) {
        return new UnwrappingBeanSerializer(this, transformer);
    }

    @Override
    protected UnwrappingBeanSerializer s(String[] toIgnore) {
        return new UnwrappingBeanSerializer(this, toIgnore);
    }

    @Override
    protected UnwrappingBeanSerializer t(g_2 objectIdWriter) {
        return new UnwrappingBeanSerializer(this, objectIdWriter);
    }

    @Override
    public final void f(Object bean, j1.f_2 gen, v_2 provider) {
        // With d set, serializeWrapped opens and closes its own object. Otherwise properties go
        // straight into the surrounding object.
        if (d != null) {
            serializeWrapped(bean, gen, provider);
            return;
        }
        if (e != null) {
            r(bean, gen, provider);
            return;
        }
        q(bean, gen, provider);
    }

    private final void serializeWrapped(Object bean, j1.f_2 gen, v_2 provider) {
        final g_2 w = d;
        ValueHolder tup = provider.s(bean, w.a);
        // If not yet written, do output
        Object id = tup.value;

        // Later sightings of the same bean write only the id, using the serializer stored at the
        // first sighting.
        if (id != null) { // written, just write reference
            tup.serializer.f(id, gen, provider);
            return;
        }
        // Serializer and id are stored before any property is written. A reference back to this
        // bean met while writing its properties then writes only the id.
        tup.serializer = w.d;

        id = tup.value = tup.typeRef.c(bean);
        gen.X();
        final l1.h_2 n = w.c;

        // The id property is written only when w.c is non-null, and always ahead of the other
        // properties.
        if (n != null) {
            gen.H(n);
            w.d.f(id, gen, provider);
        }

        if (e != null) {
            r(bean, gen, provider);
        } else {
            q(bean, gen, provider);
        }

        gen.G();
    }
}

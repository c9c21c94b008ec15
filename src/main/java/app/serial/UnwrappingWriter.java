package app.serial;

import app.serial.i_2;
import q1.v_2;

/**
 * Property writer whose serializer is always rebuilt through h() with this writer's transformer
 * before use.
 */
public class UnwrappingWriter extends c2.d_2 {
    protected final g2.j_2 transformer;

    public UnwrappingWriter(final c2.d_2 src, final g2.j_2 transformer) {
        super(src);
        this.transformer = transformer;
    }

    private UnwrappingWriter(final UnwrappingWriter base, final g2.j_2 transformer, final l1.h_2 prefixedName) {
        super(base, prefixedName);
        this.transformer = transformer;
    }

    @Override
    protected q1.n_2<Object> c(
        final i_2 map, final Class<?> type, final v_2 provider) {
        q1.n_2<Object> ser;
        if (this.k != null) {
            ser = provider.w(provider.i(this.k, type), this);
        } else {
            ser = provider.v(type, this);
        }
        final g2.j_2 tr = this.transformer;
        // A serializer whose e() is true has its own transformer nested inside this writer's, this
        // writer's first as in n(). Any other serializer gets this writer's transformer alone.
        ser = ser.h(ser.e() ? g2.j_2.a(tr, ((UnwrappingBeanSerializer) ser).transformer) : tr);
        // Caches the transformed serializer under the runtime type, so later values of that class
        // are found by the lookup in o().
        e = e.d(type, ser);
        return ser;
    }

    @Override
    public void f(final q1.n_2<Object> ser) {
        super.f(ser);
        if (m != null) {
            final g2.j_2 tr = this.transformer;
            final g2.j_2 combined =
                this.m.e() ? g2.j_2
                    .a(tr, ((UnwrappingBeanSerializer) this.m).transformer) : tr;
            // Same combining as in c(), applied to a serializer assigned from outside.
            m = m.h(combined);
        }
    }

    @Override
    public void o(Object bean, final j1.f_2 gen, final v_2 provider) {
        Object value = g(bean);
        if (value == null) {
            return;
        }
        q1.n_2<Object> ser = m;
        if (ser == null) { // not resolved yet: look up by runtime type
            final Class<?> cls = value.getClass();
            final i_2 map = e;
            ser = map.e(cls);
            if (ser == null) {
                ser = c(map, cls, provider);
            }
        }
        final Object suppressableValue = this.o;
        if (suppressableValue != null) {
            if (c2.d_2.q == suppressableValue) {
                if (ser.d(value)) {
                    return; // is empty, don't write
                }
            } else if (suppressableValue.equals(value)) { // equals the suppressed value, don't write
                return;
            }
        }
        // value refers back to the bean itself
        if (value == bean) {
            d(bean, ser);
        }
        // The field name is written only when e() is false. With e() true, no name precedes the
        // value.
        if (!ser.e()) {
            gen.H(j);
        }
        if (p == null) {
            ser.f(value, gen, provider);
        } else {
            ser.g(value, gen, provider, p);
        }
    }

    @Override
    public UnwrappingWriter n(final g2.j_2 newTransformer) {
        // The name goes through newTransformer alone, while t2 keeps newTransformer outermost
        // around the existing one.
        final String newName = newTransformer.c(j.getValue());

        // newTransformer is the outer one, the current transformer the inner one
        final g2.j_2 t2 = g2.j_2.a(newTransformer, transformer);

        return new UnwrappingWriter(
            this, t2,
            new l1.h_2(newName)
        );
    }
}

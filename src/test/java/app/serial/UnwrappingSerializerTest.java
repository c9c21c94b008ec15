/*
 * Jackson tests of UnwrappingBeanSerializer and UnwrappingWriter: a module swaps in the unwrapping
 * serializers and writer, then the tests check that a nested bean's fields land prefixed in the
 * enclosing object, that a null nested bean leaves no trace, and that object ids stay correct when
 * unwrapping.
 */
package app.serial;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.std.BeanSerializerBase;
import com.fasterxml.jackson.databind.util.NameTransformer;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class UnwrappingSerializerTest {

    public static class Address {
        public String city = "Lima";
        public String zip = "15001";
    }

    public static class Person {
        public String name = "Ana";
        public Address address = new Address();
    }

    @JsonIdentityInfo(generator = ObjectIdGenerators.IntSequenceGenerator.class)
    public static class Tag {
        public String label = "vpn";
    }

    /**
     * Adds "addr_" in front of each unwrapped property name and no suffix.
     */
    private static final NameTransformer PREFIX = NameTransformer.simpleTransformer("addr_", "");

    // Address and Tag get unwrapping serializers; Person's address property is written by an
    // UnwrappingWriter that prefixes, so Address's own serializer adds no prefix of its own.
    private static ObjectMapper mapper() {
        SimpleModule module = new SimpleModule();
        module.setSerializerModifier(new BeanSerializerModifier() {
            @Override
            public JsonSerializer<?> modifySerializer(SerializationConfig config, BeanDescription description,
                                                      JsonSerializer<?> serializer) {
                Class<?> type = description.getBeanClass();
                if (type == Address.class) {
                    return new UnwrappingBeanSerializer((BeanSerializerBase) serializer, NameTransformer.NOP);
                }
                // No writer prefixes Tag's fields for it, so its serializer applies PREFIX itself;
                // every other bean keeps its usual serializer.
                return type == Tag.class ? new UnwrappingBeanSerializer((BeanSerializerBase) serializer, PREFIX) : serializer;
            }

            @Override
            public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription description,
                                                             List<BeanPropertyWriter> properties) {
                for (int i = 0; i < properties.size(); i++) {
                    if (properties.get(i).getName().equals("address")) {
                        // Any bean's property named address is replaced by a prefixing writer,
                        // which here is only Person's.
                        properties.set(i, new UnwrappingWriter(properties.get(i), PREFIX));
                    }
                }
                return properties;
            }
        });
        return new ObjectMapper().registerModule(module);
    }

    @Test
    public void nestedBeanIsWrittenPrefixedIntoEnclosingObject() throws Exception {
        ObjectMapper mapper = mapper();
        // Name comes first, then Address's fields renamed addr_city and addr_zip at the same
        // level, with no address object.
        assertEquals("{\"name\":\"Ana\",\"addr_city\":\"Lima\",\"addr_zip\":\"15001\"}",
                mapper.writeValueAsString(new Person()));
        Person nobody = new Person();
        nobody.address = null;
        // A null address is dropped entirely, neither a null field nor empty prefixed ones.
        assertEquals("{\"name\":\"Ana\"}", mapper.writeValueAsString(nobody));
    }

    @Test
    public void objectIdIsWrittenFirstAndOnlyTheIdOnSecondSighting() throws Exception {
        Tag tag = new Tag();
        // The first sighting writes @id 1 before the fields, the id itself unprefixed; the second
        // writes only the bare 1.
        assertEquals("[{\"@id\":1,\"addr_label\":\"vpn\"},1]", mapper().writeValueAsString(Arrays.asList(tag, tag)));
    }
}

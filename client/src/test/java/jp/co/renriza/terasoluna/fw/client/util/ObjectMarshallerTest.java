/*
 * Tests that ObjectMarshaller turns a bean into XML using a named mapping resource, both through
 * the static one-shot call and through a reusable instance. It also tests that a mapping that
 * cannot be found fails with FileNotFoundException.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;

import org.junit.Test;

public class ObjectMarshallerTest {

    /**
     * Bean marshalled by the tests; the mapping reads its two properties through the getters and
     * setters.
     */
    public static class Item {
        private String name;

        private Integer count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    @Test
    public void marshalsByMapping() throws Exception {
        Item item = new Item();
        item.setName("pen");
        item.setCount(3);
        String xml = ObjectMarshaller.marshal(item, "item-mapping.xml");
        // The mapping writes name as the attribute title and count as the child element amount.
        assertTrue(xml, xml.contains("<item title=\"pen\"><amount>3</amount></item>"));
        // A null object gives an empty string, not an exception.
        assertEquals("", ObjectMarshaller.marshal(null, "item-mapping.xml"));
    }

    @Test
    public void marshalsEachObjectAlone() throws Exception {
        ObjectMarshaller marshaller = new ObjectMarshaller("item-mapping.xml");
        Item item = new Item();
        item.setName("pen");
        // The first result is thrown away. The second call on the same instance must contain only
        // "ink", and a null count gives an empty item element.
        marshaller.marshal(item);
        item.setName("ink");
        String xml = marshaller.marshal(item);
        assertTrue(xml, xml.contains("<item title=\"ink\"/>"));
        assertFalse(xml, xml.contains("pen"));
    }

    @Test
    public void refusesMissingMappings() throws Exception {
        try {
            // No resource of this name exists.
            ObjectMarshaller.marshal(new Item(), "missing-mapping.xml");
            fail();
        } catch (FileNotFoundException expected) {
            // no such resource
        }
    }
}

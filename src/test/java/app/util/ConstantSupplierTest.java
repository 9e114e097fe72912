/*
 * Checks that ConstantSupplier.of gives a supplier that returns the same instance on every get,
 * and that a null instance is refused at once with a NullPointerException carrying that message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ConstantSupplierTest {
    @Test
    public void givesBackTheValueAndRefusesNull() {
        Object value = new Object();
        Supplier<Object> supplier = ConstantSupplier.of(value);
        assertSame(value, supplier.get());
        assertSame(value, supplier.get());
        NullPointerException e = assertThrows(NullPointerException.class, () -> ConstantSupplier.of(null));
        assertEquals("instance cannot be null", e.getMessage());
    }
}

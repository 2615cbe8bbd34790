/*
 * Tests SimpleModelLifeCycleContext's own work through ScriptedContext: serialization round trips,
 * the routing of save and load failures to showFileError, and the validity check over a binding
 * group.
 */
package com.dorrivo.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleModelLifeCycleContextTest {
    @TempDir
    File dir;
    ScriptedContext<Person> context = new ScriptedContext<Person>();

    @Test
    void savesAndLoadsTheModelBySerialization() {
        Person person = new Person();
        person.setName("Anna");
        person.setAge(7);
        File file = new File(dir, "person.ser");
        // saveModel reports success with true, and errorFile staying null confirms that no error
        // was recorded.
        assertTrue(context.saveModel(file, person));

        Person loaded = context.loadModel(file);
        assertEquals("Anna", loaded.getName());
        assertEquals(7, loaded.getAge());
        assertNull(context.errorFile);
    }

    @Test
    void failedSaveOrLoadReachesTheErrorDialog() throws Exception {
        // The parent directory does not exist, so opening the file fails before anything is
        // written.
        File unwritable = new File(dir, "missing/person.ser");
        assertFalse(context.saveModel(unwritable, new Person()));
        assertEquals(unwritable, context.errorFile);
        // The message reaches showFileError unformatted, with both placeholders still in it.
        assertEquals("Cannot save %s: %s", context.errorMessage);
        // Here the write fails only when close() flushes the buffer.
        File full = new File("/dev/full");
        // This step needs a system that has /dev/full, which opens normally and rejects every
        // write.
        assertFalse(context.saveModel(full, new Person()));
        assertEquals(full, context.errorFile);

        File garbage = new File(dir, "garbage.ser");
        Files.writeString(garbage.toPath(), "not a model");
        // Bytes that are not a serialized object make loadModel return null and report the open
        // error.
        assertNull(context.loadModel(garbage));
        assertEquals(garbage, context.errorFile);
        assertEquals("Cannot open %s: %s", context.errorMessage);
    }

    @Test
    void modelIsValidOnlyWhileEveryBindingConverts() {
        JTextField ageField = new JTextField();
        BindingGroup group = new BindingGroup();
        group.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
                new Person(), BeanProperty.create("age"), ageField, BeanProperty.create("text")));
        group.bind();
        // While the text converts to an int, the check passes without showing anything.
        assertTrue(context.isModelValid(group));

        // The fix-errors dialog is the next step, which a headless run refuses.
        ageField.setText("seven");
        assertThrows(HeadlessException.class, () -> context.isModelValid(group));
    }
}

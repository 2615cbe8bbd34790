/*
 * Checks how ModelLifeCycleManager appears to bean introspection and to Beans Binding: every
 * property it exposes must be bound, the set of property names is fixed, and menu items bound to
 * its flags must follow them as the model is edited.
 */
package com.dorrivo.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;
import org.junit.jupiter.api.Test;

class ModelLifeCycleManagerBeanInfoTest {
    @Test
    void describesTheBoundPropertiesAndTheEventSet() throws Exception {
        // Using Object.class as the stop class leaves out the getClass property, so only the
        // manager's own properties are counted.
        BeanInfo info = Introspector.getBeanInfo(ModelLifeCycleManager.class, Object.class);
        Set<String> bound = new TreeSet<String>();
        for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
            assertTrue(pd.isBound(), pd.getName());
            bound.add(pd.getName());
        }
        assertEquals(new TreeSet<String>(Set.of("closeModelMenuEnabled", "editingFile", "model",
                "newModelMenuEnabled", "openModelMenuEnabled", "redoPossible",
                "redoPresentationName", "saveModelAsMenuEnabled", "saveModelMenuEnabled",
                "undoPossible", "undoPresentationName")), bound);
        EventSetDescriptor[] events = info.getEventSetDescriptors();
        // The single expected event set is the PropertyChangeListener one, which is what Beans
        // Binding observes.
        assertEquals(1, events.length);
        assertEquals(PropertyChangeListener.class, events[0].getListenerType());
    }

    @Test
    void menuItemsBindToTheMenuFlags() {
        ModelLifeCycleManager<Person> manager = new ModelLifeCycleManager<Person>();
        manager.start(Person.class, new ScriptedContext<Person>());
        JMenuItem close = new JMenuItem();
        JMenuItem undo = new JMenuItem();
        Bindings.createAutoBinding(UpdateStrategy.READ, manager,
                BeanProperty.create("closeModelMenuEnabled"), close, BeanProperty.create("enabled")).bind();
        Bindings.createAutoBinding(UpdateStrategy.READ, manager,
                BeanProperty.create("undoPossible"), undo, BeanProperty.create("enabled")).bind();
        // A new JMenuItem starts enabled, so false here proves that the binding copied the flags
        // from the fresh, unedited model.
        assertFalse(close.isEnabled());
        assertFalse(undo.isEnabled());

        // One edit makes the model dirty and undoable, and both items follow through their
        // bindings.
        manager.getModel().setName("A");
        assertTrue(close.isEnabled());
        assertTrue(undo.isEnabled());
    }
}

/*
 * Gives the tests a serializable bean whose two setters fire property change events carrying the
 * old and new values.
 */
package com.dorrivo.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * A small bound bean model for the tests, as a caller of the library writes one.
 */
public class Person implements Serializable {
    /**
     * PropertyChangeSupport is itself serializable, so this field is written with the Person when
     * the context saves it.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private String name;
    private int age;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        String oldValue = name;
        name = value;
        support.firePropertyChange("name", oldValue, value);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int value) {
        int oldValue = age;
        age = value;
        // The ints are boxed, and equal old and new values fire no event, so setting the same age
        // again fires nothing.
        support.firePropertyChange("age", oldValue, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}

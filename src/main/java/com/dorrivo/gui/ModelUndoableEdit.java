/*
 * Records one bean property change taken from a PropertyChangeEvent and undoes or redoes it by
 * calling the property's setter through reflection with the old or new value. Property descriptors
 * are looked up by name in a static per-class table that Introspector fills on first use.
 * replaceEdit lets a newer edit on the same model and property take over an older one: it copies
 * the older edit's old value and marks the older edit replaced, so that edit can no longer be
 * undone or redone.
 */
package com.dorrivo.gui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class ModelUndoableEdit extends AbstractUndoableEdit {
    final Object model;
    final PropertyDescriptor propertyDescriptor;
    Object oldValue;
    Object newValue;
    boolean replaced = false;

    /**
     * Shared by all instances and holds one name-to-descriptor table per model class, so each
     * class is introspected only once.
     */
    static Map<Class<?>, Map<String, PropertyDescriptor>> propDescTables =
            new HashMap<Class<?>, Map<String, PropertyDescriptor>>();

    /**
     * Builds the table on the first request for a class from every descriptor Introspector
     * reports, and rethrows an IntrospectionException unchecked.
     */
    static Map<String, PropertyDescriptor> ensurePropertyTable(Object model) {
        Map<String, PropertyDescriptor> propDescTable = propDescTables.get(model.getClass());
        if (propDescTable == null) {
            propDescTable = new HashMap<String, PropertyDescriptor>();
            try {
                BeanInfo bi = Introspector.getBeanInfo(model.getClass());
                for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
                    propDescTable.put(pd.getName(), pd);
                }
            } catch (IntrospectionException ex) {
                throw new RuntimeException(ex);
            }
            propDescTables.put(model.getClass(), propDescTable);
        }
        return propDescTable;
    }

    public ModelUndoableEdit(PropertyChangeEvent ev) {
        model = ev.getSource();
        if (model == null) throw new NullPointerException("model is null.");

        // The descriptor is resolved once here; a property name that matches no bean property of
        // the model's class yields null.
        propertyDescriptor = ensurePropertyTable(this.model).get(ev.getPropertyName());
        oldValue = ev.getOldValue();
        newValue = ev.getNewValue();
    }

    /**
     * initCause returns Throwable, so the cast restores the specific exception type, and the
     * reflective failure is kept as the cause.
     */
    static CannotUndoException cannotUndo(Throwable t) {
        return (CannotUndoException)(
            new CannotUndoException().initCause(t)
        );
    }

    static CannotRedoException cannotRedo(Throwable t) {
        return (CannotRedoException)(
            new CannotRedoException().initCause(t)
        );
    }

    public void undo() throws CannotUndoException {
        // An edit that has been merged into a newer one has its old value carried by that newer
        // edit, so it refuses to act.
        if (replaced) throw new CannotUndoException();

        try {
            // Reflective failures, including an exception thrown by the setter itself, are wrapped
            // as the cause of the undo exception.
            propertyDescriptor.getWriteMethod().invoke(model, oldValue);
        } catch (IllegalAccessException ex) {
            throw cannotUndo(ex);
        } catch (IllegalArgumentException ex) {
            throw cannotUndo(ex);
        } catch (InvocationTargetException ex) {
            throw cannotUndo(ex);
        }
    }

    public void redo() throws CannotRedoException {
        if (replaced) throw new CannotRedoException();

        try {
            propertyDescriptor.getWriteMethod().invoke(model, newValue);
        } catch (IllegalAccessException ex) {
            throw cannotRedo(ex);
        } catch (IllegalArgumentException ex) {
            throw cannotRedo(ex);
        } catch (InvocationTargetException ex) {
            throw cannotRedo(ex);
        }
    }

    /**
     * Merges only when olderEdit is exactly this class, targets the same model instance by
     * identity, and has the same property name. Example: edit A changes a property from 1 to 2 and
     * edit B changes it from 2 to 3; B takes oldValue 1, so undoing B sets 1, and A is flagged
     * replaced.
     */
    public boolean replaceEdit(UndoableEdit olderEdit) {
        if (olderEdit.getClass() != this.getClass()) return false;
        ModelUndoableEdit mue = (ModelUndoableEdit)olderEdit;
        if (mue.model != this.model) return false;
        if (! mue.propertyDescriptor.getName().equals(this.propertyDescriptor.getName())) return false;

        this.oldValue = mue.oldValue;
        mue.replaced = true;
        return true;
    }

    /**
     * Overrides the base class checks, so the answer depends only on whether the edit was
     * replaced.
     */
    public boolean canRedo() {
        return ! replaced;
    }

    public boolean canUndo() {
        return ! replaced;
    }
}

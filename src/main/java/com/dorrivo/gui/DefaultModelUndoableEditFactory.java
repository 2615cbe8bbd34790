package com.dorrivo.gui;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.UndoableEdit;

/**
 * This is a default factory class which will create {@link ModelUndoableEdit} instance.
 * Just return {@link ModelUndoableEdit} will create.
 */
class DefaultModelUndoableEditFactory implements ModelUndoableEditFactory {
    /**
     * Each property change event becomes its own new edit, passed to ModelUndoableEdit unchanged.
     */
    public UndoableEdit createInstance(PropertyChangeEvent evt) {
        return new ModelUndoableEdit(evt);
    }
}

/*
 * Turns a bean property change event into an undoable edit.
 */
package com.dorrivo.gui;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.UndoableEdit;

public interface ModelUndoableEditFactory {
    UndoableEdit createInstance(PropertyChangeEvent e);
}

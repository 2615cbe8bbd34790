package com.dorrivo.gui;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.undo.UndoManager;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * Model object lifecycle manager class. For example, editing a model object
 * while user modifies it. It there are any changes in the model, ask them to
 * save or not before updating the model object. If the user wants to save the
 * changes, it saves a model object to a file. When loading the model object from
 * a file, if user wants to save the current model, it save it before loading a
 * new model object.
 * 
 * <p>
 * You need to call {@link #start} method first to perform this
 * {@link ModelLifeCycleManager} customizing behavior.
 * </p>
 * <p>
 * In addition to above behavior, this class also holds a single
 * {@link UndoManager} to help users to manage their undo/redo processing.
 * </p>
 * <p>
 * <strong>Example of usage:</strong>
 * <ul>
 * <li>One user edits some data, where the data consists of three objects like
 * Document, Calculator, and BinaryTree.</li>
 * <li>Another user edits another data object, which is Dialog object.</li>
 * <li>So, there are 4 model objects. ModelLifeCycleManager objects will be
 * created and managed by each objects,</li>
 * <li>and each self managed model lifecycle can be independent.</li>
 * </ul>
 */
public class ModelLifeCycleManager<T> implements Serializable {
    /**
     * One undo history per manager. Edits reach it only through the listener that
     * attachModelListener() attaches to each model instance the manager takes over.
     */
    UndoManager undoManager = new UndoManager();
    
    /**
     * Null until start(). Calling invalidate() or validate() before then throws
     * NullPointerException from the switch.
     */
    private State state;
    private enum State {
        FILE_DIRTY, // Model is already loaded from the file. Changes
                    // were made after last save

        FILE_CLEAN, // Model is not modified after last load or save.

        NEW_DIRTY, // Model is created and not saved to the file yet. Changes
                   // were made.

        NEW_CLEAN, // Model is created just now.
    }

    /**
     * Save is enabled only in FILE_DIRTY, the one state with both a target file and unsaved
     * changes. NEW_DIRTY has no file yet, so only Save As is offered. New and Close are disabled
     * in NEW_CLEAN because there is nothing to discard.
     */
    private void changeState(State newState) {
        switch (newState) {
            case FILE_DIRTY:
                setNewModelMenuEnabled(true);
                setOpenModelMenuEnabled(true);
                setSaveModelMenuEnabled(true);
                setSaveModelAsMenuEnabled(true);
                setCloseModelMenuEnabled(true);
                break;
            case FILE_CLEAN:
            case NEW_DIRTY:
                setNewModelMenuEnabled(true);
                setOpenModelMenuEnabled(true);
                setSaveModelMenuEnabled(false);
                setSaveModelAsMenuEnabled(true);
                setCloseModelMenuEnabled(true);
                break;
            case NEW_CLEAN:
                setNewModelMenuEnabled(false);
                setOpenModelMenuEnabled(true);
                setSaveModelMenuEnabled(false);
                setSaveModelAsMenuEnabled(true);
                setCloseModelMenuEnabled(false);
                break;
        }

        state = newState;
    }

    private PropertyChangeSupport propertySupport;

    public ModelLifeCycleManager() {
        // Every setter below notifies through this. PropertyChangeSupport skips the event when the
        // old and new values are equal, so repeating changeState() with the same state sends no
        // menu notifications.
        propertySupport = new PropertyChangeSupport(this);
    }

    File editingFile;

    /**
     * Get a current editing file. If this model lifecycle manager state is
     * "New", this method returns null
     * 
     * @return current editing file.
     */
    public File getEditingFile() {
        return editingFile;
    }

    public static final String PROP_EDITINGFILE = "editingFile";

    /**
     * Change a current editing file to be edited. This method in general will
     * not called by users.
     * 
     * @param value
     *            editing file.
     */
    public void setEditingFile(File value) {
        File oldValue = editingFile;
        editingFile = value;
        // Null means the model has no file yet, so the next Save asks for one through
        // querySaveFile().
        propertySupport.firePropertyChange(PROP_EDITINGFILE, oldValue, value);
    }

    ModelUndoableEditFactory modelUndoableEditFactory =
            new DefaultModelUndoableEditFactory();

    /**
     * Changes a {@link ModelUndoableEdit} fabric from default one. You need to call this method
     * before you call {@link #start} method.
     * @param modelUndoableEditFactory new {@link ModelUndoableEdit} fabric.
     */
    public void setModelUndoableEditFactory(
            ModelUndoableEditFactory modelUndoableEditFactory
    ) {
        // A non-null modelClass is the marker that start() has already run.
        if (modelClass != null) {
            throw new IllegalStateException(
                    "You need to call this method before you call the start() method."
            );
        }
        if (modelUndoableEditFactory == null) throw new NullPointerException();
        this.modelUndoableEditFactory = modelUndoableEditFactory;
    }

    /**
     * This method will be called once before you can edit your data.
     * @param modelClass model class to be editted.
     * @param context Customizing behavior
     */
    public void start(Class<T> modelClass, ModelLifeCycleContext<T> context) {
        if (modelClass == null) {
            throw new NullPointerException("modelClass is null.");
        }
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        if (this.modelClass != null) {
            throw new IllegalStateException("Do not call start() more than once.");
        }

        // Both fields must be set before createModel(), which uses modelClass to instantiate and
        // context to initialise.
        this.modelClass = modelClass;
        this.context = context;
        createModel();
        changeState(State.NEW_CLEAN);
        // Publishes the initial undo and redo flags and names, so bound menus are correct before
        // any edit.
        updateUndoMenu();
    }

    Class<T> modelClass;
    ModelLifeCycleContext<T> context;

    boolean newModelMenuEnabled;
    public static final String PROP_NEWMODELMENUENABLED =
            "newModelMenuEnabled";

    /**
     * Check if the menu for creating new model should be enabled or not.
     * 
     * @return true if the menu should be enabled. false otherwise.
     */
    public boolean isNewModelMenuEnabled() {
        return newModelMenuEnabled;
    }

    /**
     * Change a state of the menu for creating new model enabled or not.
     * 
     * @param value
     *            true if the menu should be enabled. false otherwise.
     */
    public void setNewModelMenuEnabled(boolean value) {
        boolean oldValue = newModelMenuEnabled;
        newModelMenuEnabled = value;
        propertySupport.firePropertyChange(
            PROP_NEWMODELMENUENABLED, oldValue, value
        );
    }

    boolean openModelMenuEnabled;
    public static final String PROP_OPENMODELMENUENABLED =
            "openModelMenuEnabled";

    /**
     * Check if the menu for editting model should be enabled or not.
     * 
     * @return true if the menu should be enabled. false otherwise.
     */
    public boolean isOpenModelMenuEnabled() {
        return openModelMenuEnabled;
    }

    /**
     * Change a state of the menu for editting model enabled or not.
     * 
     * @param value
     *            true if the menu should be enabled. false otherwise.
     */
    public void setOpenModelMenuEnabled(boolean value) {
        boolean oldValue = openModelMenuEnabled;
        openModelMenuEnabled = value;
        propertySupport.firePropertyChange(
            PROP_OPENMODELMENUENABLED, oldValue, value
        );
    }

    protected boolean saveModelMenuEnabled;
    public static final String PROP_SAVEMODELMENUENABLED =
            "saveModelMenuEnabled";

    /**
     * Check if the menu for saving model should be enabled or not.
     * 
     * @return true if the menu should be enabled. false otherwise.
     */
    public boolean isSaveModelMenuEnabled() {
        return saveModelMenuEnabled;
    }

    /**
     * Change a state of the menu for saving model enabled or not.
     * 
     * @param value
     *            true if the menu should be enabled. false otherwise.
     */
    public void setSaveModelMenuEnabled(boolean value) {
        boolean oldValue = saveModelMenuEnabled;
        saveModelMenuEnabled = value;
        propertySupport.firePropertyChange(
            PROP_SAVEMODELMENUENABLED, oldValue, value
        );
    }

    boolean saveModelAsMenuEnabled;
    public static final String PROP_SAVEMODELASMENUENABLED =
            "saveModelAsMenuEnabled";

    /**
     * Check if the menu for saving model as to a file should be enabled or not.
     * 
     * @return true if the menu should be enabled. false otherwise.
     */
    public boolean isSaveModelAsMenuEnabled() {
        return saveModelAsMenuEnabled;
    }

    /**
     * Change a state of the menu for saving model as to a file enabled or not.
     * 
     * @param value
     *            true if the menu should be enabled. false otherwise.
     */
    public void setSaveModelAsMenuEnabled(boolean value) {
        boolean oldValue = saveModelAsMenuEnabled;
        saveModelAsMenuEnabled = value;
        propertySupport.firePropertyChange(
            PROP_SAVEMODELASMENUENABLED, oldValue, value
        );
    }

    boolean closeModelMenuEnabled;
    public static final String PROP_CLOSEMODELMENUENABLED =
            "closeModelMenuEnabled";

    /**
     * Check if the menu for closing model should be enabled or not.
     * 
     * @return true if the menu should be enabled. false otherwise.
     */
    public boolean isCloseModelMenuEnabled() {
        return closeModelMenuEnabled;
    }

    /**
     * Change a state of the menu for closing model enabled or not.
     * 
     * @param value
     *            true if the menu should be enabled. false otherwise.
     */
    public void setCloseModelMenuEnabled(boolean value) {
        boolean oldValue = closeModelMenuEnabled;
        closeModelMenuEnabled = value;
        propertySupport.firePropertyChange(
            PROP_CLOSEMODELMENUENABLED, oldValue, value
        );
    }

    T model;

    /**
     * Get the model object currently under editting.
     * 
     * @return model object being editted.
     */
    public T getModel() {
        return model;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    void createModel() {
        T newModel = null;
        try {
            // Requires an accessible no-argument constructor. Its checked failures are rethrown
            // unchecked.
            newModel = modelClass.newInstance();
        }
        catch (InstantiationException ex) {
            throw new RuntimeException(ex);
        }
        catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }

        // On the first call no listener is attached yet, so initial values set here record no undo
        // edits and do not mark the model dirty.
        context.setInitialValue(newModel);

        // Later calls copy values into the existing instance instead of replacing it. That
        // instance keeps its listener, and bindings to it stay valid.
        if (model != null) {
            swapModel(newModel, null);
        }
        else {
            model = newModel;
            attachModelListener();
        }
    }

    /**
     * Attaches the change tracking to the current model: each change marks it dirty and becomes
     * an undoable edit.
     */
    void attachModelListener() {
        BeanInfo bi = getBeanInfo(model);
        // The listener is attached through the bean's PropertyChangeListener event set. A
        // model class without one is never tracked for dirtiness or undo.
        for (EventSetDescriptor esd : bi.getEventSetDescriptors()) {
            if (esd.getListenerType() == PropertyChangeListener.class) {
                Method m = esd.getAddListenerMethod();
                try {
                    m.invoke(
                        model,
                        new PropertyChangeListener() {
                            public void propertyChange(PropertyChangeEvent evt) {
                                // This runs for every change, including those made by undo and
                                // redo, so they also mark the model dirty.
                                invalidate();

                                // Changes made while an edit is being undone or redone must
                                // not be recorded. Otherwise each undo would push a new edit
                                // and discard the redo history.
                                if (!undoing && !redoing) {
                                    undoManager.addEdit(
                                            modelUndoableEditFactory.
                                            createInstance(evt)
                                          );
                                    updateUndoMenu();
                                }
                            }
                        }
                    );
                }
                catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
                catch (IllegalArgumentException ex) {
                    throw new RuntimeException(ex);
                }
                catch (InvocationTargetException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * Call this after anything that changes the UndoManager, so that the four bound undo and redo
     * properties match it.
     */
    void updateUndoMenu() {
        setUndoPossible(undoManager.canUndo());
        setRedoPossible(undoManager.canRedo());

        setUndoPresentationName(undoManager.getUndoPresentationName());
        setRedoPresentationName(undoManager.getRedoPresentationName());
    }

    BeanInfo getBeanInfo(T bean) {
        try {
            // Checked IntrospectionException is rethrown unchecked, so callers need no throws
            // clause.
            return Introspector.getBeanInfo(bean.getClass());
        }
        catch (IntrospectionException ex) {
            throw new RuntimeException(ex);
        }
    }

    void swapModel(T newModel, BindingGroup bindingGroup) {
        // With a binding group, the model reference itself is replaced and tracked. Bindings whose
        // source is this manager are then rebound so they read getModel() again and pick up the
        // new object.
        if (bindingGroup != null) {
            model = newModel;
            attachModelListener();

            for (Binding b : bindingGroup.getBindings()) {
                if (b.getSourceObject() == this) {
                    b.unbind();
                    b.bind();
                }
            }
        }
        else {
            // Without a binding group, only bound properties with both a getter and a setter are
            // copied into the current instance. Each copy goes through the model's setter, so the
            // attached listener sees it.
            BeanInfo bi = getBeanInfo(newModel);
            PropertyDescriptor[] pdtable = bi.getPropertyDescriptors();
            for (PropertyDescriptor pd : pdtable) {
                if (pd.isBound()) {
                    Method getter = pd.getReadMethod();
                    Method setter = pd.getWriteMethod();
                    if (getter != null && setter != null) {
                        try {
                            Object prop = getter.invoke(newModel);
                            setter.invoke(model, prop);
                        }
                        catch (IllegalAccessException ex) {
                            throw new RuntimeException(ex);
                        }
                        catch (IllegalArgumentException ex) {
                            throw new RuntimeException(ex);
                        }
                        catch (InvocationTargetException ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false only on CANCEL or a failed save. NO returns true, so the caller goes on and
     * discards the changes.
     */
    boolean saveCurrentModelWithQuery(BindingGroup bindingGroup) {
        YesNoCancelResponse resp = context.querySaveCurrentModel();

        if (resp == YesNoCancelResponse.CANCEL) return false;

        if (resp == YesNoCancelResponse.YES) {
            return saveCurrentModel(bindingGroup);
        }

        return true;
    }

    File querySaveFile() {
        File file = context.querySaveFile();
        // Null means the user cancelled the file dialog.
        if (file == null) return null;

        if (file.exists()) {
            YesNoCancelResponse resp = context.queryOverwrite(file);
            if (resp == YesNoCancelResponse.CANCEL) {
                return null;
            }
            // Only an explicit YES allows overwriting an existing file.
            if (resp != YesNoCancelResponse.YES) return null;
        }

        return file;
    }

    boolean saveCurrentModel(BindingGroup bindingGroup) {
        // Validation runs before any file dialog, so an invalid model never prompts for a file.
        if (! context.isModelValid(bindingGroup)) return false;

        // No file yet means a new model, so ask the user for a target file.
        if (editingFile == null) {
            File file = querySaveFile();
            if (file == null) return false;

            if (context.saveModel(file, model) == false) return false;

            // The editing file is recorded only after a successful save. After a failure the model
            // still counts as new. The state is not changed here; callers do that.
            setEditingFile(file);
        }
        else {
            if (context.saveModel(editingFile, model) == false) return false;
        }

        return true;
    }

    /**
     * Inform this {@link ModelLifeCycleManager} that the model is going to be
     * changed from now. If the state changed from not-changed-yet to changed),
     * corresponding save menu should be activated.
     */
    public void invalidate() {
        // Only the clean-to-dirty transitions apply. In a dirty state this does nothing, so
        // repeated calls are harmless.
        switch (state) {
            case FILE_CLEAN:
                changeState(State.FILE_DIRTY);
                break;

            case NEW_CLEAN:
                changeState(State.NEW_DIRTY);
                break;
        }
    }

    /**
     * Inform this {@link ModelLifeCycleManager} that the model is validated
     * again. This is usually called when there are undoing changes of user
     * after the model updated. If the state changed from modified to
     * non-modified), corresponding save menu should be inactivated.
     */
    public void validate() {
        // The mirror of invalidate(): only dirty-to-clean transitions apply.
        switch (state) {
            case FILE_DIRTY:
                changeState(State.FILE_CLEAN);
                break;

            case NEW_DIRTY:
                changeState(State.NEW_CLEAN);
                break;
        }
    }

    /**
     * This method should be connected to "New Model" menu.
     * 
     * @param bindingGroup
     *            The binding group which holds all bindings between GUI
     *            components to the model input values. From within
     *            {@link ModelLifeCycleContext#isModelValid}, you can determine
     *            current binding status.
     */
    public void invokeNewModel(BindingGroup bindingGroup) {
        if (modelClass == null)
            throw new IllegalStateException("call start() method first.");

        switch (state) {
            case FILE_DIRTY:
            case NEW_DIRTY:
                // CANCEL, or a failed or rejected save, aborts and leaves the current model and
                // state unchanged.
                if (saveCurrentModelWithQuery(bindingGroup) == false) return;
                // Fall thru
            case FILE_CLEAN:
            case NEW_CLEAN:
                // createModel() copies the fresh values through the model's setters, which fires
                // the listener and marks the model dirty. changeState() must therefore come after
                // it to end in NEW_CLEAN.
                createModel();
                // Cleared so that the next Save asks for a file instead of overwriting the old
                // one.
                setEditingFile(null);
                changeState(State.NEW_CLEAN);
                break;
        }

    }

    /**
     * This method should be connected to "Open Model" menu.
     * 
     * @param bindingGroup
     *            The binding group which holds all bindings between GUI
     *            components to the model input values. From within
     *            {@link ModelLifeCycleContext#isModelValid}, you can determine
     *            current binding status.
     */
    public void invokeOpenModel(BindingGroup bindingGroup) {
        if (modelClass == null)
            throw new IllegalStateException("call start() method first.");

        switch (state) {
            case FILE_DIRTY:
            case NEW_DIRTY:
                if (saveCurrentModelWithQuery(bindingGroup) == false) return;
                // Fall thru
            case FILE_CLEAN:
            case NEW_CLEAN:
                File openFile = context.queryOpenFile();
                // Cancelling the open dialog, or loadModel() returning null, leaves the current
                // model as it is, even after the user has chosen NO to saving it.
                if (openFile == null) return;
                T newModel = context.loadModel(openFile);
                if (newModel == null) return;

                // Without a binding group, the copy fires the model listener and marks the model
                // dirty. Setting FILE_CLEAN afterwards resets that.
                swapModel(newModel, bindingGroup);
                setEditingFile(openFile);
                changeState(State.FILE_CLEAN);
                break;
        }
    }

    /**
     * This method should be connected to "Save Model" menu.
     * 
     * @param bindingGroup
     *            The binding group which holds all bindings between GUI
     *            components to the model input values. From within
     *            {@link ModelLifeCycleContext#isModelValid}, you can determine
     *            current binding status.
     */
    public void invokeSaveModel(BindingGroup bindingGroup) {
        if (modelClass == null)
            throw new IllegalStateException("call start() method first.");

        // Only FILE_DIRTY is valid, which matches Save being enabled only in that state. Any other
        // state throws.
        switch (state) {
            case FILE_DIRTY:
                if (saveCurrentModel(bindingGroup) == false) return;
                changeState(State.FILE_CLEAN);
                break;
            case FILE_CLEAN:
            case NEW_DIRTY:
            case NEW_CLEAN:
                throw new IllegalStateException("logic error. current state:"
                        + state);
        }
    }

    /**
     * This method should be connected to "Save As Model" menu.
     * 
     * @param bindingGroup
     *            The binding group which holds all bindings between GUI
     *            components to the model input values. From within
     *            {@link ModelLifeCycleContext#isModelValid}, you can determine
     *            current binding status.
     */
    public void invokeSaveAsModel(BindingGroup bindingGroup) {
        if (modelClass == null)
            throw new IllegalStateException("call start() method first.");

        // Allowed in every state. On success the new file becomes the editing file and the model
        // is clean.
        if (! context.isModelValid(bindingGroup)) return;
        File file = querySaveFile();
        if (file == null) return;
        if (context.saveModel(file, model) == false) return;
        setEditingFile(file);
        changeState(State.FILE_CLEAN);
    }

    /**
     * This method should be connected to "Close Model" menu.
     * 
     * @param bindingGroup
     *            The binding group which holds all bindings between GUI
     *            components to the model input values. From within
     *            {@link ModelLifeCycleContext#isModelValid}, you can determine
     *            current binding status.
     * @return true if the model is closed. false if the model was not closed
     *         for example, user cancel or save operation was canceled.
     */
    public boolean invokeCloseModel(BindingGroup bindingGroup) {
        if (modelClass == null) {
            throw new IllegalStateException("call start() method first.");
        }

        // NEW_CLEAN matches no case, so nothing happens and the method returns true.
        switch (state) {
            case FILE_DIRTY:
            case NEW_DIRTY:
                YesNoCancelResponse resp = context.querySaveCurrentModel();
                if (resp == YesNoCancelResponse.CANCEL) return false;
                // NO skips saving and goes on to discard the changes.
                if (resp == YesNoCancelResponse.YES) {
                    if (saveCurrentModel(bindingGroup) == false) return false;
                }
                // Fall thru
            case FILE_CLEAN:
                // The model is reset in place to fresh initial values and detached from its file.
                // The reset fires the listener, so NEW_CLEAN is set after it, as in New.
                createModel();
                setEditingFile(null);
                changeState(State.NEW_CLEAN);
                break;
        }

        return true;
    }

    /**
     * This method returns true if there are ever chances to changes in the
     * model for undoable. So if you call {@link UndoManager#canUndo} method,
     * method always return true in this condition.
     * 
     * @return true if undoable. false if it doesn't undoable.
     */
    public boolean isUndoPossible() {
        // This mirrors UndoManager.canUndo() as of the last updateUndoMenu() call.
        return undoPossible;
    }

    public static final String PROP_UNDOPOSSIBLE = "undoPossible";
    boolean undoPossible;

    void setUndoPossible(boolean value) {
        boolean oldValue = undoPossible;
        undoPossible = value;
        propertySupport.firePropertyChange(PROP_UNDOPOSSIBLE, oldValue, value);
    }

    /**
     * This method returns true if there are ever chances to changes in the
     * model for redoable. So if you call {@link UndoManager#canRedo} method,
     * method always return true in this condition.
     * 
     * @return true if redoable. false if it doesn't redoable.
     */
    public boolean isRedoPossible() {
        return redoPossible;
    }

    public static final String PROP_REDOPOSSIBLE = "redoPossible";
    boolean redoPossible;

    void setRedoPossible(boolean value) {
        boolean oldValue = redoPossible;
        redoPossible = value;
        propertySupport.firePropertyChange(PROP_REDOPOSSIBLE, oldValue, value);
    }

    /**
     * Gets a presentation name which was provided through
     * {@link javax.swing.undo.UndoableEdit}.
     * @return presentaion name in string.
     */
    public String getUndoPresentationName() {
        return undoPresentationName;
    }

    public static final String PROP_UNDOPRESENTATIONNAME =
            "undoPresentationName";
    String undoPresentationName;

    void setUndoPresentationName(String value) {
        String oldValue = undoPresentationName;
        undoPresentationName = value;
        propertySupport.firePropertyChange(
                PROP_UNDOPRESENTATIONNAME,
                oldValue,
                value
            );
    }

    /**
     * Gets a presentation name which was provided through
     * {@link javax.swing.undo.UndoableEdit}.
     * @return presentaion name in string.
     */
    public String getRedoPresentationName() {
        return redoPresentationName;
    }

    public static final String PROP_REDOPRESENTATIONNAME =
            "redoPresentationName";
    String redoPresentationName;

    void setRedoPresentationName(String value) {
        String oldValue = redoPresentationName;
        redoPresentationName = value;
        propertySupport.firePropertyChange(
                PROP_REDOPRESENTATIONNAME,
                oldValue,
                value
            );
    }

    boolean undoing;

    /**
     * Call this method when user selected "Undo" menu.
     * This method undoes the last edit and updates the undo/redo state.
     */
    public void undo() {
        try {
            // The flag must be set before undoManager.undo(), because the model's change events
            // fire during that call. The finally clears it even if undo throws
            // CannotUndoException, in which case the menus are not refreshed.
            undoing = true;
            undoManager.undo();
            updateUndoMenu();
        }
        finally {
            undoing = false;
        }
    }

    boolean redoing;

    /**
     * Call this method when user selected "Redo" menu.
     * This method redoes the last undone edit and updates the undo/redo state.
     */
    public void redo() {
        try {
            // Same ordering as undo(): raise the flag before redo() so the replayed changes are
            // not recorded as new edits.
            redoing = true;
            undoManager.redo();
            updateUndoMenu();
        }
        finally {
            redoing = false;
        }
    }
}

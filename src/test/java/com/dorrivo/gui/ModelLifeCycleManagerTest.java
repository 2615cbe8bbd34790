/*
 * Drives ModelLifeCycleManager through its whole life cycle with a Person model and a
 * ScriptedContext whose answers, chosen files and validity each test sets before the call that
 * consults them. Files live in a fresh temporary directory, and load reads them back through the
 * context, so a test can check what a save really wrote. Most tests pass a null binding group, and
 * then the manager keeps and refills the same Person object; one test shows that an open given a
 * group installs a new object instead. Menu flags are checked after the steps to pin down the
 * manager's state.
 */
package com.dorrivo.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelLifeCycleManagerTest {
    @TempDir
    File dir;
    File fileA;
    File fileB;
    ScriptedContext<Person> context = new ScriptedContext<Person>();
    ModelLifeCycleManager<Person> manager = new ModelLifeCycleManager<Person>();

    @BeforeEach
    void setUp() {
        fileA = new File(dir, "a.ser");
        fileB = new File(dir, "b.ser");
        // The initializer gives each new model a known name, so a reset by New or Close shows as
        // "initial" and undo stops at that value.
        context.initializer = person -> person.setName("initial");
    }

    Person start() {
        manager.start(Person.class, context);
        return manager.getModel();
    }

    void saveAs(File file) {
        context.saveFile = file;
        // With a null binding group only context.valid decides whether the model is valid.
        manager.invokeSaveAsModel(null);
    }

    Person load(File file) {
        // A separate load means the check does not depend on the manager's current model.
        return context.loadModel(file);
    }

    /** Open and Save As are enabled in every state; these three tell the states apart. */
    void assertMenus(boolean newModel, boolean save, boolean close) {
        assertEquals(newModel, manager.isNewModelMenuEnabled(), "new");
        assertTrue(manager.isOpenModelMenuEnabled(), "open");
        assertEquals(save, manager.isSaveModelMenuEnabled(), "save");
        assertTrue(manager.isSaveModelAsMenuEnabled(), "save as");
        assertEquals(close, manager.isCloseModelMenuEnabled(), "close");
    }

    @Test
    void startCreatesAnInitializedModelNewAndClean() {
        List<String> fired = new ArrayList<String>();
        // The listener is added before start so that the events start fires are captured.
        manager.addPropertyChangeListener(e -> fired.add(e.getPropertyName()));
        Person person = start();

        assertEquals("initial", person.getName());
        assertNull(manager.getEditingFile());
        assertMenus(false, false, false);
        assertFalse(manager.isUndoPossible());
        assertFalse(manager.isRedoPossible());
        assertTrue(fired.contains(ModelLifeCycleManager.PROP_OPENMODELMENUENABLED));
        assertTrue(fired.contains(ModelLifeCycleManager.PROP_UNDOPRESENTATIONNAME));
        assertTrue(fired.contains(ModelLifeCycleManager.PROP_REDOPRESENTATIONNAME));
    }

    @Test
    void startAndInvokeOrderIsEnforced() {
        assertThrows(IllegalStateException.class, () -> manager.invokeNewModel(null));
        assertThrows(IllegalStateException.class, () -> manager.invokeOpenModel(null));
        assertThrows(IllegalStateException.class, () -> manager.invokeSaveModel(null));
        assertThrows(IllegalStateException.class, () -> manager.invokeSaveAsModel(null));
        assertThrows(IllegalStateException.class, () -> manager.invokeCloseModel(null));
        // Null arguments are rejected without the manager counting as started, since start() still
        // succeeds afterwards.
        assertThrows(NullPointerException.class, () -> manager.start(null, context));
        assertThrows(NullPointerException.class, () -> manager.start(Person.class, null));
        start();
        assertThrows(IllegalStateException.class, () -> manager.start(Person.class, context));
    }

    @Test
    void editsMarkTheModelDirtyAndMergePerProperty() {
        Person person = start();
        person.setName("A");
        assertMenus(true, false, true);
        assertTrue(manager.isUndoPossible());

        person.setName("B");
        person.setAge(7);
        // The two name changes merged into one edit and the age change is a separate one, so the
        // first undo only resets the age.
        manager.undo();
        assertEquals(0, person.getAge());
        assertEquals("B", person.getName());
        manager.undo();
        // The second undo restores the value set by the initializer, whose own change is not in
        // the history.
        assertEquals("initial", person.getName());
        assertFalse(manager.isUndoPossible());
    }

    @Test
    void undoAndRedoFollowTheHistory() {
        Person person = start();
        person.setName("A");
        manager.undo();
        assertEquals("initial", person.getName());
        assertFalse(manager.isUndoPossible());
        assertTrue(manager.isRedoPossible());

        manager.redo();
        assertEquals("A", person.getName());
        assertTrue(manager.isUndoPossible());
        assertFalse(manager.isRedoPossible());
    }

    @Test
    void newAsksToSaveTheDirtyModel() {
        Person person = start();
        person.setName("A");
        // The model is dirty, so New consults the save query; CANCEL leaves the edit and the state
        // untouched.
        context.saveAnswer = YesNoCancelResponse.CANCEL;
        manager.invokeNewModel(null);
        assertEquals("A", person.getName());
        assertMenus(true, false, true);

        context.saveAnswer = YesNoCancelResponse.YES;
        // With no editing file, YES saves to the file returned by the save-file query, and New
        // then resets the same Person object.
        context.saveFile = fileA;
        manager.invokeNewModel(null);
        assertEquals("A", load(fileA).getName());
        assertEquals("initial", person.getName());
        assertNull(manager.getEditingFile());
        assertMenus(false, false, false);

        person.setName("B");
        context.saveAnswer = YesNoCancelResponse.NO;
        context.saveFile = fileB;
        manager.invokeNewModel(null);
        // NO discards the edit without writing anything, even though a save file is scripted.
        assertFalse(fileB.exists());
        assertEquals("initial", person.getName());
        assertMenus(false, false, false);
    }

    @Test
    void openMakesTheOpenedFileTheEditingFile() {
        Person person = start();
        person.setName("Anna");
        person.setAge(7);
        saveAs(fileA);
        person.setName("Bob");
        saveAs(fileB);

        // openFile is still null, so the open is abandoned and the model and editing file stay as
        // they were; the model is clean, so no save query is needed.
        manager.invokeOpenModel(null);
        assertEquals("Bob", person.getName());
        assertEquals(fileB, manager.getEditingFile());

        context.openFile = fileA;
        manager.invokeOpenModel(null);
        assertEquals("Anna", person.getName());
        assertEquals(fileA, manager.getEditingFile());
        assertMenus(true, false, true);

        // The save goes only to the opened file; fileB keeps the older name.
        person.setAge(8);
        manager.invokeSaveModel(null);
        assertEquals(8, load(fileA).getAge());
        assertEquals("Bob", load(fileB).getName());
    }

    @Test
    void openWithABindingGroupTracksTheLoadedModel() {
        Person first = start();
        first.setName("Anna");
        saveAs(fileA);
        first.setName("Bob");
        JTextField field = new JTextField();
        BindingGroup group = new BindingGroup();
        group.addBinding(Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
                manager, ELProperty.create("${model.name}"), field, BeanProperty.create("text")));
        group.bind();

        // Bob is unsaved, so NO discards it before the open.
        context.saveAnswer = YesNoCancelResponse.NO;
        context.openFile = fileA;
        manager.invokeOpenModel(group);
        Person loaded = manager.getModel();
        // With a binding group the loaded object replaces the first one, and the field follows it
        // through the model path.
        assertNotSame(first, loaded);
        assertEquals("Anna", field.getText());

        loaded.setName("Carl");
        assertEquals("Carl", field.getText());
        // Editing the loaded object makes it dirty and undoable, so the manager is tracking the
        // new object.
        assertMenus(true, true, true);
        manager.undo();
        assertEquals("Anna", loaded.getName());
    }

    @Test
    void saveWritesTheEditingFileOnlyWhenDirtyAndValid() {
        Person person = start();
        // Save is refused with an exception while its menu flag is off: first for a model with no
        // file, then for a clean one.
        assertThrows(IllegalStateException.class, () -> manager.invokeSaveModel(null));
        person.setName("A");
        saveAs(fileA);
        assertThrows(IllegalStateException.class, () -> manager.invokeSaveModel(null));

        person.setName("B");
        context.valid = false;
        // An invalid model is not written and stays dirty.
        manager.invokeSaveModel(null);
        assertEquals("A", load(fileA).getName());
        assertMenus(true, true, true);

        context.valid = true;
        manager.invokeSaveModel(null);
        assertEquals("B", load(fileA).getName());
        assertMenus(true, false, true);
    }

    @Test
    void saveAsOverwritesOnlyOnYes() {
        Person person = start();
        person.setName("A");
        context.valid = false;
        saveAs(fileA);
        assertFalse(fileA.exists());
        context.valid = true;
        // fileA does not exist yet, so this save needs no overwrite answer.
        saveAs(fileA);
        person.setName("B");

        for (YesNoCancelResponse answer : new YesNoCancelResponse[] {
                YesNoCancelResponse.NO, YesNoCancelResponse.CANCEL }) {
            context.overwriteAnswer = answer;
            saveAs(fileA);
            assertEquals("A", load(fileA).getName());
            assertMenus(true, true, true);
        }

        context.overwriteAnswer = YesNoCancelResponse.YES;
        saveAs(fileA);
        assertEquals("B", load(fileA).getName());
        assertEquals(fileA, manager.getEditingFile());
        assertMenus(true, false, true);
    }

    @Test
    void closeEndsNewAndCleanUnlessCancelledOrUnsaved() {
        Person person = start();
        person.setName("Anna");
        saveAs(fileA);
        person.setAge(8);
        manager.invokeSaveModel(null);
        person.setAge(9);

        // Age 9 is unsaved, so each close consults the save query first.
        context.saveAnswer = YesNoCancelResponse.CANCEL;
        assertFalse(manager.invokeCloseModel(null));
        context.saveAnswer = YesNoCancelResponse.YES;
        context.valid = false;
        // A YES that meets an invalid model also fails the close and keeps everything in place.
        assertFalse(manager.invokeCloseModel(null));
        assertEquals(9, person.getAge());
        assertEquals(fileA, manager.getEditingFile());
        assertMenus(true, true, true);

        context.valid = true;
        assertTrue(manager.invokeCloseModel(null));
        assertEquals(9, load(fileA).getAge());
        assertEquals("initial", person.getName());
        // Age 0, which the initializer never sets, shows that Close resets every property of the
        // same Person, not just the name.
        assertEquals(0, person.getAge());
        assertNull(manager.getEditingFile());
        assertMenus(false, false, false);
    }

    @Test
    void validateAndInvalidateSwitchCleanAndDirty() {
        start();
        // invalidate and validate set the dirty state directly, without any edit.
        manager.invalidate();
        assertMenus(true, false, true);
        manager.validate();
        assertMenus(false, false, false);

        saveAs(fileA);
        // With an editing file, dirtiness alone switches the save flag.
        manager.invalidate();
        assertMenus(true, true, true);
        manager.validate();
        assertMenus(true, false, true);
    }

    @Test
    void customEditFactoryIsSetBeforeStart() {
        assertThrows(NullPointerException.class, () -> manager.setModelUndoableEditFactory(null));
        // The factory names each edit after the property that changed.
        ModelUndoableEditFactory named = e -> new ModelUndoableEdit(e) {
            public String getPresentationName() {
                return e.getPropertyName();
            }
        };
        manager.setModelUndoableEditFactory(named);
        start().setName("A");
        // setName fires "name", so the edit's presentation name is "name" and the manager reports
        // "Undo name"; after the undo the same edit gives "Redo name".
        assertEquals("Undo name", manager.getUndoPresentationName());
        manager.undo();
        assertEquals("Redo name", manager.getRedoPresentationName());
        // Once the manager is started, the factory can no longer be replaced.
        assertThrows(IllegalStateException.class, () -> manager.setModelUndoableEditFactory(named));
    }

    /** A second model class, with a property name of its own. */
    public static class Note {
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String value) {
            String oldValue = text;
            text = value;
            support.firePropertyChange("text", oldValue, value);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }
    }

    @Test
    void managersOfTwoModelClassesUndoIndependently() {
        Person person = start();
        ModelLifeCycleManager<Note> notes = new ModelLifeCycleManager<Note>();
        // The default ScriptedContext initializer does nothing, so the note starts with null text.
        notes.start(Note.class, new ScriptedContext<Note>());
        Note note = notes.getModel();

        person.setName("A");
        note.setText("hello");
        // Each manager keeps its own history, so undoing the note leaves the person's edit in
        // place.
        notes.undo();
        assertNull(note.getText());
        assertEquals("A", person.getName());
        manager.undo();
        assertEquals("initial", person.getName());

        notes.redo();
        assertEquals("hello", note.getText());
        manager.redo();
        assertEquals("A", person.getName());
    }
}

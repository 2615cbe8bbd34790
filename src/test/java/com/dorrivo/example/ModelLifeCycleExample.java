/*
 * Builds a Swing window that edits one Document through a ModelLifeCycleManager, which is started
 * first so that it already holds a model when the bindings are bound. The fields bind through the
 * manager's model property. Each menu item's enabled flag binds to a manager property, and so do
 * the Undo and Redo labels, all in one BindingGroup that the menu actions hand to the manager's
 * invoke methods. Closing the window and the Exit item both run exit(), which ends the program
 * only after the manager reports the model closed.
 */
package com.dorrivo.example;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import com.dorrivo.gui.ModelLifeCycleManager;
import com.dorrivo.gui.SimpleModelLifeCycleContext;

/**
 * The library's example program: a window that edits a small document through a
 * {@link ModelLifeCycleManager}, with the File and Edit menus bound to the manager's menu state.
 * Start it with {@code mvn -B test-compile exec:java}; it needs a display.
 */
public class ModelLifeCycleExample {
    /**
     * The edited model: a bean with two bound properties, saved by Java serialization.
     */
    public static class Document implements Serializable {
        /**
         * PropertyChangeSupport is itself serializable, so this final field is written along with
         * the Document when it is saved.
         */
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private String text;
        private int number;

        public String getText() {
            return text;
        }

        public void setText(String value) {
            String oldValue = text;
            text = value;
            // PropertyChangeSupport sends nothing when the old and new values are equal and
            // non-null, so setting the same text twice fires no event.
            support.firePropertyChange("text", oldValue, value);
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int value) {
            int oldValue = number;
            number = value;
            support.firePropertyChange("number", oldValue, value);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }
    }

    final ModelLifeCycleManager<Document> manager = new ModelLifeCycleManager<Document>();
    /**
     * One group holds every binding in this window; ModelLifeCycleManagerTest shows that an open
     * given a group installs a new model object and that fields bound through the model path
     * follow it.
     */
    final BindingGroup bindingGroup = new BindingGroup();
    final JFrame frame = new JFrame("Model life cycle example");

    ModelLifeCycleExample() {
        // The context gets the parent frame and a title and message for each dialog the manager
        // may need: the save-changes query, the overwrite query, the invalid-input notice, and the
        // save and open failures.
        manager.start(Document.class, new SimpleModelLifeCycleContext<Document>(
                frame,
                "Save changes", "Save the changes to the current document?", null,
                "Overwrite", "%s already exists. Overwrite it?", null,
                "Invalid input", "Fix the errors before saving.", null,
                "Save failed", "Could not save %s: %s", null,
                "Open failed", "Could not open %s: %s", null,
                null, null) {
        });

        JTextField textField = new JTextField(20);
        JTextField numberField = new JTextField(20);
        // The path runs through the manager's model property rather than a fixed Document, so the
        // field keeps following the model when an open swaps in a new object.
        bind(UpdateStrategy.READ_WRITE, "${model.text}", textField, "text");
        // Beans Binding converts between the int and the field's text; text that is not a number
        // fails that conversion, and the context's validity check then goes to its fix-errors
        // dialog.
        bind(UpdateStrategy.READ_WRITE, "${model.number}", numberField, "text");

        JMenu file = new JMenu("File");
        // Each enabled name is a bound manager property; New, for example, stays disabled while
        // the model is fresh and unedited.
        item(file, "New", "newModelMenuEnabled", e -> manager.invokeNewModel(bindingGroup));
        item(file, "Open...", "openModelMenuEnabled", e -> manager.invokeOpenModel(bindingGroup));
        item(file, "Save", "saveModelMenuEnabled", e -> manager.invokeSaveModel(bindingGroup));
        item(file, "Save As...", "saveModelAsMenuEnabled",
                e -> manager.invokeSaveAsModel(bindingGroup));
        item(file, "Close", "closeModelMenuEnabled", e -> manager.invokeCloseModel(bindingGroup));
        file.addSeparator();
        // A null property leaves Exit always enabled.
        item(file, "Exit", null, e -> exit());
        JMenu edit = new JMenu("Edit");
        // item returns the menu item, so its label can be bound too, here to the manager's undo
        // presentation name.
        bind(UpdateStrategy.READ, "${undoPresentationName}",
                item(edit, "Undo", "undoPossible", e -> manager.undo()), "text");
        bind(UpdateStrategy.READ, "${redoPresentationName}",
                item(edit, "Redo", "redoPossible", e -> manager.redo()), "text");
        // Binding happens once, after every binding is in the group, so each field and item takes
        // its first value from the already started manager.
        bindingGroup.bind();

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        menuBar.add(edit);
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel("Text"));
        panel.add(textField);
        panel.add(new JLabel("Number"));
        panel.add(numberField);
        frame.setJMenuBar(menuBar);
        frame.add(panel);
        // Leaving the close to the listener means that a cancelled save-changes query in exit()
        // keeps the window open.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        frame.pack();
    }

    /**
     * Binds a property of the target to an expression on the manager, in the one binding group.
     */
    void bind(UpdateStrategy strategy, String expression, Object target, String targetProperty) {
        bindingGroup.addBinding(Bindings.createAutoBinding(strategy, manager,
                ELProperty.create(expression), target, BeanProperty.create(targetProperty)));
    }

    /**
     * Adds a menu item whose enabled state follows the manager's property of that name, if any.
     */
    JMenuItem item(JMenu menu, String text, String enabledProperty, ActionListener action) {
        JMenuItem item = menu.add(text);
        item.addActionListener(action);
        if (enabledProperty != null) {
            // For "undoPossible" this builds the expression "${undoPossible}".
            bind(UpdateStrategy.READ, "${" + enabledProperty + "}", item, "enabled");
        }
        return item;
    }

    /**
     * Ends the program once the model is closed; a cancelled or failed close keeps it running.
     */
    void exit() {
        // invokeCloseModel returns false when the save query is cancelled or the model cannot be
        // saved, as ModelLifeCycleManagerTest checks, so only a completed close reaches
        // System.exit.
        if (manager.invokeCloseModel(bindingGroup)) {
            System.exit(0);
        }
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> new ModelLifeCycleExample().frame.setVisible(true));
    }
}

/*
 * Supplies the Swing dialogs and Java serialization used across a model's life cycle. These cover
 * asking whether to save, choosing a file to open or save, confirming an overwrite, checking bound
 * fields for errors, and reading or writing the model. All user-facing texts and icons are passed
 * to the constructor. The message strings act as String.format patterns that receive the file's
 * absolute path and, for file errors, the cause message. Every dialog is shown relative to parent,
 * and setInitialValue is an empty hook that subclasses may override.
 */
package com.dorrivo.gui;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;

public abstract class SimpleModelLifeCycleContext<T> implements
        ModelLifeCycleContext<T> {
    protected final Component parent;
    final String saveQueryTitle;
    final String saveQueryMessage;
    final Icon saveQueryIcon;

    final String queryOverwriteTitle;
    final String queryOverwriteMessage;
    final Icon queryOverwriteIcon;

    final String fixErrorTitle;
    final String fixErrorMessage;
    final Icon fixErrorIcon;

    final String fileSaveErrorTitle;
    final String fileSaveErrorMessage;
    final Icon fileSaveErrorIcon;

    final String fileOpenErrorTitle;
    final String fileOpenErrorMessage;
    final Icon fileOpenErrorIcon;

    final JFileChooser querySaveFileChooser;
    final JFileChooser queryOpenFileChooser;
    JOptionPane querySaveCurrentModelDialog;


    public SimpleModelLifeCycleContext(
            Component parent,
            String saveQueryTitle, String saveQueryMessage, Icon saveQueryIcon,
            String queryOverwriteTitle, String queryOverwriteMessage,
            Icon queryOverwriteIcon,
            String fixErrorTitle, String fixErrorMessage, Icon fixErrorIcon,
            String fileSaveErrorTitle, String fileSaveErrorMessage,
            Icon fileSaveErrorIcon,
            String fileOpenErrorTitle, String fileOpenErrorMessage,
            Icon fileOpenErrorIcon,
            JFileChooser querySaveFileChooser, JFileChooser queryOpenFileChooser
    ) {
        // The save query, overwrite query and file error messages are required, and a missing
        // title falls back to its message.
        if (saveQueryMessage == null) throw new NullPointerException("saveQueryMessage is null.");
        if (saveQueryTitle == null) saveQueryTitle = saveQueryMessage;

        if (queryOverwriteMessage == null) throw new NullPointerException(
                "queryOverwriteMessage is null."
        );
        if (queryOverwriteTitle == null) queryOverwriteTitle = queryOverwriteMessage;

        // fixErrorMessage has no null check, so when it is null this title stays null as well.
        if (fixErrorTitle == null) fixErrorTitle = fixErrorMessage;

        if (fileSaveErrorMessage == null) throw new NullPointerException(
                "fileSaveErrorMessage is null."
        );
        if (fileSaveErrorTitle == null) fileSaveErrorTitle = fileSaveErrorMessage;

        if (fileOpenErrorMessage == null) throw new NullPointerException(
                "fileOpenErrorMessage is null."
        );
        if (fileOpenErrorTitle == null) fileOpenErrorTitle = fileOpenErrorMessage;


        this.saveQueryTitle = saveQueryTitle;
        this.saveQueryMessage = saveQueryMessage;
        this.queryOverwriteTitle = queryOverwriteTitle;
        this.queryOverwriteMessage = queryOverwriteMessage;

        this.fixErrorTitle = fixErrorTitle;
        this.fixErrorMessage = fixErrorMessage;
        this.fileSaveErrorTitle = fileSaveErrorTitle;
        this.fileSaveErrorMessage = fileSaveErrorMessage;
        this.fileOpenErrorTitle = fileOpenErrorTitle;
        this.fileOpenErrorMessage = fileOpenErrorMessage;

        // A null chooser is replaced with a new default one, so the open and save queries share no
        // state unless the caller passes the same chooser for both.
        if (querySaveFileChooser == null) querySaveFileChooser = new JFileChooser();
        this.querySaveFileChooser = querySaveFileChooser;

        if (queryOpenFileChooser == null) queryOpenFileChooser = new JFileChooser();
        this.queryOpenFileChooser = queryOpenFileChooser;

        this.parent = parent;
        this.saveQueryIcon = saveQueryIcon;
        this.queryOverwriteIcon = queryOverwriteIcon;
        this.fixErrorIcon = fixErrorIcon;
        this.fileSaveErrorIcon = fileSaveErrorIcon;
        this.fileOpenErrorIcon = fileOpenErrorIcon;
    }

    /**
     * Maps the dialog result onto the enum, and closing the window counts as cancel; a
     * yes/no/cancel dialog is not expected to return any other code.
     */
    public YesNoCancelResponse querySaveCurrentModel() {
        int resp = JOptionPane.showConfirmDialog(
            parent,
            saveQueryMessage, saveQueryTitle,
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            saveQueryIcon
        );

        switch (resp) {
            case JOptionPane.YES_OPTION:
                return YesNoCancelResponse.YES;
            case JOptionPane.NO_OPTION:
                return YesNoCancelResponse.NO;
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
                return YesNoCancelResponse.CANCEL;
            default:
                throw new RuntimeException("Logic error.");
        }
    }

    /**
     * Returns the chosen file, or null when the dialog is cancelled or dismissed. The same chooser
     * is reused on each call, so its directory carries over from one call to the next.
     */
    public File querySaveFile() {
        int resp = querySaveFileChooser.showSaveDialog(parent);
        if (resp == JFileChooser.APPROVE_OPTION) {
            return querySaveFileChooser.getSelectedFile();
        }
        else {
            return null; // Cancelled.
        }
    }

    /**
     * Returns null unless the user approves a file, so callers must check the result before
     * opening.
     */
    public File queryOpenFile() {
        int resp = queryOpenFileChooser.showOpenDialog(parent);

        if (resp == JFileChooser.APPROVE_OPTION) {
            return queryOpenFileChooser.getSelectedFile();
        }
        else {
            return null; // Cancelled.
        }
    }

    public YesNoCancelResponse queryOverwrite(File file) {
        // The message is a format pattern whose first argument is the absolute path; for example
        // "Overwrite %s?" with /tmp/a.dat gives "Overwrite /tmp/a.dat?".
        int resp = JOptionPane.showConfirmDialog(
            parent,
            String.format(queryOverwriteMessage, file.getAbsolutePath()),
            queryOverwriteTitle,
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            queryOverwriteIcon
        );

        switch (resp) {
            case JOptionPane.YES_OPTION:
                return YesNoCancelResponse.YES;
            case JOptionPane.NO_OPTION:
                return YesNoCancelResponse.NO;
            case JOptionPane.CLOSED_OPTION:
            case JOptionPane.CANCEL_OPTION:
                return YesNoCancelResponse.CANCEL;
            default:
                throw new RuntimeException("Unknown response: " + resp);
        }
    }

    /**
     * Asks each binding for its target value converted and validated for the source. At the first
     * conversion or validation failure it shows one error dialog and returns false. Other failure
     * types are ignored, and an empty group counts as valid.
     */
    public boolean isModelValid(BindingGroup bindingGroup) {
        for (Binding b : bindingGroup.getBindings()) {
            Binding.ValueResult vr = b.getTargetValueForSource();
            if (vr.failed()) {
                Binding.SyncFailureType type = vr.getFailure().getType();
                if (
                        type == Binding.SyncFailureType.CONVERSION_FAILED ||
                        type == Binding.SyncFailureType.VALIDATION_FAILED
                ) {
                    JOptionPane.showMessageDialog(
                        parent, fixErrorMessage, fixErrorTitle,
                        JOptionPane.ERROR_MESSAGE, fixErrorIcon
                    );
                    return false;
                }
            }
        }
        return true;
    }

    public void setInitialValue(T model) {
    }

    /**
     * Title and message are both format patterns; the first argument is the absolute path and the
     * second is the cause's message, which is empty when no cause is given.
     */
    protected void showFileError(
            File file, String title, String message, Throwable cause, Icon icon
    ) {
        String causeMessage = "";
        if (cause != null) {
            causeMessage = cause.getMessage();
        }
        JOptionPane.showMessageDialog(
            parent,
            String.format(message, file.getAbsolutePath(), causeMessage),
            String.format(title, file.getAbsolutePath(), causeMessage),
            JOptionPane.ERROR_MESSAGE, icon
        );
    }

    /**
     * Formats the save-error texts and icon with the file and cause.
     */
    protected void showFileSaveError(File file, Throwable cause) {
        showFileError(
            file, fileSaveErrorTitle, fileSaveErrorMessage, cause,
            fileSaveErrorIcon
        );
    }

    /**
     * Formats the open-error texts and icon with the file and cause.
     */
    protected void showFileOpenError(File file, Throwable cause) {
        showFileError(
            file, fileOpenErrorTitle, fileOpenErrorMessage, cause,
            fileOpenErrorIcon
        );
    }

    /**
     * Serializes the whole model with a single writeObject call. After showing an error, it
     * returns false if opening the file, writing or closing fails. Closing flushes the buffer, so
     * a failed close can leave the file incomplete.
     */
    public boolean saveModel(File file, T model) {
        ObjectOutputStream oos = null;
        boolean saved = true;
        try {
            oos = new ObjectOutputStream(new BufferedOutputStream(
                new FileOutputStream(file)
            ));
            oos.writeObject(model);
        } catch (IOException ex) {
            showFileSaveError(file, ex);
            // The finally block still runs after this return and closes the stream if it was
            // opened; a failing close then shows a second dialog.
            return false;
        }
        finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ex) {
                    showFileSaveError(file, ex);
                    // The method reaches this line only on the close failure, so the result
                    // becomes false even if writing succeeded.
                    saved = false;
                }
            }
        }
        return saved;
    }

    /**
     * Reads one object and casts it to T without a check, so a wrong type surfaces only where the
     * caller uses the result. On an I/O error or an unknown class it shows an error dialog and
     * returns null.
     */
    @SuppressWarnings("unchecked")
    public T loadModel(File file) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // The constructor reads the stream header, so a file that is not a serialized stream
            // fails here and goes to the IOException branch.
            ObjectInputStream ois = new ObjectInputStream(in);
            return (T)ois.readObject();
        } catch (IOException ex) {
            showFileOpenError(file, ex);
            return null;
        } catch (ClassNotFoundException ex) {
            showFileOpenError(file, ex);
            return null;
        }
        finally {
            // Closes the file also when the ObjectInputStream constructor has failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    // A failure while closing is rethrown unchecked instead of being shown in a
                    // dialog.
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}

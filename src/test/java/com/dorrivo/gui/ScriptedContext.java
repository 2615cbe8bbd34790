/*
 * Each query method returns whatever a test last stored in the matching field, which is null until
 * a test sets it. Saving and loading stay inherited, and only the latest file error is kept.
 */
package com.dorrivo.gui;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * The tests' context: the real serialization of {@link SimpleModelLifeCycleContext}, with the
 * user's answers scripted instead of asked, and the error dialogs recorded instead of shown.
 */
public class ScriptedContext<T> extends SimpleModelLifeCycleContext<T> {
    YesNoCancelResponse saveAnswer;
    YesNoCancelResponse overwriteAnswer;
    File saveFile;
    File openFile;
    /**
     * Defaults to true so that saves succeed unless a test turns validity off.
     */
    boolean valid = true;
    Consumer<T> initializer = model -> { };
    File errorFile;
    String errorMessage;

    public ScriptedContext() {
        super(null, null, "Save changes?", null, null, "Overwrite %s?", null,
                null, "Fix the errors.", null, null, "Cannot save %s: %s", null,
                null, "Cannot open %s: %s", null, null, null);
    }

    public YesNoCancelResponse querySaveCurrentModel() {
        return saveAnswer;
    }

    public YesNoCancelResponse queryOverwrite(File file) {
        return overwriteAnswer;
    }

    public File querySaveFile() {
        return saveFile;
    }

    public File queryOpenFile() {
        return openFile;
    }

    public boolean isModelValid(BindingGroup bindingGroup) {
        // When valid is false the inherited check is skipped, so no dialog can open; with a null
        // group only the flag counts.
        return valid && (bindingGroup == null || super.isModelValid(bindingGroup));
    }

    public void setInitialValue(T model) {
        initializer.accept(model);
    }

    /**
     * A later error overwrites the earlier one.
     */
    protected void showFileError(File file, String title, String message, Throwable cause, Icon icon) {
        errorFile = file;
        errorMessage = message;
    }
}

package com.dorrivo.gui;

import java.io.File;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * This is a interface for ModelLifeCycleManager which takes care of model life
 * cycles. All pluggable behavior of ModelLifeCycleManager is defined in this
 * interface.
 * 
 * You need to call "null-parameter-constructor" provided in the model class
 * which holds {@link ModelLifeCycleManager}. To initialize model, document or
 * editor object, you need to call "null-parameter-constructor".
 * 
 * @param <T>
 *            model class.
 */
public interface ModelLifeCycleContext<T> {
    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * save a model.
     * 
     * @param file
     *            the file user selected. will not null.
     * @param model
     *            target model. will not null.
     * @return true if it succeeds to save model. false otherwise.
     */
    boolean saveModel(File file, T model);

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * save the current model (when "New" or "Exit" was invoked while editing a
     * model.). Usually, you need to ask user whether he wants to save the
     * current model or not.
     * 
     * @return user's answer.
     */
    YesNoCancelResponse querySaveCurrentModel();

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * know whether the existing file can be overwritten or not.
     * 
     * @param file
     *            target file. If the file indicated by this
     *            {@link File#exists} method returns true, this function will be
     *            called.
     * @return user's answer.
     */
    YesNoCancelResponse queryOverwrite(File file);

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * get file to save. Usually, if the model was loaded from a file or already
     * saved at once, {@link ModelLifeCycleManager#saveCurrentModel} will be
     * invoked. In this case, this function will not be called. But "New model"
     * or "Save as model", you need to get file name from a user.
     * 
     * @return target file name, or null if the user want to cancel the save.
     */
    File querySaveFile();

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * get file to load.
     * 
     * @return target file name, or null if the user want to cancel the load.
     */
    File queryOpenFile();

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * load a model.
     * 
     * @param file
     *            file name to be loaded. The value is obtained from
     *            {@link #queryOpenFile}
     * @return loaded model object. return null if user wants to cancel this
     *         operation.
     */
    T loadModel(File file);

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * create a new model (Start, New, Close). In this function, you need to put
     * necessary information to the newly created model and return back as a
     * parameter.
     * 
     * @param model
     *            newly created model
     */
    void setInitialValue(T model);

    /**
     * This function will be called when {@link ModelLifeCycleManager} wants to
     * know model valid or invalid before saving to file. If the model is
     * invalid (for example, user haven't entered certain data), this method
     * should return false.
     * 
     * @param bindingGroup
     *            The binding group which holds all bindings between GUI
     *            components to the model input values. By calling
     *            {@link BindingGroup#isValid} method, you can determine if all
     *            target GUI components are valid. If you don't need to
     *            implement any model data validation, you can just call
     *            {@link BindingGroup#isValid} (or simply return true) from this
     *            method.
     * @return true if valid
     */
    boolean isModelValid(BindingGroup bindingGroup);
}

/*
 * Gives bean introspection an explicit description of ModelLifeCycleManager instead of one derived
 * by reflection, since the Introspector looks for a class named after the bean with a BeanInfo
 * suffix in the same package. It declares eleven bound properties, one event set for
 * property-change listeners, no exposed methods, and no default property or event. Each public
 * getter delegates to a static builder that creates new descriptor arrays on every call.
 */
package com.dorrivo.gui;

import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ModelLifeCycleManagerBeanInfo extends SimpleBeanInfo {
	
	/**
	 * Raw Class type; every descriptor below is resolved against the manager class, so renaming an
	 * accessor there requires the matching string here.
	 */
	private final static Class beanClass = ModelLifeCycleManager.class;
    
	// Properties
	private final static int PROPERTY_closeModelMenuEnabled = 0;
	/**
	 * Each constant is the slot its descriptor occupies in the array built by getPdescriptor; the
	 * values must stay distinct and run from 0 to 10.
	 */
	private final static int PROPERTY_editingFile = 1;
	private final static int PROPERTY_model = 2;
	private final static int PROPERTY_newModelMenuEnabled = 3;
	private final static int PROPERTY_openModelMenuEnabled = 4;
	private final static int PROPERTY_redoPossible = 5;
	private final static int PROPERTY_redoPresentationName = 6;
	private final static int PROPERTY_saveModelAsMenuEnabled = 7;
	private final static int PROPERTY_saveModelMenuEnabled = 8;
	private final static int PROPERTY_undoPossible = 9;
	private final static int PROPERTY_undoPresentationName = 10;

	// Events
	private final static int EVENT_propertyChangeListener = 0;

	private static BeanDescriptor getBdescriptor(){
		// The null second argument means the bean declares no customizer class.
		BeanDescriptor beanDescriptor = new BeanDescriptor  ( beanClass , null );
		return beanDescriptor;
	}

	private static PropertyDescriptor[] getPdescriptor() {
		// The length 11 must equal the number of PROPERTY_ constants, or a descriptor either
		// overflows the array or leaves a null slot.
		PropertyDescriptor[] properties = new PropertyDescriptor[11];

		try {
			properties[PROPERTY_closeModelMenuEnabled] = new PropertyDescriptor ( "closeModelMenuEnabled", beanClass,
					"isCloseModelMenuEnabled", "setCloseModelMenuEnabled" );
			properties[PROPERTY_closeModelMenuEnabled].setBound(true);
			properties[PROPERTY_editingFile] = new PropertyDescriptor ( "editingFile", beanClass, "getEditingFile", "setEditingFile" );
			properties[PROPERTY_editingFile].setBound(true);
			// A null write method makes the property read-only to tools, so the model can only be
			// replaced through the manager's own lifecycle methods.
			properties[PROPERTY_model] = new PropertyDescriptor ( "model", beanClass, "getModel", null ); // NOI18N
			properties[PROPERTY_model].setBound(true);
			properties[PROPERTY_newModelMenuEnabled] = new PropertyDescriptor ( "newModelMenuEnabled", beanClass,
					"isNewModelMenuEnabled", "setNewModelMenuEnabled" );
			properties[PROPERTY_newModelMenuEnabled].setBound(true);
			properties[PROPERTY_openModelMenuEnabled] = new PropertyDescriptor ( "openModelMenuEnabled", beanClass,
					"isOpenModelMenuEnabled", "setOpenModelMenuEnabled" );
			properties[PROPERTY_openModelMenuEnabled].setBound(true);
			// Read-only here because the manager's setter for this value is package-private and is
			// only called from updateUndoMenu.
			properties[PROPERTY_redoPossible] = new PropertyDescriptor ( "redoPossible", beanClass, "isRedoPossible", null );
			properties[PROPERTY_redoPossible].setBound(true);
			properties[PROPERTY_redoPresentationName] = new PropertyDescriptor ( "redoPresentationName", beanClass,
					"getRedoPresentationName", null );
			properties[PROPERTY_redoPresentationName].setBound(true);
			properties[PROPERTY_saveModelAsMenuEnabled] = new PropertyDescriptor ( "saveModelAsMenuEnabled", beanClass,
					"isSaveModelAsMenuEnabled", "setSaveModelAsMenuEnabled" );
			properties[PROPERTY_saveModelAsMenuEnabled].setBound(true);
			properties[PROPERTY_saveModelMenuEnabled] = new PropertyDescriptor ( "saveModelMenuEnabled", beanClass,
					"isSaveModelMenuEnabled", "setSaveModelMenuEnabled" );
			properties[PROPERTY_saveModelMenuEnabled].setBound(true);
			properties[PROPERTY_undoPossible] = new PropertyDescriptor ( "undoPossible", beanClass, "isUndoPossible", null );
			properties[PROPERTY_undoPossible].setBound(true);
			properties[PROPERTY_undoPresentationName] = new PropertyDescriptor ( "undoPresentationName", beanClass,
					"getUndoPresentationName", null );
			properties[PROPERTY_undoPresentationName].setBound(true);
}
	catch(IntrospectionException e) {
		e.printStackTrace();
	}

	return properties;
}

	private static EventSetDescriptor[] getEdescriptor(){
	EventSetDescriptor[] eventSets = new EventSetDescriptor[1];
	try {
		// Maps the listener type's single propertyChange method to the manager's public
		// addPropertyChangeListener and removePropertyChangeListener, which hand listeners to its
		// PropertyChangeSupport.
		eventSets[EVENT_propertyChangeListener] = new EventSetDescriptor ( beanClass, "propertyChangeListener",
				PropertyChangeListener.class, new String[] {"propertyChange"}, "addPropertyChangeListener",
				"removePropertyChangeListener");
	}
	catch( IntrospectionException e) {
		e.printStackTrace();
	}
	return eventSets;
}

	private static MethodDescriptor[] getMdescriptor(){
	// An empty array means tools see no methods of the bean.
	MethodDescriptor[] methods = new MethodDescriptor[0];
	return methods;
}

	/**
	 * Minus one is the BeanInfo convention for no default property; the event index below uses it
	 * the same way.
	 */
	private final static int defaultPropertyIndex = -1;
	private final static int defaultEventIndex = -1;

	public BeanDescriptor getBeanDescriptor(){
		return getBdescriptor();
	}

	public PropertyDescriptor[] getPropertyDescriptors(){
		return getPdescriptor();
	}

	public EventSetDescriptor[] getEventSetDescriptors(){
		return getEdescriptor();
	}

	public MethodDescriptor[] getMethodDescriptors(){
		return getMdescriptor();
	}

	public int getDefaultPropertyIndex(){
		return defaultPropertyIndex;
	}

	public int getDefaultEventIndex(){
		return defaultEventIndex;
	}
}

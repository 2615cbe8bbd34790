/*
 * The three answers returned by the save and overwrite query dialogs.
 */
package com.dorrivo.gui;

public enum YesNoCancelResponse {
    YES, NO, CANCEL;
}

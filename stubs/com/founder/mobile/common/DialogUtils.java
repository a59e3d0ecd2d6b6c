/*
 * Small working replacement for com.founder.mobile.common.DialogUtils of the maker's library
 * (no registry serves it): the callers use only its callback interface.
 */
package com.founder.mobile.common;

public class DialogUtils {

	/** Called when the user confirms a dialog or presses back in a title bar. */
	public interface DialogCallBack {
		void callBack();
	}
}

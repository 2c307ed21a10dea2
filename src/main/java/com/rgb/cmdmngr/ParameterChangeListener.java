package com.rgb.cmdmngr;

/**
 * Receives every change a control makes: (source component ID, window, parameter ID, value).
 * Window -1 marks a change that is not window specific, 0 one for the whole wall. The result is
 * null on success or an error text.
 */
public interface ParameterChangeListener {

	public String ParameterChanged(int componentID, int window, int parameterID, Object value);

	public void CurrentWindowChanged(int newWindow);
}

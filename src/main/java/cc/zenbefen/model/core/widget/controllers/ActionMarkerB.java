/*
 * Declares an empty abstract class that has no fields or methods.
 */
package cc.zenbefen.model.core.widget.controllers;

public abstract class ActionMarkerB {

}

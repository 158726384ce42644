/*
 * Abstract class with no members, so it carries no behaviour.
 */
package app.media;

public abstract class Placeholder {
}

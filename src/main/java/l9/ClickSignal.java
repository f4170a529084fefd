/*
 * A single constant that carries no data, so a click stream says only that a click happened.
 */
package l9;

/** The value a click stream emits. */
public enum ClickSignal {
    INSTANCE
}

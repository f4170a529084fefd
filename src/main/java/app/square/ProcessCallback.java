/*
 * Reports completion of a processing job or an error message.
 */
package app.square;

public interface ProcessCallback {
    void postException(String message);

    void postFinished();
}

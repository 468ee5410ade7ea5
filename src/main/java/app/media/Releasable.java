/*
 * Contract with one method, release(), taking no arguments and returning nothing.
 */
package app.media;

public interface Releasable {

    public void release();
}

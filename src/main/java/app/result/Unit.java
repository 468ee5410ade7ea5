/*
 * Single-instance marker value whose text form is kotlin.Unit.
 */
package app.result;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}

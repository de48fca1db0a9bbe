/*
 * Immutable two-value holder; both values are set once in the constructor and may be null.
 */
package pair;

public class ResultPair<A, B> {
    private final A first;
    private final B second;

    public ResultPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}

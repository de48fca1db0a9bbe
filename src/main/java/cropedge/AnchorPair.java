/*
 * Holds the two anchors that a corner drag moves; both fields are public and can be reassigned.
 */
package cropedge;

/**
 * The two anchors a corner drag moves: first follows the touch, second follows the ratio.
 */
public class AnchorPair {
    public Anchor first;
    public Anchor second;

    public AnchorPair(Anchor first, Anchor second) {
        this.first = first;
        this.second = second;
    }
}

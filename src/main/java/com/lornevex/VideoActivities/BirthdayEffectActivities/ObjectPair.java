/*
 * Mutable pair of PairItem references, exposed as public fields without checks.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

public class ObjectPair {

    public PairItem first;

    public PairItem second;

    public ObjectPair(PairItem first, PairItem second) {
        this.first = first;
        this.second = second;
    }
}

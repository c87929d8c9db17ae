package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * One side of an ObjectPair.
 */
public class PairItem {
}

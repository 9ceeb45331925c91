/*
 * Holds only constants, which must stay different from -1, the plain-count type CountInfo starts
 * with.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * Kinds of a worker-cost count cell: a plain count (-1, see CountInfo), or a right or wrong sign
 * showing whether a limit control is on.
 */
public class WorkerCostSign {
    public static final int RIGHT = 1;
    public static final int WRONG = 2;
}

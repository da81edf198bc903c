/*
 * Holds the mark as an int; a missing data key leaves 0, which is none of the listed marks.
 */
package net.braletor.ott.sk.model;

/**
 * The answer of the 4K drive's binding check and binding (CHECK_BINGD, BINDING): its data is the
 * mark, 3 bound to this user, 4 the user's drive is another, 5 bound to another account, 6 not bound.
 */
public class BindModel {

    public int data;

    public int getData() {
        return data;
    }
}

/*
 * Callback contract for telling a fragment it has become visible.
 */
package com.galrimex.jacket.men.photo.suit.utility;

public interface FragmentInterface {
    void fragmentBecameVisible();
}

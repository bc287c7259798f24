/*
 * Callback contract for telling a fragment it was hidden or shown.
 */
package com.galrimex.jacket.men.photo.suit.utility;

public interface FragmentInterfaceDetails {

    void fragmentBecameHide();
    void fragmentBecameVisible();
}

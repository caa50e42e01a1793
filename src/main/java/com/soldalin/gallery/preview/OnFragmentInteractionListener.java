/*
 * Callback interface with a single onClick method and no arguments.
 */
package com.soldalin.gallery.preview;

public interface OnFragmentInteractionListener {
    void onClick();
}

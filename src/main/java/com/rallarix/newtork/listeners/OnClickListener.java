/*
 * A single callback that receives an int position and returns nothing.
 */
package com.rallarix.newtork.listeners;

public interface OnClickListener {

    public void onClick(int position);

}

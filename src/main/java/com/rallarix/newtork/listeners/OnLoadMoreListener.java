/*
 * A single no-argument callback, so it can be given as a lambda.
 */
package com.rallarix.newtork.listeners;

public interface OnLoadMoreListener {

    void onLoadMore();

}

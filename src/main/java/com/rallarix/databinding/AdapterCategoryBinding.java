/*
 * Keeps the two views of a category row so callers can reach them directly. The layout declares no
 * variables, so binding stores nothing else.
 */
package com.rallarix.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

public abstract class AdapterCategoryBinding extends NoVariablesBinding {

  public final CompoundButton ivAdd;

  public final TextView tvCategory;

  /**
   * Receives views the subclass has already looked up in the root.
   */
  protected AdapterCategoryBinding(DataBindingComponent bindingComponent, View root, CompoundButton ivAdd, TextView tvCategory) {
    super(bindingComponent, root);
    this.ivAdd = ivAdd;
    this.tvCategory = tvCategory;
  }
}

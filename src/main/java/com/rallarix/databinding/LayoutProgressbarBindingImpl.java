/*
 * Binding with no variables and no view fields; the base constructor moves the root's tag to it.
 */
package com.rallarix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutProgressbarBindingImpl extends NoVariablesBinding {

  public LayoutProgressbarBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}

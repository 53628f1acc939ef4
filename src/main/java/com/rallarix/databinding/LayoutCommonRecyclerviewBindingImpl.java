/*
 * Binding with no variables and no view fields; its only work is the base constructor's root-tag
 * handoff.
 */
package com.rallarix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class LayoutCommonRecyclerviewBindingImpl extends NoVariablesBinding {

  public LayoutCommonRecyclerviewBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}

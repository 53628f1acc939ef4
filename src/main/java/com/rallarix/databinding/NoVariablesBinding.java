package com.rallarix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a layout that declares no variables: nothing to bind, only its views to keep.
 */
public abstract class NoVariablesBinding extends ViewDataBinding {

  protected NoVariablesBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The layout tag only marks the root for DataBindingUtil; the binding takes its place.
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}

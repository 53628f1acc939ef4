/*
 * Looks up ivAdd and tvCategory in the inflated row, then hands them to the abstract binding,
 * which stores them as final fields.
 */
package com.rallarix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.rallarix.R;

public class AdapterCategoryBindingImpl extends AdapterCategoryBinding {

  public AdapterCategoryBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, root.findViewById(R.id.ivAdd), root.findViewById(R.id.tvCategory));
  }
}

/*
 * Maps data-binding layouts to their generated binding classes. A layout resource id is first
 * turned into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then the root view's tag must
 * match that layout's expected tag before the binding is built. Reverse lookups turn a tag into a
 * layout id and a variable id into its name, and collectDependencies adds the library's base
 * adapter mapper so its bindings resolve too.
 */
package com.rallarix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.rallarix.databinding.AdapterCategoryBindingImpl;
import com.rallarix.databinding.LayoutCommonRecyclerviewBindingImpl;
import com.rallarix.databinding.LayoutProgressbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because the lookup's missing-key value 0 marks an unknown layout.
   */
  private static final int LAYOUT_ADAPTERCATEGORY = 1;

  private static final int LAYOUT_LAYOUTCOMMONRECYCLERVIEW = 2;

  private static final int LAYOUT_LAYOUTPROGRESSBAR = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rallarix.R.layout.adapter_category, LAYOUT_ADAPTERCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rallarix.R.layout.layout_common_recyclerview, LAYOUT_LAYOUTCOMMONRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rallarix.R.layout.layout_progressbar, LAYOUT_LAYOUTPROGRESSBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so only the three registered layouts pass
    // the check below; any other id falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout without a tag is treated as an error rather than a miss, so it throws
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTERCATEGORY: {
          // The expected tag is the layout path plus a _0 suffix; any other tag, such as another
          // layout's, throws IllegalArgumentException.
          if("layout/adapter_category_0".equals(tag)) {
            return new AdapterCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_category is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOMMONRECYCLERVIEW: {
          if("layout/layout_common_recyclerview_0".equals(tag)) {
            return new LayoutCommonRecyclerviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_recyclerview is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROGRESSBAR: {
          if("layout/layout_progressbar_0".equals(tag)) {
            return new LayoutProgressbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_progressbar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a registered layout this only checks that the first view carries a tag, throwing if not;
    // every path then returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, while "layout/layout_progressbar_0" gives
    // R.layout.layout_progressbar.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listing the base adapters mapper lets lookups this mapper does not know be resolved by it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag, read only by getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/adapter_category_0", com.rallarix.R.layout.adapter_category);
      sKeys.put("layout/layout_common_recyclerview_0", com.rallarix.R.layout.layout_common_recyclerview);
      sKeys.put("layout/layout_progressbar_0", com.rallarix.R.layout.layout_progressbar);
    }
  }
}

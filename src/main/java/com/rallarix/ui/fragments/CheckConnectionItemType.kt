/*
 * Gson type token for reading a JSON array into ArrayList of PageSwipeCustomModel.
 */
package com.rallarix.ui.fragments

import com.rallarix.models.PageSwipeCustomModel
import com.google.gson.reflect.TypeToken

class CheckConnectionItemType : TypeToken<ArrayList<PageSwipeCustomModel>>() {

}

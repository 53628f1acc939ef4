package com.rallarix.newtork.listeners;

import java.util.HashMap;

public interface DefaultActionPerformer {

    /**
     * The headers map comes first. Both maps share one type, so swapped arguments still compile.
     */
    public void onActionPerform(HashMap<String, String> headers, HashMap<String, String> params);

}

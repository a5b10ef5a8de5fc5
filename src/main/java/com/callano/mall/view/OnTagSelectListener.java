package com.callano.mall.view;

import java.util.List;

/**
 * Told the positions of the selected tags each time a tag of a FlowTagLayout is tapped.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}

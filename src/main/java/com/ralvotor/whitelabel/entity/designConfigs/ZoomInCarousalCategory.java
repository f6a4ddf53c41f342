package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;

/**
 * A category shown as a zoom-in carousel; HomeConfig lists such sections among the home
 * categories.
 */
public class ZoomInCarousalCategory extends Category {
}

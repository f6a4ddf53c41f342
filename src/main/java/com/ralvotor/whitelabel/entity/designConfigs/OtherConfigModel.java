package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * The design of one category listed in the config's "other_category": its section design, whose
 * type "brief" shows the category as a brief feed instead of a listing.
 */
public class OtherConfigModel {

    public SectionConfig otherCategoryConfigDesign;

    /**
     * The design is kept as given, null included.
     */
    public OtherConfigModel(SectionConfig otherCategoryConfigDesign) {
        this.otherCategoryConfigDesign = otherCategoryConfigDesign;
    }
}

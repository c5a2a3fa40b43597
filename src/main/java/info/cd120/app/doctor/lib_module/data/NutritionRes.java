/*
 * Holds nutrition-related values for one admission and patient: height, body weight, and coded
 * answers about weight, diet and stool, each code kept beside a matching description string. As a
 * ListItem it reports its time field through timeForOrder, the same way NutritionOrderRes does.
 * All fields are boxed or String types filled by setters, so any of them can be null.
 */
package info.cd120.app.doctor.lib_module.data;

import info.cd120.app.doctor.lib_module.im.business.ListItem;

/**
 * Nothing here checks ranges or links codes to their descriptions, so a code and its Desc string
 * can disagree if they are set separately.
 */
public class NutritionRes implements ListItem{
    /**
     * admId :
     * patientId :
     * height : 0
     * bodyWeight : 0
     * weightChanges : 0
     * weightChangesDesc :
     * weightChangesValue : 0
     * weightChangesTime : 0
     * weightChangesTimeDesc :
     * dietChanges : 0
     * dietChangesDesc :
     * dietChangesProportion : 0
     * dietChangesProportionDesc :
     * stoolFrequency : 0
     * stoolFrequencyDesc :
     * stoolTraits : 0
     * stoolTraitsDesc :
     * stoolColor : 0
     * stoolColorDesc :
     */

    private Long time;
    /**
     * Not in the sample above; it feeds timeForOrder and must be non-null before that is called.
     */
    private String admId;
    private String patientId;
    /**
     * Integer rather than int, so null can mean the value was not given while 0 remains a real
     * value; the sample shows 0 for each numeric field.
     */
    private Integer height;
    /**
     * Integer with no unit stated in this class; the sample gives 0.
     */
    private Integer bodyWeight;
    /**
     * Paired with weightChangesDesc, and weightChangesTime is paired with weightChangesTimeDesc;
     * only setters connect them, so updating one leaves the others as they were.
     */
    private Integer weightChanges;
    private String weightChangesDesc;
    /**
     * Numeric companion of weightChanges; no unit or sign rule is enforced here.
     */
    private Integer weightChangesValue;
    private Integer weightChangesTime;
    private String weightChangesTimeDesc;
    /**
     * dietChanges and dietChangesProportion each carry a Desc string too; both codes are Integer
     * and may be null.
     */
    private Integer dietChanges;
    private String dietChangesDesc;
    private Integer dietChangesProportion;
    private String dietChangesProportionDesc;
    /**
     * The three stool fields follow the same code-plus-Desc pattern as the weight and diet groups.
     */
    private Integer stoolFrequency;
    private String stoolFrequencyDesc;
    private Integer stoolTraits;
    private String stoolTraitsDesc;
    private Integer stoolColor;
    private String stoolColorDesc;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getAdmId() {
        return admId;
    }

    public void setAdmId(String admId) {
        this.admId = admId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getBodyWeight() {
        return bodyWeight;
    }

    public void setBodyWeight(Integer bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public Integer getWeightChanges() {
        return weightChanges;
    }

    public void setWeightChanges(Integer weightChanges) {
        this.weightChanges = weightChanges;
    }

    public String getWeightChangesDesc() {
        return weightChangesDesc;
    }

    public void setWeightChangesDesc(String weightChangesDesc) {
        this.weightChangesDesc = weightChangesDesc;
    }

    public Integer getWeightChangesValue() {
        return weightChangesValue;
    }

    public void setWeightChangesValue(Integer weightChangesValue) {
        this.weightChangesValue = weightChangesValue;
    }

    public Integer getWeightChangesTime() {
        return weightChangesTime;
    }

    public void setWeightChangesTime(Integer weightChangesTime) {
        this.weightChangesTime = weightChangesTime;
    }

    public String getWeightChangesTimeDesc() {
        return weightChangesTimeDesc;
    }

    public void setWeightChangesTimeDesc(String weightChangesTimeDesc) {
        this.weightChangesTimeDesc = weightChangesTimeDesc;
    }

    public Integer getDietChanges() {
        return dietChanges;
    }

    public void setDietChanges(Integer dietChanges) {
        this.dietChanges = dietChanges;
    }

    public String getDietChangesDesc() {
        return dietChangesDesc;
    }

    public void setDietChangesDesc(String dietChangesDesc) {
        this.dietChangesDesc = dietChangesDesc;
    }

    public Integer getDietChangesProportion() {
        return dietChangesProportion;
    }

    public void setDietChangesProportion(Integer dietChangesProportion) {
        this.dietChangesProportion = dietChangesProportion;
    }

    public String getDietChangesProportionDesc() {
        return dietChangesProportionDesc;
    }

    public void setDietChangesProportionDesc(String dietChangesProportionDesc) {
        this.dietChangesProportionDesc = dietChangesProportionDesc;
    }

    public Integer getStoolFrequency() {
        return stoolFrequency;
    }

    public void setStoolFrequency(Integer stoolFrequency) {
        this.stoolFrequency = stoolFrequency;
    }

    public String getStoolFrequencyDesc() {
        return stoolFrequencyDesc;
    }

    public void setStoolFrequencyDesc(String stoolFrequencyDesc) {
        this.stoolFrequencyDesc = stoolFrequencyDesc;
    }

    public Integer getStoolTraits() {
        return stoolTraits;
    }

    public void setStoolTraits(Integer stoolTraits) {
        this.stoolTraits = stoolTraits;
    }

    public String getStoolTraitsDesc() {
        return stoolTraitsDesc;
    }

    public void setStoolTraitsDesc(String stoolTraitsDesc) {
        this.stoolTraitsDesc = stoolTraitsDesc;
    }

    public Integer getStoolColor() {
        return stoolColor;
    }

    public void setStoolColor(Integer stoolColor) {
        this.stoolColor = stoolColor;
    }

    public String getStoolColorDesc() {
        return stoolColorDesc;
    }

    public void setStoolColorDesc(String stoolColorDesc) {
        this.stoolColorDesc = stoolColorDesc;
    }

    /**
     * Unboxes time, so a null value throws NullPointerException here instead of giving 0.
     */
    @Override
    public long timeForOrder() {
        return time;
    }
}

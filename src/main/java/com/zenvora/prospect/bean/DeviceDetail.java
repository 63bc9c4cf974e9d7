/*
 * Holds the detail of one piece of equipment as returned by
 * ApiService.apiSurveyFindEuipmentDetails: twelve String fields, each with a plain getter and
 * setter that do no validation or conversion. It neither extends BaseBean nor implements
 * Serializable.
 */
package com.zenvora.prospect.bean;

public class DeviceDetail {

    private String proposalDetails;
    private String productType;
    /**
     * Kept as an opaque String; nothing in this class decodes it.
     */
    private String encryptData;
    private String status;
    /**
     * The spelling quipmentstate is shared by the field and its accessors, so change them
     * together.
     */
    private String quipmentstate;
    /**
     * Held as text; parse it before any time arithmetic.
     */
    private String rebootTime;
    /**
     * A String, so numeric comparison needs parsing first and must handle null.
     */
    private String voltage;
    private String equipmentstateDetails;
    /**
     * Paired by name with stateValDetails, but nothing here keeps the two consistent.
     */
    private String stateVal;
    private String stateValDetails;
    private String equipmentId;
    private String factorsDescription;

    public String getProposalDetails() {
        return proposalDetails;
    }

    public void setProposalDetails(String proposalDetails) {
        this.proposalDetails = proposalDetails;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentstateDetails() {
        return equipmentstateDetails;
    }

    public void setEquipmentstateDetails(String equipmentstateDetails) {
        this.equipmentstateDetails = equipmentstateDetails;
    }

    public String getFactorsDescription() {
        return factorsDescription;
    }

    public void setFactorsDescription(String factorsDescription) {
        this.factorsDescription = factorsDescription;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getQuipmentstate() {
        return quipmentstate;
    }

    public void setQuipmentstate(String quipmentstate) {
        this.quipmentstate = quipmentstate;
    }

    public String getRebootTime() {
        return rebootTime;
    }

    public void setRebootTime(String rebootTime) {
        this.rebootTime = rebootTime;
    }

    public String getStateVal() {
        return stateVal;
    }

    public void setStateVal(String stateVal) {
        this.stateVal = stateVal;
    }

    public String getStateValDetails() {
        return stateValDetails;
    }

    public void setStateValDetails(String stateValDetails) {
        this.stateValDetails = stateValDetails;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
}
